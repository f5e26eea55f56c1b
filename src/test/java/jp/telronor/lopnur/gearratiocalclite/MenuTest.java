/*
 * Clicks options-menu items by index, 0 for About and 1 for the paid-version entry, and checks the
 * intent each one starts. It reads Robolectric's record of started activities instead of launching
 * them.
 */
package jp.telronor.lopnur.gearratiocalclite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MenuTest extends AppTestBase {
	@Test
	public void aboutOpensAboutActivityWithTheLabelAndVersion() {
		start();
		shadowOf(activity).clickMenuItem(0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		// The recorded intent is not run, so AboutActivity is built from it here to read its
		// label-and-version text.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		ViewGroup content = (ViewGroup) about.findViewById(android.R.id.content);
		assertEquals("Gear Ratio Calc Lite 1.0", ((TextView) content.getChildAt(0)).getText().toString());
	}

	@Test
	public void aboutPaidVersionShowsADialogWhoseButtonOpensTheStoreLink() {
		start();
		shadowOf(activity).clickMenuItem(1);
		settle();
		// The dialog is found by its tag. The settle above lets the fragment transaction commit
		// first.
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("paid_ver_dialog");
		dialog.getDialog().findViewById(R.id.buttonGoToGooglePlay).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse(activity.getString(R.string.paid_ver_uri)), intent.getData());
	}
}
