/*
 * Shows URL images in ImageViews. display serves memory-cache hits at once on the calling thread;
 * otherwise it shows the placeholder and queues a LoadTask on a five-thread pool, which tries the
 * file cache and then the network. viewUrls holds the latest URL each view asked for, and tasks
 * compare against it so that a view rebound to another URL never gets a stale image. Round corners
 * and grayscale are applied every time an image is shown, never stored in a cache.
 */
package com.belrerel.gbox.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

import com.belrerel.gbox.net.HttpClient;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    MemoryCache memoryCache = new MemoryCache();
    /**
     * Weak keys let views that are no longer referenced drop out of the map; the map is
     * synchronized because pool threads read it while the UI thread writes it.
     */
    private Map viewUrls = Collections.synchronizedMap(new WeakHashMap());
    FileImageCache fileCache;
    ExecutorService executor;
    int placeholderRes;
    Context context;
    boolean roundCorners;
    boolean grayscale;

    public ImageLoader(Context context, int placeholderRes,
                       boolean roundCorners, boolean grayscale) {
        fileCache = new FileImageCache();
        // At most five file or network loads run at once, and further requests wait in the queue.
        executor = Executors.newFixedThreadPool(5);
        this.placeholderRes = placeholderRes;
        this.context = context;
        this.roundCorners = roundCorners;
        this.grayscale = grayscale;
    }

    public static Bitmap toRoundCorner(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // ARGB_8888 keeps an alpha channel, so the clipped corners stay transparent.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        Paint paint = new Paint();
        Rect mask = new Rect(0, 0, width, height);
        RectF rectF = new RectF(mask);
        final float roundPx = 13;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps the source pixels only where the 13-pixel-radius rounded rectangle was
        // painted, which cuts the corners away.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, mask, mask, paint);
        return output;
    }

    Bitmap loadBitmap(String url) {
        //从文件缓存中获取
        Bitmap bmp = fileCache.getBitmap(url);

        if (bmp == null) {
            try {
                // Only a file-cache miss reaches the network, and a non-null download is written
                // back, so the next load comes from disk.
                bmp = HttpClient.downloadBitmap(context, url);
                if (bmp != null) {
                    fileCache.saveBitmap(bmp, url);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                bmp = null;
            }
        }

        return bmp;
    }

    public static Bitmap toGrayscale(Bitmap bmpOriginal) {
        int height = bmpOriginal.getHeight();
        // Saturation 0 strips color and leaves each pixel's brightness; the result is a new
        // bitmap, and the input is left as it was.
        Bitmap bmpGrayscale = Bitmap.createBitmap(bmpOriginal.getWidth(), height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }

    private void submitLoad(String url, ImageView imageView) {
        LoadRequest request = new LoadRequest(this, url, imageView);
        executor.submit(new LoadTask(this, request));

    }

    public void display(String url, ImageView imageView) {
        // The URL is recorded first, so any task already queued for this view sees the view as
        // reused and drops its result.
        viewUrls.put(imageView, url);
        Bitmap bitmap = memoryCache.getBitmap(url);

        if (bitmap != null) {
            if (roundCorners && grayscale) {
                imageView.setImageBitmap(toRoundCorner(toGrayscale(bitmap)));
            } else if (roundCorners && !grayscale) {
                imageView.setImageBitmap(toRoundCorner(bitmap));
            } else if (!roundCorners && grayscale) {
                imageView.setImageBitmap(toGrayscale(bitmap));
            } else {
                imageView.setImageBitmap(bitmap);
            }

        } else {
            // On a memory miss, the placeholder shows until the background load posts its result.
            if (roundCorners) {
                Bitmap placeholder = BitmapFactory.decodeResource(context.getResources(), placeholderRes);
                placeholder = toRoundCorner(placeholder);
                imageView.setImageBitmap(toRoundCorner(placeholder));
            } else {
                imageView.setImageResource(placeholderRes);
            }

            submitLoad(url, imageView);
        }
    }

    boolean isViewReused(LoadRequest request) {
        // A view counts as reused when it has no entry or when its latest URL differs from the
        // request's URL.
        String url = (String) viewUrls.get(request.imageView);
        return url == null || !url.equals(request.url);
    }

}
