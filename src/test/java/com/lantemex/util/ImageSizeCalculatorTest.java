package com.lantemex.util;

import static org.junit.Assert.assertEquals;

import android.util.DisplayMetrics;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageSizeCalculatorTest {

	static String size(ImageView view, int maxWidth, int maxHeight) {
		ImageSize size = ImageSizeCalculator.calculateImageSize(view, maxWidth, maxHeight);
		return size.getWidth() + "x" + size.getHeight();
	}

	@Test
	public void eachSideTakesTheFirstKnownSize() {
		DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		assertEquals(screen.widthPixels + "x" + screen.heightPixels, size(view, 0, 0));
		assertEquals("300x200", size(view, 300, 200));
		view.setMaxWidth(150);
		view.setMaxHeight(120);
		assertEquals("150x120", size(view, 300, 200));
		// a wrap_content view's own size is not taken
		view.layout(0, 0, 50, 40);
		assertEquals("150x120", size(view, 300, 200));
		view.setLayoutParams(new LayoutParams(80, LayoutParams.MATCH_PARENT));
		assertEquals("50x40", size(view, 300, 200));
		view.layout(0, 0, 0, 0);
		assertEquals("80x120", size(view, 300, 200));
	}

	@Test
	public void sampleSizeFitsInsideByTheLargerRatioAndCropsByTheSmaller() {
		ImageSize source = new ImageSize(1000, 400);
		ImageSize target = new ImageSize(200, 200);
		assertEquals(4, ImageSizeCalculator.computeImageSampleSize(source, target, ViewScaleType.FIT_INSIDE, true));
		assertEquals(2, ImageSizeCalculator.computeImageSampleSize(source, target, ViewScaleType.CROP, true));
		assertEquals(5, ImageSizeCalculator.computeImageSampleSize(source, target, ViewScaleType.FIT_INSIDE, false));
		assertEquals(2, ImageSizeCalculator.computeImageSampleSize(source, target, ViewScaleType.CROP, false));
		assertEquals(1, ImageSizeCalculator.computeImageSampleSize(new ImageSize(100, 50), target, ViewScaleType.CROP, false));
	}

	@Test
	public void scaleShrinksAlwaysAndEnlargesOnlyWhenStretched() {
		ImageSize target = new ImageSize(200, 200);
		ImageSize large = new ImageSize(1000, 500);
		assertEquals(0.2f, ImageSizeCalculator.computeImageScale(large, target, ViewScaleType.FIT_INSIDE, false), 0.001f);
		assertEquals(0.4f, ImageSizeCalculator.computeImageScale(large, target, ViewScaleType.CROP, false), 0.001f);
		ImageSize small = new ImageSize(100, 50);
		assertEquals(1f, ImageSizeCalculator.computeImageScale(small, target, ViewScaleType.FIT_INSIDE, false), 0.001f);
		assertEquals(2f, ImageSizeCalculator.computeImageScale(small, target, ViewScaleType.FIT_INSIDE, true), 0.001f);
		assertEquals(4f, ImageSizeCalculator.computeImageScale(small, target, ViewScaleType.CROP, true), 0.001f);
	}
}
