/*
 * Runs the activity under large-screen qualifiers. There the chart sits outside the pager in
 * chartBaseLayout with its gear panel visible, and the pager has only Collection and Settings
 * tabs. bounds gives screen rectangles, so landscape checks that the chart ends left of the pager
 * and portrait that it ends above it.
 */
package jp.telronor.lopnur.gearratiocalclite;

import static jp.telronor.lopnur.gearratiocalclite.ChartPageTest.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class TabletTest extends AppTestBase {
	/** Starts as a tablet: the chart beside or above the pager, which has two tabs and opens on Settings. */
	private void startAsTablet() {
		start();
		View chartBase = activity.findViewById(R.id.chartBaseLayout);
		assertNotNull(chartBase.findViewById(R.id.chart_view));
		assertEquals(View.VISIBLE, chartBase.findViewById(R.id.gearSelectorPanel).getVisibility());
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.fixed_tabs)).getChildCount());
		assertEquals("Collection Settings", tabNames());
		// With two tabs, item 1 is Settings, not the chart as on a phone.
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());

		CheckBox star = (CheckBox) activity.findViewById(R.id.checkBoxStar);
		star.performClick();
		settle();
		assertTrue(activity.getModel().hasCollection(activity.getModel().getCurrentAssemblage()));
	}

	@Test
	@Config(qualifiers = "large-land")
	public void landscapePutsTheChartBesideThePager() {
		startAsTablet();
		assertTrue(bounds(activity.findViewById(R.id.chartBaseLayout))[2] <= bounds(activity.findViewById(R.id.pager))[0]);
	}

	@Test
	@Config(qualifiers = "large-port")
	public void portraitPutsTheChartAboveThePager() {
		startAsTablet();
		assertTrue(bounds(activity.findViewById(R.id.chartBaseLayout))[3] <= bounds(activity.findViewById(R.id.pager))[1]);
	}

	@Test
	@Config(qualifiers = "large-land")
	public void theChangeButtonSwitchesBetweenOneChartAndTwoAndTheModeOutlivesRecreation() {
		start();
		// chart_view2 exists only in two-chart mode. The button adds it, and it must draw circles
		// both at once and after a chart-kind change.
		assertNull(activity.findViewById(R.id.chart_view2));
		activity.findViewById(R.id.btnChangeChart).performClick();
		settle();
		View second = activity.findViewById(R.id.chart_view2);
		assertTrue(draw(second).circles > 0);
		activity.findViewById(R.id.rbMph).performClick();
		assertTrue(draw(activity.findViewById(R.id.chart_view2)).circles > 0);

		// recreate goes through the save-and-restore path, so two-chart mode must survive it.
		// activity is reassigned because the controller now holds a new instance.
		controller.recreate();
		activity = controller.get();
		settle();
		assertNotNull(activity.findViewById(R.id.chart_view2));
		activity.findViewById(R.id.btnChangeChart).performClick();
		settle();
		// A second press returns to the single chart.
		assertNull(activity.findViewById(R.id.chart_view2));
		assertNotNull(activity.findViewById(R.id.chart_view));
	}
}
