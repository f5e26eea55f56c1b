/*
 * Checks the chart page through the drawing calls a ChartView makes. draw lays a view out at a
 * fixed size and records its lines, texts and circle count in a RecordingCanvas, and the tests
 * compare these with values worked out from the seeded parts. draw and text are static so that the
 * other page tests can reuse them.
 */
package jp.telronor.lopnur.gearratiocalclite;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.telronor.lopnur.gearratiocalclite.chart.ChartView;
import jp.telronor.lopnur.gearratiocalclite.db.Parts;

public class ChartPageTest extends AppTestBase {
	/** Records the lines (x1, y1, x2, y2, colour) and the texts that a view draws. */
	static class RecordingCanvas extends Canvas {
		final List<float[]> lines = new ArrayList<float[]>();
		final List<String> texts = new ArrayList<String>();
		int circles = 0;

		@Override
		public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
			lines.add(new float[] {x1, y1, x2, y2, paint.getColor()});
		}

		@Override
		public void drawCircle(float x, float y, float radius, Paint paint) {
			circles++;
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
		}

		/** The highest right end of the lines drawn in the colour, or NaN where there is none. */
		float topRightEnd(int colorId) {
			float top = Float.NaN;
			int color = RuntimeEnvironment.getApplication().getResources().getColor(colorId);
			for (float[] l : lines) {
				// Screen y grows downward, so the smallest y2 is the highest end. NaN marks that
				// no line of that colour has been seen yet.
				if (l[4] == color && (Float.isNaN(top) || l[3] < top)) {
					top = l[3];
				}
			}
			return top;
		}
	}

	static RecordingCanvas draw(View chart) {
		// A fixed 480 by 320 layout gives every draw the same size, so the y from translatePoint
		// matches the recorded coordinates.
		chart.layout(0, 0, 480, 320);
		RecordingCanvas canvas = new RecordingCanvas();
		chart.draw(canvas);
		return canvas;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void eachKindChartsTheCurrentAssemblageAndFollowsANewOne() {
		start();
		ChartView chart = (ChartView) activity.findViewById(R.id.chart_view);
		// 50 / 11 on a 2105 mm tire: 9.568 m a crank turn, at the 150 rpm edge of the chart
		double metres = 2105 * 50.0 / 11 / 1000;
		// Metres per minute times these factors gives km/h, mph and m/s. At 150 rpm, 9.568 m a
		// turn is 1435.2 m a minute, which becomes 86.1 km/h, 53.5 mph or 23.9 m/s.
		double[] perMinute = {60 / 1000.0, 60 / 1609.344, 1 / 60.0};
		int[] cadenceKinds = {R.id.rbKmh, R.id.rbMph, R.id.rbMps};
		for (int i = 0; i < 3; i++) {
			activity.findViewById(cadenceKinds[i]).performClick();
			RecordingCanvas canvas = draw(chart);
			assertEquals(chart.translatePoint(150, metres * 150 * perMinute[i]).y,
					canvas.topRightEnd(R.color.OuterLine), 0.01);
		}
		activity.findViewById(R.id.rbGearRatio).performClick();
		List<String> gears = draw(chart).texts;
		// 50/11 = 4.545 shows as 4.55 and 34/28 = 1.214 as 1.21, so the gear labels are checked to
		// two decimals.
		assertTrue(gears.contains("4.55") && gears.contains("1.21")); // 50 / 11, 34 / 28
		activity.findViewById(R.id.rbGainRatio).performClick();
		// In gain-ratio mode one label equals the metres a crank turn covers, which is 9.57 for
		// the default setup.
		assertTrue(draw(chart).texts.contains(String.format("%.2f", metres)));

		makeCurrent(part(Parts.PartsType.ChainWheel, "Standard 53-39"));
		assertEquals("53 39", text(activity.getWindow().getDecorView(), R.id.textViewChainwheel));
		// After the chainwheel changes, both the gear text and the chart must follow: 2105 * 53 /
		// 11 / 1000 = 10.14.
		assertTrue(draw(chart).texts.contains(String.format("%.2f", 2105 * 53.0 / 11 / 1000)));
	}

	@Test
	public void gearBoxesHideLinesAndTheInnerOneFollowsTheRings() {
		start();
		View chart = activity.findViewById(R.id.chart_view);
		CheckBox outer = (CheckBox) activity.findViewById(R.id.checkBoxOuter);
		CheckBox inner = (CheckBox) activity.findViewById(R.id.checkBoxInner);
		// Lines are told apart by paint colour: with the outer box unchecked no OuterLine line is
		// drawn, while CenterLine lines remain.
		assertFalse(Float.isNaN(draw(chart).topRightEnd(R.color.OuterLine)));
		outer.setChecked(false);
		RecordingCanvas canvas = draw(chart);
		assertTrue(Float.isNaN(canvas.topRightEnd(R.color.OuterLine)));
		assertFalse(Float.isNaN(canvas.topRightEnd(R.color.CenterLine)));

		// The inner box is disabled while the two-ring Compact 50-34 is current, and enabled once
		// a triple gives an inner ring.
		assertFalse(inner.isEnabled());
		makeCurrent(part(Parts.PartsType.ChainWheel, "Triple 50-39-30"));
		assertTrue(inner.isEnabled());
		assertFalse(Float.isNaN(draw(chart).topRightEnd(R.color.InnerLine)));

		// a view made again, as after a detach and attach, answers from its own boxes
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Page 1 is the chart page. Detaching and attaching its fragment rebuilds its views, and
		// the new outer box must control the new chart.
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
		activity.getSupportFragmentManager().beginTransaction().detach(page).commit();
		settle();
		activity.getSupportFragmentManager().beginTransaction().attach(page).commit();
		settle();
		((CheckBox) page.getView().findViewById(R.id.checkBoxOuter)).setChecked(true);
		assertFalse(Float.isNaN(draw(page.getView().findViewById(R.id.chart_view)).topRightEnd(R.color.OuterLine)));
	}

	@Test
	public void aTapOnThePhoneChartShowsTheGearPanelUntilTheDelayEnds() {
		start();
		View panel = activity.findViewById(R.id.gearSelectorPanel);
		assertEquals(View.INVISIBLE, panel.getVisibility());
		activity.findViewById(R.id.chart_view).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		int delay = activity.getResources().getInteger(R.integer.delayInvisibleGearPanelTime);
		// Idling to 100 ms short of the resource delay keeps the panel up; one more second passes
		// the delay, and the panel is hidden.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(delay - 100));
		assertEquals(View.VISIBLE, panel.getVisibility());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(View.INVISIBLE, panel.getVisibility());
	}
}
