/*
 * Builds one TextView in code, sets it to the app label, a space and the package's versionName,
 * and makes it the whole content view.
 */
package jp.telronor.lopnur.gearratiocalclite;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Shows the app's label and its version.
 */
public class AboutActivity extends SherlockActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView = new TextView(this);
		// Starts empty, so if the package lookup throws, the text is the label followed by a
		// trailing space.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		textView.setText(getString(R.string.app_name) + " " + version);
		setContentView(textView);
	}
}
