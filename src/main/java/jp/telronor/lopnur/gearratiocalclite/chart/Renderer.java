package jp.telronor.lopnur.gearratiocalclite.chart;

import android.graphics.Canvas;
import android.graphics.RectF;

import jp.telronor.lopnur.gearratiocalclite.model.Spreadsheet;

/**
 * チャートを描画するためのインターフェース
 */
public interface Renderer {
	/**
	 * 描画範囲を取得する
	 * @return 描画範囲(X最小, X最大, Y最小, Y最大)
	 */
	public double[] getRange();

	/**
	 * X軸の単位表示文字を取得する
	 * @return X軸の単位表示文字
	 */
	public String getUnitCaptionX();

	/**
	 * Y軸の単位表示文字を取得する
	 * @return Y軸の単位表示文字
	 */
	public String getUnitCaptionY();

	/**
	 * X軸の目盛り幅を取得する
	 * @return X軸の目盛り幅
	 */
	public float getGaugeSpanX();

	/**
	 * Y軸の目盛り幅を取得する
	 * @return Y軸の目盛り幅
	 */
	public float getGaugeSpanY();

	/**
	 * X軸の目盛り表示を行うか
	 * @return 表示を行う
	 */
	public boolean getVisibleGaugeX();

	/**
	 * Y軸の目盛り表示を行うか
	 * @return 表示を行う
	 */
	public boolean getVisibleGaugeY();

	/**
	 * プロット対象のスプレッドシートを指定する
	 * @param spreadsheet スプレッドシート
	 */
	public void setSpreadsheet(Spreadsheet spreadsheet);

	/**
	 * プロットプロパティを指定する
	 * @param prop プロパティ
	 */
	public void setProperty(RendererProperty prop);

	/**
	 * プロットを行う
	 * @param canvas 描画を行うキャンバス
	 * @param translator 座標変換モジュール
	 * @param plotRect プロット範囲を示す矩形
	 */
	public void render(Canvas canvas, PlotTranslator translator, RectF plotRect);
}
