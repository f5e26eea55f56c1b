/*
 * Draws the gear-ratio chart. It reads its Y maximum and Y gauge span from integer resources and
 * plots through the shared ratio renderer, using the GearRatio chart kind.
 */
package jp.telronor.lopnur.gearratiocalclite.chart;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.RectF;

import jp.telronor.lopnur.gearratiocalclite.R;
import jp.telronor.lopnur.gearratiocalclite.model.Model;

/**
 * ギアチャートグラフのレンダラー
 */
public class GearChartRenderer extends RatioChartRenderer {

	/**
	 * コンストラクタ
	 * @param res リソース
	 */
	public GearChartRenderer(Resources res) {
		super(
			res,
			res.getInteger(R.integer.gearratio_gauge_max),
			res.getInteger(R.integer.gainratio_gauge_span_y)
		);
	}

	@Override
	public void render(Canvas canvas, PlotTranslator translator, RectF plotRect) {
		// Only the chart kind and the Y maximum set this chart apart from the gain chart.
		renderInner(canvas, translator, plotRect, Model.ChartKind.GearRatio);
	}
}
