package jp.telronor.lopnur.gearratiocalclite.chart;

import android.graphics.PointF;

/**
 * チャートに必要な情報を提供する。
 */
public interface PlotTranslator {

	/**
	 * 1.0の長さのX軸を表現するのに必要な長さを計算する
	 * @return ピクセルに対する1.0の長さ
	 */
	public double getByX();

	/**
	 * 1.0の長さのY軸を表現するのに必要な長さを計算する
	 * @return ピクセルに対する1.0の長さ
	 */
	public double getByY();

	/**
	 * X,Y座標のピクセル位置を取得する
	 * @param x X座標
	 * @param y Y座標
	 * @return X,Y座標に対するピクセル座標
	 */
	public PointF translatePoint(double x, double y);

	/**
	 * サムネイル描画用のモードを取得する。
	 * @return 有効か
	 */
	public boolean getThumbnailMode();
}
