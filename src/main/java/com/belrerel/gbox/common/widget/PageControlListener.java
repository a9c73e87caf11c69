package com.belrerel.gbox.common.widget;

/**
 * Moves the page dots of a PageControlView to the page a ScrollLayout turned to.
 */
class PageControlListener implements PageChangeListener {
	final PageControlView view;

	PageControlListener(PageControlView view) {
		this.view = view;
	}

	@Override
	public void onPageChanged(int page) {
		view.updateIndicators(page);
	}
}
