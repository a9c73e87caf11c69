/*
 * Runs FloatWindowService against a fake launcher and a fake task list and checks when its
 * floating button shows. setUp registers a home activity, and inFront makes a given activity the
 * single running task. await then polls FloatWindowUtil.isWindowShowing() while idling the main
 * looper, because the service's timer runs off the test thread and posts its changes back. The
 * test walks home, another app, home again and destroy, and checks that tapping the button opens
 * MainActivity.
 */
package com.belrerel.gbox.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.belrerel.gbox.AppTestSupport;
import com.belrerel.gbox.business.activity.MainActivity;
import com.belrerel.gbox.common.widget.FloatWindowUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;

/**
 * Job 16: the floating button shows on the home screen, hides over other apps and opens the box.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
	/**
	 * A made-up launcher activity; setUp gives it a MAIN + HOME + DEFAULT filter so that it
	 * resolves as the home screen.
	 */
	private static final ComponentName HOME = new ComponentName("com.launcher", "com.launcher.Home");

	@Before
	public void setUp() throws Exception {
		AppTestSupport.setUp();
		shadowOf(AppTestSupport.app().getPackageManager()).addActivityIfNotPresent(HOME);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(AppTestSupport.app().getPackageManager()).addIntentFilterForActivity(HOME, filter);
	}

	static void inFront(ComponentName top) {
		// Replaces the running task list with one task whose top activity is the one given.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = top;
		ActivityManager am = (ActivityManager) AppTestSupport.app().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Arrays.asList(task));
	}

	/**
	 * Lets the service's timer run for a while, handling what it posts.
	 */
	static void await(boolean showing) throws InterruptedException {
		// Polls up to 100 times with 20 ms sleeps, roughly two seconds, stopping early once the
		// state matches, then asserts so a timeout fails.
		for (int i = 0; i < 100 && FloatWindowUtil.isWindowShowing() != showing; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(showing, FloatWindowUtil.isWindowShowing());
	}

	@Test
	public void theButtonShowsOnTheHomeScreenOpensTheBoxAndHidesOverOtherApps() throws Exception {
		inFront(HOME);
		// Arguments are flags 0 and start id 1.
		ServiceController<FloatWindowService> service = Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1);
		await(true);

		WindowManager windowManager = (WindowManager) AppTestSupport.app().getSystemService(Context.WINDOW_SERVICE);
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
		// The most recently added window view is taken as the floating button.
		views.get(views.size() - 1).performClick();
		Intent open = shadowOf(AppTestSupport.app()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

		// Any non-home activity in front must hide the button.
		inFront(new ComponentName("com.some.game", "com.some.game.Play"));
		await(false);
		inFront(HOME);
		await(true);

		service.destroy();
		// Destroying the service hides the button at once, and after 600 ms more with the looper
		// idled it must still be hidden, so no timer tick brings it back.
		assertTrue(!FloatWindowUtil.isWindowShowing());
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!FloatWindowUtil.isWindowShowing());
	}
}
