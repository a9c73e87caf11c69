/*
 * Begins dragging a grid item on a long press. It records in the DragGrid where the touch went
 * down and which position is dragged, then snapshots the item into a bitmap. It marks the drag in
 * ScreenConfig and hands the bitmap to showDragView at the raw screen point.
 */
package com.belrerel.gbox.common.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.belrerel.gbox.common.image.ScreenConfig;

/**
 * Starts a drag at the long-pressed item, using the down event that began the gesture.
 */
class LongPressListener implements AdapterView.OnItemLongClickListener {
	final DragGrid grid;
	private final MotionEvent downEvent;

	LongPressListener(DragGrid grid, MotionEvent downEvent) {
		this.grid = grid;
		this.downEvent = downEvent;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The down event's x and y are relative to the grid, so subtracting the item's left and
		// top gives the finger's spot inside it, e.g. x 130 on an item whose left is 100 gives an
		// offset of 30.
		int x = (int) downEvent.getX();
		int y = (int) downEvent.getY();
		grid.downX = x;
		grid.downY = y;
		grid.dragStartPosition = position;
		grid.dropPosition = position;
		// Only visible items are children, so the adapter position is shifted by the first visible
		// position.
		ViewGroup item = (ViewGroup) grid.getChildAt(position - grid.getFirstVisiblePosition());
		grid.dragOffsetX = x - item.getLeft();
		grid.dragOffsetY = y - item.getTop();
		grid.dragParent = item;
		Bitmap bitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
		item.draw(new Canvas(bitmap));
		ScreenConfig.isDragging = true;
		grid.showDragView(bitmap, (int) downEvent.getRawX(), (int) downEvent.getRawY());
		return true;
	}
}
