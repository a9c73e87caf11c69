/*
 * Maps URLs to soft references to bitmaps, so the garbage collector may clear entries under memory
 * pressure; a cleared entry then reads as null, just like a miss.
 */
package com.belrerel.gbox.common.image;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MemoryCache {
    private Map bitmaps = Collections.synchronizedMap(new HashMap());

    public Bitmap getBitmap(String url) {
        if (!bitmaps.containsKey(url)) {
            return null;
        }
        SoftReference softReference = (SoftReference) bitmaps.get(url);
        return (Bitmap) softReference.get();
    }

    public void putBitmap(String url, Bitmap bitmap) {
        bitmaps.put(url, new SoftReference(bitmap));
    }
}
