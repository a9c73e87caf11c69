/*
 * Replaces the pressed item with a floating copy once its out animation ends. A window holding the
 * bitmap is placed at the touch point less the finger's offset inside the item. The original is
 * then made invisible, so only the copy shows.
 */
package com.belrerel.gbox.common.widget;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * When the pressed item's "out" animation ends, its picture follows the finger in the window and
 * the item itself is hidden.
 */
class OutAnimationListener extends AnimationEndListener {
	final DragGrid grid;
	private final int x;
	private final int y;
	private final Bitmap bitmap;

	OutAnimationListener(DragGrid grid, int x, int y, Bitmap bitmap) {
		this.grid = grid;
		this.x = x;
		this.y = y;
		this.bitmap = bitmap;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		grid.removeDragView();
		grid.dragParams = new WindowManager.LayoutParams();
		grid.dragParams.gravity = Gravity.TOP | Gravity.LEFT;
		// Subtracting the offset keeps the finger on the same spot of the copy as it had on the
		// item, e.g. a finger at x 400 with offset 30 puts the copy's left edge at 370.
		grid.dragParams.x = x - grid.dragOffsetX;
		grid.dragParams.y = y - grid.dragOffsetY;
		grid.dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		grid.dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// NOT_TOUCHABLE lets touches pass to the windows below instead of stopping at the copy.
		grid.dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		grid.dragParams.format = PixelFormat.TRANSLUCENT;
		ImageView view = new ImageView(grid.getContext());
		view.setImageBitmap(bitmap);
		grid.windowManager.addView(view, grid.dragParams);
		grid.dragView = view;
		// INVISIBLE keeps the item's cell in the layout; ShakeEndListener makes it visible again
		// after a drop.
		grid.dragParent.setVisibility(View.INVISIBLE);
	}
}
