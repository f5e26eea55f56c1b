/*
 * Prints each visible TextView's non-empty text by walking the decor view depth-first, so the
 * output follows the order of the view tree.
 */
package jp.telronor.lopnur.gearratiocalclite;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The app's start under Robolectric, the host here: `mvn test -Dtest=Launcher` starts
 * GearRatioCalcActivity through the real manifest and resources and prints the texts on screen.
 */
public class Launcher extends AppTestBase {
	@Test
	public void run() {
		print(start().getWindow().getDecorView());
	}

	private static void print(View view) {
		// A view that is not shown, or is clipped away entirely, is skipped along with all its
		// children.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
