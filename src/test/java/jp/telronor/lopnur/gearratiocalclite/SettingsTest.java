/*
 * Tests the Settings page, page 2, whose list shows the parts of the type picked by the radio
 * buttons and checks the current part. rows renders every position through the adapter, and a row
 * with a caption view counts as a section header. addCustomChainwheel saves a custom part through
 * the model, then switches to tires and back so the list reloads.
 */
package jp.telronor.lopnur.gearratiocalclite;

import static jp.telronor.lopnur.gearratiocalclite.ChartPageTest.text;
import static jp.telronor.lopnur.gearratiocalclite.CollectionTest.longPressAndPick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import jp.telronor.lopnur.gearratiocalclite.db.Parts;
import jp.telronor.lopnur.gearratiocalclite.model.Model;

public class SettingsTest extends AppTestBase {
	private ViewPager pager;
	private ListView list;

	private void startOnSettings() {
		start();
		pager = (ViewPager) activity.findViewById(R.id.pager);
		list = listOnPage(2);
	}

	private void pickType(int radioButton) {
		activity.findViewById(radioButton).performClick();
		settle();
	}

	/** The rows as the list shows them: each part's name and values, each caption as it is. */
	private String rows() {
		String rows = "";
		for (int i = 0; i < list.getCount(); i++) {
			// Building each row with no convertView reads every position, not only the rows laid
			// out on screen.
			View row = list.getAdapter().getView(i, null, list);
			rows += (i > 0 ? " | " : "") + (row.findViewById(R.id.textViewCaption) != null
					? text(row, R.id.textViewCaption)
					: text(row, R.id.textViewItemName) + " " + text(row, R.id.textViewParams));
		}
		return rows;
	}

	private Parts addCustomChainwheel() {
		Parts custom = new Parts(Parts.PartsType.ChainWheel, "Gravel 46-30", true);
		activity.getModel().addOrReplaceParts(custom, Arrays.asList(46.0, 30.0));
		pickType(R.id.radioButtonTires);
		pickType(R.id.radioButtonChainWheel);
		return custom;
	}

	@Test
	public void eachTypeListsItsPartsCustomOnesFirstWithTheCurrentOneChecked() {
		startOnSettings();
		assertEquals("Compact 50-34 50 34 | Standard 53-39 53 39 | Mid-compact 52-36 52 36 | Triple 50-39-30 50 39 30",
				rows());
		assertEquals(0, list.getCheckedItemPosition());
		pickType(R.id.radioButtonTires);
		assertEquals("700x25C 2105 | 700x23C 2096 | 700x28C 2136 | 26x2.0 2055", rows());
		pickType(R.id.radioButtonSprockets);
		assertTrue(rows().startsWith("11-28 11s 11 12 13 14 15 17 19 21 23 25 28 | 11-25 10s"));

		addCustomChainwheel();
		// Once a custom part exists, Custom and Standard captions appear with custom parts first.
		// The current Compact 50-34 moves from row 0 to row 3, after two captions and the custom
		// row.
		assertEquals("Custom | Gravel 46-30 46 30 | Standard | Compact 50-34 50 34 | Standard 53-39 53 39"
				+ " | Mid-compact 52-36 52 36 | Triple 50-39-30 50 39 30", rows());
		assertEquals(3, list.getCheckedItemPosition());
	}

	@Test
	public void aTapPutsThePartIntoTheCurrentAssemblage() {
		startOnSettings();
		Model model = activity.getModel();
		makeCurrent(part(Parts.PartsType.ChainWheel, "Standard 53-39"));
		model.addOrReplaceCollection(model.getCurrentAssemblage(), null);
		makeCurrent(part(Parts.PartsType.ChainWheel, "Compact 50-34"));

		// Row 1 is Standard 53-39, saved above. Tapping it makes it current, checks the row and
		// updates the chart text, and the star on the chart page is then checked.
		list.performItemClick(list.getChildAt(1), 1, 1);
		settle();
		assertEquals("Standard 53-39", model.getCurrentAssemblage().getChainwheel().getName());
		assertEquals(1, list.getCheckedItemPosition());
		assertEquals("53 39", text(activity.getWindow().getDecorView(), R.id.textViewChainwheel));
		pager.setCurrentItem(1);
		settle();
		assertTrue(((CheckBox) activity.findViewById(R.id.checkBoxStar)).isChecked());
	}

	@Test
	public void deletingACustomPartInUseFallsBackToTheFirstStandardOne() {
		startOnSettings();
		Model model = activity.getModel();
		Parts custom = addCustomChainwheel();
		// Row 1 is the custom Gravel 46-30, after the Custom caption. It becomes current and is
		// then saved to the collection.
		list.performItemClick(list.getChildAt(1), 1, 1);
		settle();
		model.addOrReplaceCollection(model.getCurrentAssemblage(), null);
		settle();
		Dialog before = ShadowDialog.getLatestDialog();
		// Row 3 is a standard part; its long press opens no dialog, so the latest dialog stays the
		// same.
		list.getChildAt(3).performLongClick();
		assertEquals(before, ShadowDialog.getLatestDialog());

		longPressAndPick(list.getChildAt(1), "Edit Delete", 1);
		// Delete shows a ProgressDialog that stays up until settle runs the queued work.
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait instanceof ProgressDialog && wait.isShowing());
		settle();
		assertFalse(wait.isShowing());
		// Deleting the part in use also removes the saved entry using it and puts Compact 50-34
		// back. With no custom parts left, the captions go and four rows remain.
		assertNull(model.getPartsById(Parts.PartsType.ChainWheel, custom.getId()));
		assertTrue(model.getParts(Parts.PartsType.ChainWheel, Model.Filter.Custom).isEmpty());
		assertTrue(model.getCollection().isEmpty());
		assertEquals("Compact 50-34", model.getCurrentAssemblage().getChainwheel().getName());
		assertEquals(4, list.getCount());
		assertEquals(0, list.getCheckedItemPosition());
		assertEquals("50 34", text(activity.getWindow().getDecorView(), R.id.textViewChainwheel));
	}
}
