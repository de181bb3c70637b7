package com.am.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SampleSizeTest {

	static BitmapFactory.Options bounds(int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = width;
		options.outHeight = height;
		return options;
	}

	@Test
	public void deviceUtilsTakesTheSmallerRatio() {
		assertEquals(3, DeviceUtils.calculateSampleSize(bounds(4000, 3000), 1000, 1000));
		assertEquals(2, DeviceUtils.calculateSampleSize(bounds(4000, 3000), 2000, 500));
		assertEquals(0, DeviceUtils.calculateSampleSize(bounds(4000, 300), 1000, 1000));
		assertEquals(1, DeviceUtils.calculateSampleSize(bounds(800, 600), 1000, 1000));
		assertEquals(1, DeviceUtils.calculateSampleSize(bounds(0, 0), 1000, 1000));
		// a view not laid out yet has no size: the photo is not shrunk to a dot
		ImageView unlaid = new ImageView(RuntimeEnvironment.getApplication());
		assertEquals(240, DeviceUtils.decodeForView("stubs/pictures/Wedding/bride.png", unlaid).getWidth());
	}

	@Test
	public void imageEffectsScalesByTheShorterSide() {
		assertEquals(5, ImageEffects.calculateSampleSize(bounds(4000, 3000), null, 800, 600));
		assertEquals(6, ImageEffects.calculateSampleSize(bounds(4000, 3000), null, 2000, 500));
		assertEquals(3, ImageEffects.calculateSampleSize(bounds(3000, 4000), null, 1000, 500));
		assertEquals(0, ImageEffects.calculateSampleSize(bounds(1000, 100), null, 100, 300));
		assertEquals(1, ImageEffects.calculateSampleSize(bounds(800, 600), null, 1000, 1000));
		assertEquals(0, ImageEffects.calculateSampleSize(bounds(0, 0), null, 1000, 1000));
		assertEquals(2, ImageEffects.calculateSampleSize(null, Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), 100, 100));
	}
}
