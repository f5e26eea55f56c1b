/*
 * Base renderer for the ratio charts. It plots each gear's values as a polyline of marked points
 * laid side by side along an X axis that has no units. getRange sizes that axis from the
 * spreadsheet's point count and whether an inner gear exists. renderInner walks the gear kinds in
 * enum order, giving each one a slot of count plus one positions. renderChart then converts each
 * value through the translator, draws the points and line, and labels each point with its value
 * unless thumbnail mode is on. setSpreadsheet must be called before anything is plotted.
 */
package jp.telronor.lopnur.gearratiocalclite.chart;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.telronor.lopnur.gearratiocalclite.R;
import jp.telronor.lopnur.gearratiocalclite.model.Model;
import jp.telronor.lopnur.gearratiocalclite.model.Spreadsheet;

/**
 * ギア比関連の表のレンダラー
 */
abstract class RatioChartRenderer implements Renderer {

	/** Y軸の最大値 */
	private double				gaugeMaxY;
	/** Y軸の目盛り間隔 */
	private float				gaugeSpanY;	
	/** プロットの直線の太さ */
	final private float 		strokeWidth;
	/** プロットポイントの半径 */
	final private float			pointRadius;
	/** プロットポイントの半径(サムネイル) */
	final private float			pointRadiusThumbnail;
	/** プロットポイントの値の文字サイズ */
	final private float			pointValueSize;
	/** プロットポイントの値の文字色 */
	final private int			pointValueColor;
	/** ギアごとの描画色のマップ */
	final private Map<Model.GearKind, Integer> GEAR_LINE_COLOR;

	/**
	 * When this is null, getRange returns all zeros and renderInner draws nothing.
	 */
	private Spreadsheet spreadsheet;
	private RendererProperty property;

	/**
	 * コンストラクタ
	 * @param res リソース
	 * @param gaugeMaxY Y軸の最大
	 * @param gaugeSpanY Y軸の目盛り間隔
	 */
	public RatioChartRenderer(Resources res, double gaugeMaxY, float gaugeSpanY) {
		this.gaugeMaxY    = gaugeMaxY;
		this.gaugeSpanY   = gaugeSpanY;
		this.strokeWidth  = res.getDimension(R.dimen.ChartLineWidth);
		pointRadius       = res.getDimension(R.dimen.ChartPointRadius);
		pointRadiusThumbnail = res.getDimension(R.dimen.ChartPointRadiusTuhmbnail);
		pointValueSize    = res.getDimension(R.dimen.ChartPointValue);
		pointValueColor   = res.getColor(R.color.pointValue);
		this.GEAR_LINE_COLOR = RendererUtilities.MakeLineColors(res);
	}

	/**
	 * 描画範囲を取得する
	 * @return 描画範囲(X最小, X最大, Y最小, Y最大)
	 */
	@Override
	public double[] getRange() {
		if (spreadsheet == null) {
			return new double[] {0, 0, 0, 0};
		} else {
			// ギアごとの点数と区切りの空きを合わせた幅
			int i = spreadsheet.hasInnerGear() ? 3 : 2;
			// Each gear gets count positions. One gap separates adjacent gears, and two more
			// positions cover the left and right margins. Example: 10 values with an inner gear
			// give 30 + 2 + 2 = 34. renderInner then places the three gears at 1..10, 12..21 and
			// 23..32.
			int x = (spreadsheet.getCount() * i) + (i-1) + 2; 
			return new double[] {0, x, 0, gaugeMaxY};
		}
	}

	/**
	 * X軸の単位表示文字を取得する
	 * @return X軸の単位表示文字(なし)
	 */
	@Override
	public String getUnitCaptionX() {
		// A null caption makes ChartView skip drawing the X unit text.
		return null;
	}

	/**
	 * Y軸の単位表示文字を取得する
	 * @return Y軸の単位表示文字(なし)
	 */
	@Override
	public String getUnitCaptionY() {
		// As with the X caption, null makes ChartView draw no Y unit text.
		return null;
	}

	/**
	 * X軸の目盛り幅を取得する
	 * @return X軸の目盛り幅(なし)
	 */
	@Override
	public float getGaugeSpanX() {
		// A span of 0 is only harmless because getVisibleGaugeX returns false; ChartView's X grid
		// loop would not advance with this step.
		return 0;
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
	 * @return 表示を行わない
	 */
	@Override
	public boolean getVisibleGaugeX() {
		// The X grid stays hidden because X positions here are point slots, not measured values.
		return false;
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
	 * プロットを行う
	 * @param canvas 描画を行うキャンバス
	 * @param translator 座標変換モジュール
	 * @param plotRect プロット範囲を示す矩形
	 * @param chartKind プロットするチャート
	 * @param gearKind プロットするギア(チャートの種類に応じた変速機軸)
	 * @param startIndex 開始X位置
	 */
	private void renderChart(Canvas canvas, PlotTranslator translator, RectF plotRect, Model.ChartKind chartKind,
			Model.GearKind gearKind, int startIndex) {
		// マークさせるポイント幅を計算する
		float radius;
		if (translator.getThumbnailMode())
			radius = pointRadiusThumbnail;
		else
			radius = pointRadius;
			
		// 線を描画する
		Paint paint = new Paint();
		// The default stroke width is saved so the value labels can be drawn with it after the
		// line width has been widened.
		final float orgWidth = paint.getStrokeWidth();
		paint.setStrokeWidth(strokeWidth);
		paint.setAntiAlias(true);
		paint.setColor(GEAR_LINE_COLOR.get(gearKind));
		// FILL_AND_STROKE makes the point circles solid.
		paint.setStyle(Paint.Style.FILL_AND_STROKE);

		// 各点を結ぶ折れ線を作成する
		Path path = new Path();
		List<PointF> points = new ArrayList<PointF>();		// 描画点を記録する場所
		for (int i = 0; i < spreadsheet.getCount(); i++) {
			// Point i goes at X = startIndex + i. Its Y is the spreadsheet value for this gear at
			// index i, read with a third argument of 0.
			points.add(translator.translatePoint(startIndex + i, spreadsheet.get(gearKind, i, 0)));
		}
		boolean first = true;
		for (PointF p : points) {
			if (first) {
				path.moveTo(p.x, p.y);
				first = false;
			} else {
				path.lineTo(p.x, p.y);
			}
			// Circles are drawn as the path is built. A radius of 0 or less draws no markers.
			if (radius > 0.0f) canvas.drawCircle(p.x, p.y, radius, paint);
		}
		// 折れ線を描画する
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, paint);

		// 値を描画する
		if (!translator.getThumbnailMode()) {
			paint.setTextSize(pointValueSize);
			paint.setColor(pointValueColor);
			paint.setStrokeWidth(orgWidth);
			paint.setStyle(Paint.Style.FILL);
			Paint.FontMetrics fm = paint.getFontMetrics();
			for (int i = 0; i < points.size(); i++) {
				PointF p = points.get(i);
				// Values show two decimal places in the default locale; for example, 3.5 shows as
				// "3.50".
				String v = String.format("%.2f", spreadsheet.get(gearKind, i, 0));
				// Each label starts at the point's X. Its top sits one radius below the point,
				// because fm.top is negative.
				canvas.drawText(v, p.x, p.y - fm.top + radius, paint);
			}
		}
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
			assert(chartKind == Model.ChartKind.GainRatio ||
					chartKind == Model.ChartKind.GearRatio);
			// Starting at 1 leaves one empty slot before the first gear, which matches the margin
			// counted in getRange.
			int indexX = 1;      // 次に描画するX位置
			for (Model.GearKind k : Model.GearKind.values()) {
				// Without an inner gear, its slot is skipped and not reserved, so the X positions
				// stay in step with the narrower range from getRange.
				if (!spreadsheet.hasInnerGear() && Model.GearKind.Inner == k) {
					continue;
				}
				if (null == property || property.isVisibleGear(k)) {
					renderChart(canvas, translator, plotRect, chartKind, k, indexX);
				}
				// The position advances even when a gear is hidden by the property, so each
				// visible gear keeps the same slot whichever others are shown.
				indexX += (spreadsheet.getCount() + 1);
			}
		}
	}
}
