package com.belrerel.gbox.common.widget;

import android.view.animation.Animation;

/**
 * When the remove animation ends, the drag is over and the DragListener hears which item went.
 */
class RemoveAnimationListener extends AnimationEndListener {
	final DragGrid grid;

	RemoveAnimationListener(DragGrid grid) {
		this.grid = grid;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		grid.dragListener.onDragEvent(5, grid.dragStartPosition);
	}
}
