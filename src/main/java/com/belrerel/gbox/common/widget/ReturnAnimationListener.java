package com.belrerel.gbox.common.widget;

import android.view.animation.Animation;

/**
 * When the remove animation ends, the drag is over and the DragListener hears which item went.
 */
class ReturnAnimationListener extends AnimationEndListener {
	final DragGrid grid;

	ReturnAnimationListener(DragGrid grid) {
		this.grid = grid;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		grid.dragListener.onDragEvent(5, grid.dragStartPosition);
	}
}
