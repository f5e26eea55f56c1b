/*
 * Gives each test a Robolectric-built GearRatioCalcActivity whose AsyncTasks go to a paused
 * executor, so their work runs only when settle drains it together with the main looper. Tests
 * call start first, because it sets controller and activity and every helper below reads activity.
 * After each test, finish settles and then drives the activity through pause, stop and destroy.
 */
package jp.telronor.lopnur.gearratiocalclite;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import jp.telronor.lopnur.gearratiocalclite.db.Assemblages;
import jp.telronor.lopnur.gearratiocalclite.db.Parts;
import jp.telronor.lopnur.gearratiocalclite.model.Model;

/**
 * Starts the app's activity as Android does and lets its background tasks and looper settle.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	private PausedExecutorService background;
	protected ActivityController<GearRatioCalcActivity> controller;
	protected GearRatioCalcActivity activity;

	@Before
	public void pauseBackground() {
		// A fresh executor for each test: AsyncTasks queue here instead of running, and settle is
		// the only place that runs them.
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	protected GearRatioCalcActivity start() {
		// setup drives create, start, post-create, resume and visible, so the views exist and are
		// laid out before settle runs the queued tasks.
		controller = Robolectric.buildActivity(GearRatioCalcActivity.class).setup();
		activity = controller.get();
		settle();
		return activity;
	}

	/** Runs the waiting background tasks and the main looper until neither has work left. */
	protected void settle() {
		// Background results are posted to the looper, and looper callbacks may queue new tasks,
		// so the loop repeats until a pass runs no task. The looper is always idled at least once.
		do {
			shadowOf(getMainLooper()).idle();
		} while (background.runAll() > 0);
	}

	/** The texts of the pager's tabs, joined by spaces. */
	protected String tabNames() {
		ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.fixed_tabs);
		String names = "";
		for (int i = 0; i < tabs.getChildCount(); i++) {
			names += (i > 0 ? " " : "") + ((TextView) tabs.getChildAt(i)).getText();
		}
		return names;
	}

	/** Moves the pager to the page at once, lets it settle and returns the page's list. */
	protected ListView listOnPage(int page) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		pager.setCurrentItem(page, false);
		settle();
		return ((ListFragment) pager.getAdapter().instantiateItem(pager, page)).getListView();
	}

	/** Where the view starts on screen, with where it ends: left, top, right, bottom. */
	protected static int[] bounds(View view) {
		int[] xy = new int[2];
		view.getLocationOnScreen(xy);
		return new int[] {xy[0], xy[1], xy[0] + view.getWidth(), xy[1] + view.getHeight()};
	}

	/** The part of the type that the assets name so. */
	protected Parts part(Parts.PartsType type, String name) {
		// Searches all parts of the type, standard and custom alike, and returns null when no name
		// matches.
		for (Parts p : activity.getModel().getParts(type, Model.Filter.All)) {
			if (p.getName().equals(name)) {
				return p;
			}
		}
		return null;
	}

	/** Makes the current assemblage hold the parts, through the model, and lets it settle. */
	protected Assemblages makeCurrent(Parts... parts) {
		Assemblages current = activity.getModel().getCurrentAssemblage();
		for (Parts p : parts) {
			current.setParts(p);
		}
		// The assemblage is changed in place first; handing it back to setCurrentAssemblage is the
		// step that goes through the model before settle.
		activity.getModel().setCurrentAssemblage(current);
		settle();
		return current;
	}

	@After
	public void finish() {
		if (null != controller) {
			// Settling first lets queued tasks finish before destroy, where the base activity
			// releases its database helper.
			settle();
			controller.pause().stop().destroy();
		}
	}
}
