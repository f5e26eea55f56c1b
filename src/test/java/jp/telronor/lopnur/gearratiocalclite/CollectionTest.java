/*
 * Exercises the Collection page, page 0 of the pager, which lists saved assemblages. save fills it
 * through the model with one entry per chainwheel for each named sprocket, so the four seeded
 * chainwheels give four rows per sprocket. longPressAndPick is static so that SettingsTest can
 * drive the same context-menu dialog.
 */
package jp.telronor.lopnur.gearratiocalclite;

import static jp.telronor.lopnur.gearratiocalclite.ChartPageTest.draw;
import static jp.telronor.lopnur.gearratiocalclite.ChartPageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import jp.telronor.lopnur.gearratiocalclite.db.Assemblages;
import jp.telronor.lopnur.gearratiocalclite.db.Parts;
import jp.telronor.lopnur.gearratiocalclite.model.Model;

public class CollectionTest extends AppTestBase {
	private ViewPager pager;

	private ListView startOnCollection() {
		start();
		pager = (ViewPager) activity.findViewById(R.id.pager);
		return listOnPage(0);
	}

	/** Saves one entry for each chainwheel with each of the sprockets named. */
	private void save(String... sprockets) {
		Model model = activity.getModel();
		Assemblages a = model.getCurrentAssemblage();
		for (String sprocket : sprockets) {
			a.setParts(part(Parts.PartsType.Sprocket, sprocket));
			for (Parts chainwheel : model.getParts(Parts.PartsType.ChainWheel, Model.Filter.All)) {
				a.setParts(chainwheel);
				// A null name saves the entry unnamed; such rows later show the no_name string.
				model.addOrReplaceCollection(a, null);
			}
		}
		settle();
	}

	@Test
	public void theStarAddsAndRemovesTheCurrentAssemblageAndFollowsIt() {
		start();
		Model model = activity.getModel();
		CheckBox star = (CheckBox) activity.findViewById(R.id.checkBoxStar);
		// settle runs whatever work the click queued before the toast and the model are checked.
		star.performClick();
		settle();
		assertEquals(activity.getString(R.string.addToCollection), ShadowToast.getTextOfLatestToast());
		assertTrue(model.hasCollection(model.getCurrentAssemblage()));

		// The saved entry has the default 700x25C tire. Moving to 700x23C unchecks the star and
		// moving back checks it, so the star follows whether the current assemblage is saved.
		makeCurrent(part(Parts.PartsType.Tire, "700x23C"));
		assertFalse(star.isChecked());
		makeCurrent(part(Parts.PartsType.Tire, "700x25C"));
		assertTrue(star.isChecked());

		star.performClick();
		settle();
		assertEquals(activity.getString(R.string.removeFromCollection), ShadowToast.getTextOfLatestToast());
		assertFalse(model.hasCollection(model.getCurrentAssemblage()));
	}

	@Test
	public void rowsShowEachEntryWithAThumbnailOfThePickedKind() {
		ListView list = startOnCollection();
		assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
		assertEquals(activity.getString(R.string.empty_collection_message), text(list.getEmptyView(), list.getEmptyView().getId()));

		// One entry named Road from the default setup gives one row: the name, then each part's
		// name and values, in chainwheel, sprocket, tire order.
		activity.getModel().addOrReplaceCollection(activity.getModel().getCurrentAssemblage(), "Road");
		settle();
		assertEquals(1, list.getCount());
		View row = list.getChildAt(0);
		assertEquals(Arrays.asList("Road", "Compact 50-34", "50 34", "11-28 11s", "11 12 13 14 15 17 19 21 23 25 28",
				"700x25C", "2105"), Arrays.asList(text(row, R.id.textViewName), text(row, R.id.textViewChainWheelName),
				text(row, R.id.textViewChainWheelParams), text(row, R.id.textViewSprocketName),
				text(row, R.id.textViewSprocketParams), text(row, R.id.textViewTireName),
				text(row, R.id.textViewTireParams)));
		// In the starting chart kind the thumbnail draws no circles. After gear ratio is picked on
		// the chart page it does, so thumbnails follow the chart kind.
		assertEquals(0, draw(row.findViewById(R.id.chartViewThumbnail)).circles);

		activity.findViewById(R.id.rbGearRatio).performClick();
		settle();
		assertTrue(draw(list.getChildAt(0).findViewById(R.id.chartViewThumbnail)).circles > 0);
	}

	@Test
	public void aScrolledRowChartsItsOwnEntry() {
		ListView list = startOnCollection();
		save("11-28 11s", "12-25 9s");
		// Two sprockets save eight entries. The list scrolls one row height at a time until the
		// last one is on screen, so the visible rows may be views the list reused.
		while (list.getLastVisiblePosition() < list.getCount() - 1) {
			list.scrollListBy(list.getChildAt(0).getHeight());
			settle();
		}
		for (int i = 0; i < list.getChildCount(); i++) {
			// A view built fresh for the same position must draw the same lines as the one on
			// screen, which catches a reused row still charting its old entry.
			View fresh = list.getAdapter().getView(list.getFirstVisiblePosition() + i, null, list);
			assertTrue(Arrays.deepEquals(draw(fresh.findViewById(R.id.chartViewThumbnail)).lines.toArray(),
					draw(list.getChildAt(i).findViewById(R.id.chartViewThumbnail)).lines.toArray()));
		}
	}

	@Test
	public void aTapMakesTheEntryCurrentAndMovesToTheChart() {
		ListView list = startOnCollection();
		save("12-25 9s");
		// Entries keep save's chainwheel order, so position 2 is Mid-compact 52-36 with 12-25 9s,
		// and the chart then shows 52 36.
		int position = 2;
		Assemblages entry = (Assemblages) list.getItemAtPosition(position);
		list.performItemClick(list.getChildAt(position), position, position);
		settle();
		assertTrue(entry.compareById(activity.getModel().getCurrentAssemblage()));
		assertEquals(1, pager.getCurrentItem());
		assertEquals("52 36", text(activity.getWindow().getDecorView(), R.id.textViewChainwheel));
	}

	/** Long-presses the row and picks the context menu's entry, whose titles must be the ones given. */
	static void longPressAndPick(View row, String titles, int item) {
		// performLongClick is true only when a listener took the press. The menu then appears as
		// an AlertDialog whose list holds the titles.
		assertTrue(row.performLongClick());
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		String shown = "";
		for (int i = 0; i < menu.getListView().getCount(); i++) {
			shown += (i > 0 ? " " : "") + menu.getListView().getItemAtPosition(i);
		}
		assertEquals(titles, shown);
		shadowOf(menu).clickOnItem(item);
	}

	@Test
	public void aLongPressRenamesOrDeletesTheEntry() {
		ListView list = startOnCollection();
		save("12-25 9s");
		// Item 0 is Rename. The rename dialog's view is the EditText for the new name, and the
		// neighbouring row must stay unnamed.
		longPressAndPick(list.getChildAt(1), "Rename Delete", 0);
		settle();
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("Hill");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("Hill", text(list.getChildAt(1), R.id.textViewName));
		assertEquals(activity.getString(R.string.no_name), text(list.getChildAt(0), R.id.textViewName));

		longPressAndPick(list.getChildAt(1), "Rename Delete", 1);
		settle();
		// Deleting the renamed entry leaves three of the four, and the row now at position 1 is an
		// unnamed one.
		assertEquals(3, list.getCount());
		assertEquals(activity.getString(R.string.no_name), text(list.getChildAt(1), R.id.textViewName));
	}
}
