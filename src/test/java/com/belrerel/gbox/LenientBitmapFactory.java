package com.belrerel.gbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

/**
 * Like Android, gives null for a file that can't be decoded (one an image loader is still
 * writing) where Robolectric's shadow throws.
 */
@Implements(BitmapFactory.class)
public class LenientBitmapFactory extends ShadowBitmapFactory {

	@Implementation
	protected static Bitmap decodeFile(String pathName) {
		try {
			return ShadowBitmapFactory.decodeFile(pathName);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
