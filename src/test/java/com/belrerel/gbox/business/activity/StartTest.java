/*
 * Checks the start-up flow, the guide screen and the main screen's switch and exit buttons, using
 * Robolectric's shadows to read started services and activities, saved preferences, toasts and
 * task state. setUp resets state but leaves the guide unmarked, so a plain launch counts as the
 * first; tests that need the main screen call markGuideDone before launching. Guide tests build
 * GuideActivity directly with a "flag" extra, and that extra decides where back leads.
 */
package com.belrerel.gbox.business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.belrerel.gbox.AppTestSupport;
import com.belrerel.gbox.R;
import com.belrerel.gbox.common.config.Constants;
import com.belrerel.gbox.common.image.PreferenceUtils;
import com.belrerel.gbox.common.service.FloatWindowService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 1, 2, 14 and 15: the first launch, the guide, the memory switch and moving to the back.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.setUp();
	}

	@Test
	public void firstLaunchStartsTheFloatWindowAsksTheSwitchAndOpensTheGuide() throws Exception {
		MainActivity activity = AppTestSupport.launch();

		// The service start is read before the activity start because Robolectric keeps them in
		// separate queues.
		assertEquals(FloatWindowService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertEquals(1, Constants.defaultState);
		Intent guide = shadowOf(activity).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		// Flag 0 marks the guide as opened from a first launch; the back test shows that this flag
		// does not return to the main screen.
		assertEquals(0, guide.getIntExtra("flag", -1));
		assertEquals(1, PreferenceUtils.getInteger(activity, "first_load", 0).intValue());
		// The first launch also stores "0" under "checkupdate" and sets first_load to 1.
		assertEquals("0", PreferenceUtils.getString(activity, "checkupdate"));
		// MainActivity finishes itself after starting the guide.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theFloatWindowStartsOnlyOnTheFirstLaunch() throws Exception {
		MainActivity first = AppTestSupport.launch();
		// Drains the first launch's service start so the second launch's queue is read clean.
		shadowOf(first).getNextStartedService();
		AppTestSupport.markGuideDone();
		MainActivity second = AppTestSupport.launch();
		// No service start on a later launch shows the float window is started only the first
		// time.
		assertNull(shadowOf(second).getNextStartedService());
	}

	@Test
	public void enterOnTheLastGuidePageOpensTheMainScreen() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
				new Intent().putExtra("flag", 0)).setup().get();
		android.support.v4.view.ViewPager pager = guide.findViewById(R.id.viewpager);
		// Five guide pages; index 4 is the last, where the enter button has to work.
		assertEquals(5, pager.getAdapter().getCount());
		pager.setCurrentItem(4);

		guide.findViewById(R.id.enter).performClick();

		assertEquals(MainActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void backOnTheGuideClosesItAndOpensTheMainScreenOnlyWithFlagOne() {
		GuideActivity first = Robolectric.buildActivity(GuideActivity.class,
				new Intent().putExtra("flag", 0)).setup().get();
		// With flag 0, back just closes the guide and starts nothing.
		first.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(first.isFinishing());
		assertNull(shadowOf(first).getNextStartedActivity());

		GuideActivity fromSettings = Robolectric.buildActivity(GuideActivity.class,
				new Intent().putExtra("flag", 1)).setup().get();
		// With flag 1, back also reopens the main screen.
		fromSettings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(fromSettings.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(fromSettings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theMemorySwitchTogglesPersistsAndToasts() throws Exception {
		AppTestSupport.markGuideDone();
		MainActivity activity = AppTestSupport.launch();

		activity.memorySwitch.performClick();
		// The fallback value is the opposite of the expected one, so a missing key fails the
		// check; the key name is used as stored.
		assertEquals(0, PreferenceUtils.getInteger(activity, "memory_swith", 1).intValue());
		assertEquals(activity.getString(R.string.memory_swith_off), ShadowToast.getTextOfLatestToast());
		// The button background must switch to the off drawable.
		assertEquals(R.drawable.memory_swith_off_bg,
				shadowOf(activity.memorySwitch.getBackground()).getCreatedFromResId());

		activity.memorySwitch.performClick();
		assertEquals(1, PreferenceUtils.getInteger(activity, "memory_swith", 0).intValue());
		assertEquals(activity.getString(R.string.memory_swith_on), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void homeBackAndATapOutsideTheMiddlePanelMoveTheTaskToTheBack() throws Exception {
		AppTestSupport.markGuideDone();
		MainActivity activity = AppTestSupport.launch();

		for (int id : new int[] {R.id.main_btn_home, R.id.main_btn_back, R.id.main_layout}) {
			// Relaunches before each button so isTaskMovedToBack starts false and each button is
			// judged alone.
			activity = AppTestSupport.launch();
			activity.findViewById(id).performClick();
			assertTrue(shadowOf(activity).isTaskMovedToBack());
		}
		activity = AppTestSupport.launch();
		// A tap inside the middle panel must not move the task back, unlike a tap on the
		// surrounding layout.
		activity.findViewById(R.id.middle_layout).performClick();
		assertTrue(!shadowOf(activity).isTaskMovedToBack());
	}
}
