package com.belrerel.gbox.common.widget;

/**
 * Told by ScrollLayout when a fling changes the page.
 */
public interface PageChangeListener {
	void onPageChanged(int page);
}
