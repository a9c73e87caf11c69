/*
 * Pool job that loads the bitmap, keeps it in the memory cache and posts a BitmapDisplayer to the
 * UI thread, checking for view reuse both before and after the slow load.
 */
package com.belrerel.gbox.common.image;

import android.app.Activity;
import android.graphics.Bitmap;

class LoadTask implements Runnable {
	final ImageLoader loader;
	LoadRequest request;

	LoadTask(ImageLoader loader, LoadRequest request) {
		this.loader = loader;
		this.request = request;
	}

	@Override
	public void run() {
		if (loader.isViewReused(request)) {
			return;
		}
		Bitmap bmp = loader.loadBitmap(request.url);
		if (bmp != null) {
			loader.memoryCache.putBitmap(request.url, bmp);
		}

		if (loader.isViewReused(request)) {
			return;
		}
		BitmapDisplayer bd = new BitmapDisplayer(loader, bmp, request);
		// The loader's context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		Activity a = (Activity) loader.context;
		a.runOnUiThread(bd);
	}
}
