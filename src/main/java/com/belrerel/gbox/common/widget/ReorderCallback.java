package com.belrerel.gbox.common.widget;

/**
 * Told when an item is dropped on another page: the item at from goes to to on page column.
 */
public interface ReorderCallback {
	void onReorder(int from, int to, int column);
}
