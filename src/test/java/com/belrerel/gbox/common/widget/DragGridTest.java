/*
 * Drives a two-column DragGrid of four shortcuts through three long-press drags. The drags are a
 * drop onto a neighbour, a drop near the bottom of the screen, and a drop past the right edge.
 * Each DragListener event is recorded as "kind:value" and each ReorderCallback call as
 * "from>to@column", and the test compares these lists with the expected sequences. The drags share
 * grid, adapter and the static ScreenConfig fields, so each one starts from the state the previous
 * one left.
 */
package com.belrerel.gbox.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.belrerel.gbox.business.adapter.ShortcutAdapter;
import com.belrerel.gbox.common.image.ScreenConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 18: long press and drag an item of a DragGrid; dropped on another it swaps, dropped on the
 * remove area it spins away, dropped on the next page the ReorderCallback is told, and the
 * DragListener hears each step.
 */
@RunWith(RobolectricTestRunner.class)
public class DragGridTest {
	/**
	 * DragListener events in arrival order, formatted "kind:value". It is cleared before each
	 * later drag so each assertion sees only that drag's events.
	 */
	private final List<String> heard = new ArrayList<String>();
	private DragGrid grid;
	/**
	 * ReorderCallback calls formatted "from>to@column"; never cleared, so it holds every call of
	 * the test.
	 */
	private final List<String> reordered = new ArrayList<String>();

	/**
	 * One whole drag. The down lands 5 px inside the item's top-left corner so the grid records a
	 * touch point on that item. The long click is then fired by hand, and the looper clock is
	 * advanced 300 ms so any delayed work due by then runs. Finally a move and an up are sent at
	 * (x, y), followed by 700 ms more of idling so that work posted after the drop finishes before
	 * the asserts.
	 */
	private void drag(int from, int x, int y) {
		View item = grid.getChildAt(from);
		grid.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, item.getLeft() + 5, item.getTop() + 5, 0));
		grid.getOnItemLongClickListener().onItemLongClick(grid, item, from, from);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		grid.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
		grid.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
	}

	@Test
	public void aDropOnAnotherItemSwapsThemAndTheRemoveAreaSpinsOneAway() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		grid = new DragGrid(activity, Robolectric.buildAttributeSet().build());
		grid.setNumColumns(2);
		ShortcutAdapter adapter = new ShortcutAdapter(activity, new ArrayList<String>(Arrays.asList("1", "2", "3", "4")));
		grid.setAdapter(adapter);
		grid.setDragListener(new DragListener() {
			@Override
			public void onDragEvent(int kind, int value) {
				heard.add(kind + ":" + value);
				// Only kinds 2, 3 and 5 touch the remove-area flag: kind 2 sets it true, 3 and 5
				// set it false. Within this test the flag is therefore driven by these events.
				if (kind == 2 || kind == 3 || kind == 5) {
					ScreenConfig.isInRemoveArea = kind == 2;
				}
			}
		});
		grid.setReorderCallback(new ReorderCallback() {
			@Override
			public void onReorder(int from, int to, int column) {
				reordered.add(from + ">" + to + "@" + column);
			}
		});
		activity.setContentView(grid);
		// ScreenConfig is static and filled from the activity's real display metrics. Two pages
		// with the first one current give the drag past the right edge a following page.
		ScreenConfig.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		ScreenConfig.screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
		ScreenConfig.density = activity.getResources().getDisplayMetrics().density;
		ScreenConfig.pageCount = 2;
		ScreenConfig.currentPage = 0;
		// Runs the pending layout so getChildAt returns positioned views whose getLeft and getTop
		// are usable.
		shadowOf(Looper.getMainLooper()).idle();

		View second = grid.getChildAt(1);
		// Drops item 0 on item 1. The adapter's first two entries trade places ("1","2" becomes
		// "2","1"), and the listener hears only 1:-100 and 4:-300.
		drag(0, second.getLeft() + 5, second.getTop() + 5);
		assertEquals("2", adapter.getItem(0));
		assertEquals("1", adapter.getItem(1));
		assertEquals(Arrays.asList("1:-100", "4:-300"), heard);

		heard.clear();
		// Drops the third child horizontally centred, 50 px above the screen's bottom. Event
		// 2:-100 turns the remove-area flag on and 5:2 turns it off again, and no drag view
		// remains afterwards.
		drag(2, ScreenConfig.screenWidth / 2, ScreenConfig.screenHeight - 50);
		assertEquals(Arrays.asList("1:-100", "2:-100", "5:2"), heard);
		assertTrue(grid.dragView == null);

		heard.clear();
		View item = grid.getChildAt(3);
		grid.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, item.getLeft() + 5, item.getTop() + 5, 0));
		grid.getOnItemLongClickListener().onItemLongClick(grid, item, 3, 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// Twelve moves held at the last pixel column before the up, which lands 5 px beyond the
		// screen's right edge.
		for (int i = 0; i < 12; i++) {
			grid.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, ScreenConfig.screenWidth - 1, 20, 0));
		}
		grid.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, ScreenConfig.screenWidth + 5, 20, 0));
		// A 0:1 event joins the usual pair, and the callback reports item 3 moved to position 0
		// with column value 1.
		assertEquals(Arrays.asList("1:-100", "0:1", "4:-300"), heard);
		assertEquals(Arrays.asList("3>0@1"), reordered);
	}
}
