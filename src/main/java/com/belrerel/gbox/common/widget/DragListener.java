package com.belrerel.gbox.common.widget;

/**
 * Hears each step of a drag: 0 page switched (value the page), 1 drag started, 2 entered the
 * remove area, 3 left it, 4 dropped, 5 removed (value the dragged position).
 */
public interface DragListener {
	void onDragEvent(int kind, int value);
}
