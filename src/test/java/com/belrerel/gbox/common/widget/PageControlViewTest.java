package com.belrerel.gbox.common.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.belrerel.gbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The page dots come in groups of six, with arrows toward the other groups.
 */
@RunWith(RobolectricTestRunner.class)
public class PageControlViewTest {

	static int[] icons(PageControlView view) {
		int[] icons = new int[view.getChildCount()];
		for (int i = 0; i < icons.length; i++) {
			icons[i] = shadowOf(((ImageView) view.getChildAt(i)).getDrawable()).getCreatedFromResId();
		}
		return icons;
	}

	@Test
	public void dotsAreGroupedBySixWithArrows() throws Exception {
		PageControlView view = new PageControlView(RuntimeEnvironment.getApplication());
		java.lang.reflect.Field pages = PageControlView.class.getDeclaredField("pageCount");
		pages.setAccessible(true);
		pages.set(view, 14);
		int zuo = R.drawable.zuo, you = R.drawable.you, blue = R.drawable.blue, black = R.drawable.black;

		view.updateIndicators(6);
		assertEquals(java.util.Arrays.toString(new int[] {zuo, blue, black, black, black, black, black, you}),
				java.util.Arrays.toString(icons(view)));
		view.updateIndicators(5);
		assertEquals(java.util.Arrays.toString(new int[] {black, black, black, black, black, blue, you}),
				java.util.Arrays.toString(icons(view)));
		view.updateIndicators(13);
		assertEquals(java.util.Arrays.toString(new int[] {zuo, black, blue}), java.util.Arrays.toString(icons(view)));

		pages.set(view, 1);
		view.updateIndicators(0);
		assertEquals(0, view.getChildCount());
	}
}
