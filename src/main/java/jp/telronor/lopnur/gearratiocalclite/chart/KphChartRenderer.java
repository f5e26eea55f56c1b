/*
 * Draws the km/h chart as straight cadence-to-speed lines per gear. Its range, axis captions and
 * gauge spans come from resources, and plotting goes through the shared cadence renderer with the
 * KmPerHour kind.
 */
package jp.telronor.lopnur.gearratiocalclite.chart;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.RectF;

import jp.telronor.lopnur.gearratiocalclite.R;
import jp.telronor.lopnur.gearratiocalclite.model.Model;

/**
 * km/hチャートのレンダラー
 */
public class KphChartRenderer extends CadenceChartRenderer {

	/**
	 * コンストラクタ
	 * @param res リソース
	 */
	public KphChartRenderer(Resources res) {
		// The integer array resource must hold X minimum, X maximum, Y minimum and Y maximum, in
		// that order. It is widened to doubles for the base class.
		super(
			res,
			intArrayToDoubleArray(res.getIntArray(R.array.kmh_range)),
			res.getString(R.string.axis_x_rpm),
			res.getString(R.string.axis_y_Kmh),
			res.getInteger(R.integer.cadence_gauge_span_x),
			res.getInteger(R.integer.kmh_gauge_span_y)
		);
	}

	@Override
	public void render(Canvas canvas, PlotTranslator translator, RectF plotRect) {
		renderInner(canvas, translator, plotRect, Model.ChartKind.KmPerHour);
	}
}
