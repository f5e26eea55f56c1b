package jp.telronor.lopnur.gearratiocalclite;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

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
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	protected GearRatioCalcActivity start() {
		controller = Robolectric.buildActivity(GearRatioCalcActivity.class).setup();
		activity = controller.get();
		settle();
		return activity;
	}

	/** Runs the waiting background tasks and the main looper until neither has work left. */
	protected void settle() {
		do {
			shadowOf(getMainLooper()).idle();
		} while (background.runAll() > 0);
	}

	@After
	public void finish() {
		if (null != controller) {
			settle();
			controller.pause().stop().destroy();
		}
	}
}
