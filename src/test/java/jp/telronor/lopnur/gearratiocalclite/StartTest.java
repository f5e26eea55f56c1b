/*
 * Checks the first start: the parts seeded in their order, a default assemblage of the first
 * chainwheel, sprocket and tire, three tabs opening on the chart, and the star in the action bar.
 * The second test draws with native graphics, so text widths and line counts are real, and checks
 * that texts fit the phone pages.
 */
package jp.telronor.lopnur.gearratiocalclite;

import static jp.telronor.lopnur.gearratiocalclite.ChartPageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.telronor.lopnur.gearratiocalclite.db.Assemblages;
import jp.telronor.lopnur.gearratiocalclite.db.Parts;
import jp.telronor.lopnur.gearratiocalclite.db.PartsDetails;
import jp.telronor.lopnur.gearratiocalclite.model.Model;

public class StartTest extends AppTestBase {
	/**
	 * Keeps the list's order, so assertions check ordering as well as membership.
	 */
	static List<String> names(List<Parts> parts) {
		List<String> names = new ArrayList<String>();
		for (Parts p : parts) {
			names.add(p.getName());
		}
		return names;
	}

	@Test
	public void seedsTheDatabaseFromTheAssetsAndOpensOnTheChartWithTheStar() {
		start();
		Model model = activity.getModel();
		assertEquals(Arrays.asList("Compact 50-34", "Standard 53-39", "Mid-compact 52-36", "Triple 50-39-30"),
				names(model.getParts(Parts.PartsType.ChainWheel, Model.Filter.Standard)));
		assertEquals(Arrays.asList("11-28 11s", "11-25 10s", "12-25 9s", "11-32 11s"),
				names(model.getParts(Parts.PartsType.Sprocket, Model.Filter.Standard)));
		assertEquals(Arrays.asList("700x25C", "700x23C", "700x28C", "26x2.0"),
				names(model.getParts(Parts.PartsType.Tire, Model.Filter.All)));

		Assemblages current = model.getCurrentAssemblage();
		List<PartsDetails> rings = current.getChainwheel().getDetails();
		assertEquals("Compact 50-34", current.getChainwheel().getName());
		// getDetails holds one entry per ring of the chainwheel, here the values 50 then 34.
		assertEquals(50.0, rings.get(0).getParam(), 0);
		assertEquals(34.0, rings.get(1).getParam(), 0);
		assertEquals("11-28 11s", current.getSprocket().getName());
		assertEquals("700x25C", current.getTire().getName());

		assertEquals(3, ((ViewGroup) activity.findViewById(R.id.fixed_tabs)).getChildCount());
		assertEquals("Collection Chart Settings", tabNames());
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		View screen = activity.getWindow().getDecorView();
		assertEquals("50 34", text(screen, R.id.textViewChainwheel));
		assertEquals("11 12 13 14 15 17 19 21 23 25 28", text(screen, R.id.textViewSprocket));
		assertEquals("2105", text(screen, R.id.textViewTire));

		// The star is the action bar's custom view, not a view inside the layout.
		CheckBox star = (CheckBox) activity.getSupportActionBar().getCustomView();
		assertEquals(R.id.checkBoxStar, star.getId());
		assertFalse(star.isChecked());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void thePhonePagesFitTheirTexts() {
		start();
		View page = activity.findViewById(R.id.pager);
		// Each chart-kind button must fit on one line, and once scrolled into view its right edge
		// must lie inside the pager.
		for (int id : new int[] {R.id.rbKmh, R.id.rbMph, R.id.rbMps, R.id.rbGearRatio, R.id.rbGainRatio}) {
			TextView kind = (TextView) activity.findViewById(id);
			assertEquals(1, kind.getLineCount());
			kind.requestRectangleOnScreen(new Rect(0, 0, kind.getWidth(), kind.getHeight()), true);
			assertTrue(bounds(kind)[2] <= page.getWidth());
		}
		assertTrue(activity.findViewById(R.id.chart_view).getHeight() > page.getHeight() / 2);

		activity.getModel().addOrReplaceCollection(activity.getModel().getCurrentAssemblage(), "Road");
		View row = listOnPage(0).getChildAt(0);
		assertTrue(bounds(row.findViewById(R.id.textViewSprocketParams))[2] <= page.getWidth());

		row = listOnPage(2).getChildAt(0);
		TextView values = (TextView) row.findViewById(R.id.textViewParams);
		// The part name must end before the values text starts, counting the values view's left
		// padding.
		assertTrue(bounds(row.findViewById(R.id.textViewItemName))[2] < bounds(values)[0] + values.getTotalPaddingLeft());
	}
}
