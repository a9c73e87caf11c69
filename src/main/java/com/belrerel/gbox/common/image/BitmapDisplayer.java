/*
 * Runnable run on the UI thread after a background load. It puts the loaded bitmap, or the
 * loader's placeholder when the bitmap is null, into the request's ImageView. The loader's
 * round-corner and grayscale flags are applied the same way ImageLoader.display applies them to
 * memory-cache hits.
 */
package com.belrerel.gbox.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

class BitmapDisplayer implements Runnable {
    final ImageLoader loader;
    Bitmap bitmap;
    LoadRequest request;

    public BitmapDisplayer(ImageLoader loader, Bitmap bitmap, LoadRequest request) {
        this.loader = loader;
        this.bitmap = bitmap;
        this.request = request;

    }

    @Override
    public void run() {
        // While this task waited in the UI queue, the view may have been bound to another URL, and
        // drawing now would overwrite the newer image.
        if (loader.isViewReused(request)) {
            return;
        }
        if (bitmap != null) {
            if (loader.roundCorners && loader.grayscale) {
                request.imageView.setImageBitmap(ImageLoader.toRoundCorner(ImageLoader.toGrayscale(bitmap)));
            } else if (loader.roundCorners && !loader.grayscale) {
                request.imageView.setImageBitmap(ImageLoader.toRoundCorner(bitmap));
            } else if (!loader.roundCorners && loader.grayscale) {
                request.imageView.setImageBitmap(ImageLoader.toGrayscale(bitmap));
            } else {
                request.imageView.setImageBitmap(bitmap);
            }

        } else if (loader.roundCorners) {
            // A null bitmap means loadBitmap found nothing; the placeholder is decoded into a
            // Bitmap only when corners must be rounded.
            Bitmap placeholder = BitmapFactory.decodeResource(loader.context.getResources(), loader.placeholderRes);
            placeholder = ImageLoader.toRoundCorner(placeholder);
            request.imageView.setImageBitmap(ImageLoader.toRoundCorner(placeholder));
        } else {
            request.imageView.setImageResource(loader.placeholderRes);
        }
    }
}
