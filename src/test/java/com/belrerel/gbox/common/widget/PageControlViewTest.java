/*
 * Checks which drawables PageControlView shows for a ScrollLayout of a given page count and
 * selected page. The expected rows show dots in groups of six, with the selected page's dot blue
 * and the rest black, and left or right arrows where other groups exist. A single page shows
 * nothing.
 */
package com.belrerel.gbox.common.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belrerel.gbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The page dots of a bound ScrollLayout come in groups of six, with arrows toward the others.
 */
@RunWith(RobolectricTestRunner.class)
public class PageControlViewTest {
	/**
	 * Resource ids matched against the id each dot's drawable was created from.
	 */
	private static final int ZUO = R.drawable.zuo, YOU = R.drawable.you, BLUE = R.drawable.blue, BLACK = R.drawable.black;

	/**
	 * Builds a layout with `pages` blank child views, selects a page, and binds a fresh view to
	 * it. The return value is the drawable resource ids of the view's children, in order, as a
	 * string.
	 */
	static String icons(int pages, int selected) {
		Context context = RuntimeEnvironment.getApplication();
		ScrollLayout layout = new ScrollLayout(context, null);
		for (int i = 0; i < pages; i++) {
			layout.addView(new View(context));
		}
		layout.setSelectedPage(selected);
		PageControlView view = new PageControlView(context);
		view.bindScrollLayout(layout);
		int[] icons = new int[view.getChildCount()];
		for (int i = 0; i < icons.length; i++) {
			icons[i] = shadowOf(((ImageView) view.getChildAt(i)).getDrawable()).getCreatedFromResId();
		}
		return Arrays.toString(icons);
	}

	@Test
	public void dotsAreGroupedBySixWithArrows() {
		// With 14 pages and page 5 selected, the first group holds pages 0-5: five black dots,
		// blue for page 5, and a right arrow. Page 6 opens the second group (6-11), so a left
		// arrow comes first. Page 13 falls in the last group, which holds only pages 12 and 13.
		assertEquals(Arrays.toString(new int[] {BLACK, BLACK, BLACK, BLACK, BLACK, BLUE, YOU}), icons(14, 5));
		assertEquals(Arrays.toString(new int[] {ZUO, BLUE, BLACK, BLACK, BLACK, BLACK, BLACK, YOU}), icons(14, 6));
		assertEquals(Arrays.toString(new int[] {ZUO, BLACK, BLUE}), icons(14, 13));
		assertEquals("[]", icons(1, 0));
	}
}
