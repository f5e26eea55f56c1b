/*
 * Draws the gain-ratio chart. It reads the Y maximum and the Y gauge span from integer resources
 * and leaves all plotting to the shared ratio renderer, using the GainRatio chart kind.
 */
package jp.telronor.lopnur.gearratiocalclite.chart;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.RectF;

import jp.telronor.lopnur.gearratiocalclite.R;
import jp.telronor.lopnur.gearratiocalclite.model.Model;

/**
 * ゲインチャートグラフのレンダラー
 */
public class GainChartRenderer extends RatioChartRenderer {

	/**
	 * コンストラクタ
	 * @param res リソース
	 */
	public GainChartRenderer(Resources res) {
		super(
			res,
			res.getInteger(R.integer.gainratio_gauge_max),
			res.getInteger(R.integer.gainratio_gauge_span_y)
		);
	}

	@Override
	public void render(Canvas canvas, PlotTranslator translator, RectF plotRect) {
		// The chart kind passed here satisfies the GainRatio/GearRatio assertion in renderInner.
		renderInner(canvas, translator, plotRect, Model.ChartKind.GainRatio);
	}
}
