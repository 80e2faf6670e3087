/*
 * Scrolls the grid about 100 dp down over 400 ms, then reschedules itself through the grid while
 * autoScrolling is still set.
 */
package com.dalratix.av.avappnavi.views;

class ScrollDownRunnable implements Runnable {
	final SortableGridView view;

	ScrollDownRunnable(final SortableGridView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.smoothScrollBy((int) (100 * view.getResources().getDisplayMetrics().density), 400);
		if (view.autoScrolling) {
			view.startScrollDown();
		}
	}
}
