package com.belrerel.gbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowNativeBitmapFactory;

/**
 * Like Android, gives null for a file that can't be decoded (one an image loader is still
 * writing) where Robolectric's legacy shadow throws.
 */
@Implements(value = BitmapFactory.class, shadowPicker = LenientBitmapFactory.Picker.class)
public class LenientBitmapFactory extends ShadowBitmapFactory {

	/**
	 * In NATIVE graphics mode, which decodes like Android, the native shadow stays.
	 */
	public static class Picker extends GraphicsShadowPicker<Object> {
		public Picker() {
			super(LenientBitmapFactory.class, ShadowNativeBitmapFactory.class);
		}
	}

	@Implementation
	protected static Bitmap decodeFile(String pathName) {
		try {
			return ShadowBitmapFactory.decodeFile(pathName);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
