/*
 * Runnable that calls startFade on its view, so the view can post itself on a Handler.
 */
package com.dalratix.av.avappnavi.views;

class FadingBackgroundRunnable implements Runnable {
	final FadingBackground view;

	FadingBackgroundRunnable(final FadingBackground view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.startFade();
	}
}
