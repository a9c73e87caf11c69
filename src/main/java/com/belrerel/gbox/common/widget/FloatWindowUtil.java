/*
 * Adds the floating button as a small image window over other apps and removes it again. The
 * single static floatView records whether it is shown, so createFloatWindow adds at most one view
 * until removeFloatWindow clears it.
 */
package com.belrerel.gbox.common.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belrerel.gbox.R;

/**
 * 悬浮按钮窗口：加入和移出窗口管理器
 */
public class FloatWindowUtil {

	private static View floatView;

	public static void createFloatWindow(Context context) {
		if (floatView != null) {
			return;
		}
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		ImageView view = new ImageView(context);
		view.setImageResource(R.drawable.icon_default);
		view.setOnClickListener(new FloatWindowClickListener(context));
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// TYPE_PHONE puts the view in a window above ordinary app windows.
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.RGBA_8888;
		// NOT_FOCUSABLE together with NOT_TOUCH_MODAL lets key input and touches outside the
		// button go to the app beneath.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// With LEFT|TOP gravity the window's x and y, left at 0 here, count from the top-left
		// corner.
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowManager.addView(view, params);
		floatView = view;
	}

	public static void removeFloatWindow(Context context) {
		if (floatView != null) {
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			// The field is cleared after removeView, so a later createFloatWindow adds a new view
			// instead of returning early.
			windowManager.removeView(floatView);
			floatView = null;
		}
	}

	public static boolean isWindowShowing() {
		return floatView != null;
	}
}
