/*
 * Pairs a URL with the ImageView that requested it, for ImageLoader's reuse check.
 */
package com.belrerel.gbox.common.image;

import android.widget.ImageView;

class LoadRequest {
	public String url;
	public ImageView imageView;
	final ImageLoader loader;

	public LoadRequest(ImageLoader loader, String url, ImageView imageView) {
		this.loader = loader;
		this.url = url;
		this.imageView = imageView;
	}
}
