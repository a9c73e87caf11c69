/*
 * Walks through a first launch in Robolectric. The launcher activity starts and asks for the
 * guide, and each guide page is turned to and its texts printed. Enter opens the main screen,
 * which is printed once the server's games have arrived. texts flattens a view tree into bracketed
 * strings, and save draws a window into a PNG, but only in native graphics mode.
 */
package com.belrerel.gbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrerel.gbox.business.activity.GuideActivity;
import com.belrerel.gbox.business.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a user would (README): the first launch opens the guide, Enter on its last
 * page opens the main screen, whose box the server fills. Prints each screen and, where
 * Robolectric can draw, saves it as a PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppTestSupport.setUp();
		MainActivity first = AppTestSupport.launch();
		// Robolectric records started activities without running them, so the guide is built by
		// hand from the intent the first MainActivity started.
		Intent guideIntent = shadowOf(first).getNextStartedActivity();
		System.out.println("== First launch: " + first.getClass().getSimpleName() + " finishing=" + first.isFinishing()
				+ ", opens " + guideIntent.getComponent().getShortClassName());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
		ViewPager pager = guide.findViewById(R.id.viewpager);
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			// Passing false turns the page without smooth scrolling, so the pager's scroll offset
			// sits on the page at once.
			pager.setCurrentItem(page, false);
			AppTestSupport.settle();
			for (int i = 0; i < pager.getChildCount(); i++) {
				// The pager keeps neighbouring pages laid out as well, so only the child whose
				// left edge equals the scroll offset is the page on screen.
				if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
					System.out.println("== Guide page " + (page + 1) + ": " + texts(pager.getChildAt(i)));
				}
			}
			save(guide, "guide" + (page + 1));
		}
		guide.findViewById(R.id.enter).performClick();
		Intent mainIntent = shadowOf(guide).getNextStartedActivity();

		// The main screen is likewise built from the recorded intent, then settled so that the
		// server's games have arrived before printing.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
		AppTestSupport.settle();
		System.out.println("== Main screen: " + texts(main.getWindow().getDecorView()));
		save(main, "main");
	}

	/**
	 * The texts a view shows, in layout order; a grid's tiles each in brackets.
	 */
	static String texts(View view) {
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString();
			// A shown TextView with empty text prints as [+]; hidden ones print nothing, so only
			// what is on screen appears.
			return view.isShown() ? (text.isEmpty() ? "[+]" : "[" + text + "]") : "";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}

	static void save(Activity activity, String name) throws Exception {
		// Only native graphics draws real pixels; in any other mode the method returns without
		// writing a file.
		if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
			return;
		}
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The PNG goes to target/ under the working directory, named after the screen, e.g.
		// guide1.png for the first guide page.
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   saved " + file);
	}
}
