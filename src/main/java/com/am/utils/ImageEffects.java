/*
 * Bitmap helpers for framing an image in a white border, wrapping it in a blurred halo, and
 * decoding a file at reduced size. decodeSampledFile reads the bounds first, asks
 * calculateSampleSize for a factor based on them, then decodes with that factor.
 */
package com.am.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class ImageEffects {

	
	public static Bitmap addBorder(Bitmap src) {
		// Total added to each dimension, split evenly between the two sides. A 100x80 source
		// becomes 112x92, with the image drawn at (6, 6).
		final int borderWidth = 12;
		Bitmap bordered = null;
		try {
			Bitmap result = Bitmap.createBitmap(src.getWidth() + borderWidth,
					src.getHeight() + borderWidth, src.getConfig());
			Canvas canvas = new Canvas(result);
			Paint pen = new Paint();
			pen.setColor(Color.WHITE);
			canvas.drawRect(0.0f, 0.0f, result.getWidth(),
					result.getHeight(), pen);
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
			canvas.drawBitmap(src, borderWidth / 2, borderWidth / 2, paint);

			bordered = Bitmap.createBitmap(result, 0, 0,
					result.getWidth(), result.getHeight(), null, true);
		} catch (Exception e) {
			
		}
		// Stays null when anything above throws.
		return bordered;
	}

	public static Bitmap createShadow(Bitmap bmp) {
		BlurMaskFilter blurFilter = new BlurMaskFilter(7.0f, BlurMaskFilter.Blur.OUTER);
		Paint shadowPaint = new Paint();
		shadowPaint.setMaskFilter(blurFilter);

		int[] offsetXY = new int[2];
		Bitmap bitmap = Bitmap.createBitmap(bmp);

		// extractAlpha blurs the alpha mask outward and writes into offsetXY where the mask starts
		// relative to the source. Copying gives a mutable ARGB_8888 bitmap to draw on.
		Bitmap shadowImage = bitmap.extractAlpha(shadowPaint, offsetXY)
				.copy(Bitmap.Config.ARGB_8888, true);
		Canvas c = new Canvas(shadowImage);
		// Drawing at the negated offset lines the source up inside its halo.
		c.drawBitmap(bitmap, -offsetXY[0], -offsetXY[1], null);

		return shadowImage;
	}

	public static Bitmap decodeSampledFile(String file, int reqWidth,
			int reqHeight) {
		Bitmap bitmap = null;
		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file, options);

			options.inSampleSize = calculateSampleSize(options, null,
					reqWidth, reqHeight);
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(file, options);
		} catch (Exception | OutOfMemoryError e) {
			
		}
		// Any exception or out-of-memory error leaves bitmap null.
		return bitmap;
	}

	// Returns 0 when the source size is unknown
	public static int calculateSampleSize(BitmapFactory.Options options,
			Bitmap bitmap, int reqWidth, int reqHeight) {
		int height, width;
		// Bounds from options take precedence; bitmap is read only when options is null.
		if (options != null) {
			height = options.outHeight;
			width = options.outWidth;
		} else {
			height = bitmap.getHeight();
			width = bitmap.getWidth();
		}
		int inSampleSize = 0;
		if (height != 0 && width != 0) {
			inSampleSize = 1;
			if (height > reqHeight || width > reqWidth) {
				// The ratio comes from the shorter side. For example, a 4000x3000 image into
				// 800x600 uses round(3000 / 600) = 5.
				if (width > height) {
					inSampleSize = Math.round((float) height
							/ (float) reqHeight);
				} else {
					inSampleSize = Math
							.round((float) width / (float) reqWidth);
				}
			}
		}
		return inSampleSize;
	}
}
