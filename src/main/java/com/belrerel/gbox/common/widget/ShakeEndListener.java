package com.belrerel.gbox.common.widget;

import android.view.View;
import android.view.animation.Animation;

import com.belrerel.gbox.business.adapter.ShortcutAdapter;

/**
 * When the drop animation ends, the dragged and dropped items change places.
 */
class ShakeEndListener extends AnimationEndListener {
	final DragGrid grid;
	private final ShortcutAdapter adapter;

	ShakeEndListener(DragGrid grid, ShortcutAdapter adapter) {
		this.grid = grid;
		this.adapter = adapter;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			// setAnimation(null) drops the kept offsets without ending the animation once more.
			grid.getChildAt(i).setAnimation(null);
		}
		grid.dragParent.setVisibility(View.VISIBLE);
		adapter.swapItems(grid.dragStartPosition, grid.dropPosition);
		adapter.notifyDataSetChanged();
	}
}
