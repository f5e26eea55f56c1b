/*
 * Static helpers that format a part's detail params as one space-separated string, and report
 * whether the device runs Honeycomb or is configured as a tablet.
 */
package jp.telronor.lopnur.gearratiocalclite;

import android.content.Context;
import android.os.Build;

import jp.telronor.lopnur.gearratiocalclite.db.Parts;
import jp.telronor.lopnur.gearratiocalclite.db.PartsDetails;

final class Utilities {
	private Utilities() {}

	public static String joinParams(Parts parts) {
		StringBuffer sb = new StringBuffer();
		for (PartsDetails d : parts.getDetails()) {
			// Each param is rounded to a whole number, so params 50.0 and 34.4 give "50 34" once
			// the trailing space is removed; a part with no details gives an empty string.
			sb.append(String.format("%.0f", d.getParam())).append(" ");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}

		return sb.toString();
	}

	public static boolean isHoneyComb() {
		boolean result = false;

		switch (Build.VERSION.SDK_INT) {
		case Build.VERSION_CODES.HONEYCOMB:
		case Build.VERSION_CODES.HONEYCOMB_MR1:
		case Build.VERSION_CODES.HONEYCOMB_MR2:
			result = true;
			break;
		default:
			break;
		}

		return result;
	}

	public static boolean isTablet(Context context) {
		return context.getResources().getBoolean(R.bool.is_tablet);
	}
}
