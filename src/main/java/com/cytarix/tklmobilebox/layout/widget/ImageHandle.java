package com.cytarix.tklmobilebox.layout.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Conversions between drawables and bitmaps.
 */
public class ImageHandle {

	/**
	 * Draws the drawable into a bitmap of its own intrinsic size; a drawable without a size
	 * throws IllegalArgumentException.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// For a 48 by 32 drawable this is a 48x32 ARGB bitmap at 4 bytes a pixel, 6144 bytes.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Bounds must match the bitmap, or the drawable fills only part of it or spills outside.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * A null bitmap, from a file that failed to decode, gives a drawable with no size.
	 */
	@SuppressWarnings("deprecation")
	public static Drawable bit2dra(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}
}
