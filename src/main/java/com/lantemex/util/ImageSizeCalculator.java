/*
 * Works out what size to decode an image at for an ImageView, and by how much to shrink it.
 * calculateImageSize picks each dimension from a fallback chain. computeImageSampleSize turns
 * source and target sizes into an integer subsampling factor. computeImageScale gives the float
 * factor that fits or crops the source into the target. The methods share no state.
 */
package com.lantemex.util;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.utils.L;

import java.lang.reflect.Field;

/**
 * 图片尺寸计算器
 */
public final class ImageSizeCalculator {
	/**
	 * Each dimension takes the first value above 0 from this order: the measured size, the layout
	 * param, the ImageView max, the caller's max, then the screen size. For example, a
	 * MATCH_PARENT width (-1) on a view with getWidth() 0 skips both, so mMaxWidth or later is
	 * used.
	 */
	public static ImageSize calculateImageSize(ImageView imageView, int maxWidth, int maxHeight) {
		DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		// Wrap-content views report no usable size of their own
		int width = lp.width == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : imageView.getWidth();
		if (width <= 0)
			width = lp.width;
		if (width <= 0)
			width = getMaxDimension(imageView, "mMaxWidth");
		if (width <= 0)
			width = maxWidth;
		if (width <= 0)
			width = displayMetrics.widthPixels;
		int height = lp.height == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : imageView.getHeight();
		if (height <= 0)
			height = lp.height;
		if (height <= 0)
			height = getMaxDimension(imageView, "mMaxHeight");
		if (height <= 0)
			height = maxHeight;
		if (height <= 0)
			height = displayMetrics.heightPixels;
		return new ImageSize(width, height);
	}

	private static int getMaxDimension(Object object, String fieldName) {
		int value = 0;
		try {
			// Reads the field declared on ImageView by reflection; on any failure it logs and
			// returns 0, and the caller falls through to the next source.
			Class<?> cls = ImageView.class;
			Field field = cls.getDeclaredField(fieldName);
			field.setAccessible(true);
			int fieldValue = (Integer) field.get(object);
			// Integer.MAX_VALUE counts as no limit and is treated like 0.
			if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
				value = fieldValue;
			}
		} catch (Exception e) {
			L.e(e);
		}
		return value;
	}

	public static int computeImageSampleSize(ImageSize srcSize, ImageSize targetSize, ViewScaleType viewScaleType,
			boolean powerOf2Scale) {
		final int srcWidth = srcSize.getWidth();
		final int srcHeight = srcSize.getHeight();
		final int targetWidth = targetSize.getWidth();
		final int targetHeight = targetSize.getHeight();

		// The target width and height must be non-zero, as integer division by 0 throws
		// ArithmeticException.
		final int widthScale = srcWidth / targetWidth;
		final int heightScale = srcHeight / targetHeight;

		int scale = 1;
		// Example, source 1000x800 and target 200x200. FIT_INSIDE doubles while either half-side /
		// scale reaches the target (500, 250 pass; 125 and 100 fail), giving 4; without
		// powerOf2Scale it takes max(5, 4) = 5. CROP doubles while both pass, giving 4, or takes
		// min(5, 4) = 4. Any other type leaves 1.
		switch (viewScaleType) {
		case FIT_INSIDE:
			if (powerOf2Scale) {
				final int halfWidth = srcWidth / 2;
				final int halfHeight = srcHeight / 2;
				while ((halfWidth / scale) >= targetWidth
						|| (halfHeight / scale) >= targetHeight) { // ||
					scale *= 2;
				}
			} else {
				scale = Math.max(widthScale, heightScale); // max
			}
			break;
		case CROP:
			if (powerOf2Scale) {
				final int halfWidth = srcWidth / 2;
				final int halfHeight = srcHeight / 2;
				while ((halfWidth / scale) >= targetWidth
						&& (halfHeight / scale) >= targetHeight) { // &&
					scale *= 2;
				}
			} else {
				scale = Math.min(widthScale, heightScale); // min
			}
			break;
		}

		// A source smaller than the target gives 0 from the integer divisions; 1 means no
		// subsampling.
		if (scale < 1) {
			scale = 1;
		}

		return scale;
	}

	public static float computeImageScale(ImageSize srcSize, ImageSize targetSize,
			ViewScaleType viewScaleType, boolean stretch) {
		final int srcWidth = srcSize.getWidth();
		final int srcHeight = srcSize.getHeight();
		final int targetWidth = targetSize.getWidth();
		final int targetHeight = targetSize.getHeight();

		final float widthScale = (float) srcWidth / targetWidth;
		final float heightScale = (float) srcHeight / targetHeight;

		int destWidth;
		int destHeight;
		// FIT_INSIDE fits the side with the larger ratio and CROP the smaller; the other side
		// keeps the aspect ratio. With source 1000x800, target 200x200 and FIT_INSIDE, the ratios
		// are 5 and 4, giving 200x160.
		if (viewScaleType == ViewScaleType.FIT_INSIDE
				&& widthScale >= heightScale
				|| viewScaleType == ViewScaleType.CROP
				&& widthScale < heightScale) {
			destWidth = targetWidth;
			destHeight = (int) (srcHeight / widthScale);
		} else {
			destWidth = (int) (srcWidth / heightScale);
			destHeight = targetHeight;
		}
		float scale = 1;
		// Without stretch, the scale applies only if both sides shrink (200 / 1000 = 0.2). With
		// stretch, any change to both sides applies, enlarging included. Otherwise 1 is returned.
		if ((!stretch && destWidth < srcWidth && destHeight < srcHeight)
				|| (stretch && destWidth != srcWidth && destHeight != srcHeight)) {
			scale = (float) destWidth / srcWidth;
		}

		return scale;
	}
}
