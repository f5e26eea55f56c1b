package jp.telronor.lopnur.gearratiocalclite.chart;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.Map;

import jp.telronor.lopnur.gearratiocalclite.R;
import jp.telronor.lopnur.gearratiocalclite.model.Model;
import jp.telronor.lopnur.gearratiocalclite.model.Spreadsheet;

/**
 * ケイデンスチャートグラフの共通処理
 */
abstract class CadenceChartRenderer implements Renderer {


	/** 描画範囲(X最小, X最大, Y最小, Y最大) */
	private final double[] range;
	/** X軸の単位表示文字 */
	private final String captionX;
	/** Y軸の単位表示文字 */
	private final String captionY;
	/** X軸の目盛り間隔 */
	private final float gaugeSpanX;
	/** Y軸の目盛り間隔 */
	private final float gaugeSpanY;
	/** プロットの直線の太さ */
	final private float strokeWidth;


	/** ギアごとの描画色のマップ */
	final private Map<Model.GearKind, Integer> GEAR_LINE_COLOR;
	/** ギアごとの塗りつぶし色のマップ */
	final private Map<Model.GearKind, Integer> GEAR_AREA_COLOR;

	private Spreadsheet spreadsheet;
	private RendererProperty property;

	/**
	 * コンストラクタ
	 * @param res リソース
	 * @param range 描画範囲(X最小, X最大, Y最小, Y最大)
	 * @param captionX X軸の単位表示文字
	 * @param captionY Y軸の単位表示文字
	 * @param gaugeSpanX X軸の目盛り間隔
	 * @param gaugeSpanY Y軸の目盛り間隔
	 */
	public CadenceChartRenderer(Resources res, double[] range, String captionX, String captionY, float gaugeSpanX, float gaugeSpanY) {
		// The array is stored as given, and getRange returns this same array.
		this.range     = range;
		this.captionX  = captionX;
		this.captionY  = captionY;
		this.gaugeSpanX = gaugeSpanX;
		this.gaugeSpanY = gaugeSpanY;
		this.strokeWidth = res.getDimension(R.dimen.ChartLineWidth);
		this.GEAR_LINE_COLOR = RendererUtilities.MakeLineColors(res);
		this.GEAR_AREA_COLOR = RendererUtilities.MakeAreaColors(res);
	}

	/**
	 * プロット対象のスプレッドシートを指定する
	 * @param spreadsheet スプレッドシート
	 */
	@Override
	public void setSpreadsheet(Spreadsheet spreadsheet) {
		this.spreadsheet = spreadsheet;
	}

	/**
	 * プロットプロパティを指定する
	 * @param prop プロパティ
	 */
	@Override
	public void setProperty(RendererProperty prop) {
		property = prop;
	}

	/**
	 * 描画範囲を取得する
	 * @return 描画範囲(X最小, X最大, Y最小, Y最大)
	 */
	@Override
	public double[] getRange() {
		return range;
	}

	/**
	 * X軸の単位表示文字を取得する
	 * @return X軸の単位表示文字
	 */
	@Override
	public String getUnitCaptionX() {
		return captionX;
	}

	/**
	 * Y軸の単位表示文字を取得する
	 * @return Y軸の単位表示文字
	 */
	@Override
	public String getUnitCaptionY() {
		return captionY;
	}

	/**
	 * X軸の目盛り幅を取得する
	 * @return X軸の目盛り幅
	 */
	@Override
	public float getGaugeSpanX() {
		return gaugeSpanX;
	}

	/**
	 * Y軸の目盛り幅を取得する
	 * @return Y軸の目盛り幅
	 */
	@Override
	public float getGaugeSpanY() {
		return gaugeSpanY;
	}

	/**
	 * X軸の目盛り表示を行うか
	 * @return 表示を行う
	 */
	@Override
	public boolean getVisibleGaugeX() {
		return true;
	}

	/**
	 * Y軸の目盛り表示を行うか
	 * @return 表示を行う
	 */
	@Override
	public boolean getVisibleGaugeY() {
		return true;
	}

	/**
	 * プロットを行う
	 * @param canvas 描画を行うキャンバス
	 * @param translator 座標変換モジュール
	 * @param plotRect プロット範囲を示す矩形
	 * @param chartKind プロットするチャート
	 * @param gearKind プロットするギア(チャートの種類に応じた変速機軸)
	 */
	private void renderChart(Canvas canvas, PlotTranslator translator, RectF plotRect, Model.ChartKind chartKind,
			Model.GearKind gearKind) {
		Paint paint = new Paint();
		paint.setStrokeWidth(strokeWidth);
		paint.setAntiAlias(true);
		// The colour map must hold every gear that is drawn, because a missing entry fails when
		// the Integer is unboxed.
		paint.setColor(GEAR_LINE_COLOR.get(gearKind));
		// Canvas y grows downward, so the right-edge point with the smallest y is the top line.
		// The loop replaces this seed with a real right-edge point; maxMaxP does the same for the
		// bottom line.
		PointF minMaxP = new PointF((float) range[0], Float.MAX_VALUE);	// 右端で最も上の点を記録する場所
		PointF maxMaxP = new PointF((float) range[1], -Float.MAX_VALUE);	// 右端で最も下の点を記録する場所
		// Each gear row is one straight segment between its values at the left and right range
		// edges. No x values in between are evaluated.
		for (int i = 0; i < spreadsheet.getCount(); i++) {
			PointF minP = translator.translatePoint(range[0], spreadsheet.get(gearKind, i, range[0]));	// 左端の点を取得
			PointF maxP = translator.translatePoint(range[1], spreadsheet.get(gearKind, i, range[1]));	// 右端の点を取得
			canvas.drawLine(minP.x, minP.y, maxP.x, maxP.y, paint);	// 左端から右端に描画
			if (minMaxP.y > maxP.y) minMaxP = maxP;
			if (maxMaxP.y < maxP.y) maxMaxP = maxP;
		}
		Path path = new Path();
		// The filled triangle runs from row 0's left end to the highest and lowest right ends. It
		// spans the fan of lines for this gear.
		PointF originP = translator.translatePoint(range[0],  spreadsheet.get(gearKind, 0, range[0]));	// 先頭ギアの左端を基準点とする
		path.moveTo(originP.x, originP.y);
		path.lineTo(minMaxP.x, minMaxP.y);
		path.lineTo(maxMaxP.x, maxMaxP.y);
		path.lineTo(originP.x, originP.y);
		paint.setColor(GEAR_AREA_COLOR.get(gearKind));
		// The fill is drawn after the lines, so it lies over them. The stroke part keeps the
		// configured line width on the triangle edges.
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		canvas.drawPath(path, paint);
	}

	/**
	 * 継承先で呼び出すための描画ルーチン
	 * @param canvas 描画を行うキャンバス
	 * @param translator 座標変換モジュール
	 * @param plotRect プロット範囲を示す矩形
	 * @param chartKind プロットするチャート
	 */
	protected void renderInner(Canvas canvas, PlotTranslator translator, RectF plotRect,
			Model.ChartKind chartKind) {
		if (null != spreadsheet) {
			assert(chartKind == Model.ChartKind.KmPerHour ||
					chartKind == Model.ChartKind.MilePerHour ||
					chartKind == Model.ChartKind.MeterPerSecond);
			// Gears are drawn in enum order, so a later gear's lines and fill paint over earlier
			// ones. A null property shows every gear.
			for (Model.GearKind k : Model.GearKind.values()) {
				if (!spreadsheet.hasInnerGear() && Model.GearKind.Inner == k) {
					continue;
				}
				if (null == property || property.isVisibleGear(k)) {
					renderChart(canvas, translator, plotRect, chartKind, k);
				}
			}
		}
	}


	/**
	 * Int配列からDouble配列を作成する。
	 * @param array 元に成る配列
	 * @return Doubleの配列
	 */
	protected static double[] intArrayToDoubleArray(int[] array) {
		// Widening int to double is exact, so resource values pass through unchanged.
		double[] darray = new double[array.length];
		for (int i = 0; i < array.length; i++) {
			darray[i] = array[i];
		}
		return darray;
	}
}
