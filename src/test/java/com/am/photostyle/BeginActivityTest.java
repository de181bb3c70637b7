package com.am.photostyle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BeginActivityTest {

	@Test
	public void startOpensTheEditor() {
		BeginActivity begin = Robolectric.buildActivity(BeginActivity.class).setup().get();
		ArrayList<View> start = new ArrayList<View>();
		begin.getWindow().getDecorView().findViewsWithText(start, "Start", View.FIND_VIEWS_WITH_TEXT);
		start.get(0).performClick();
		assertEquals(MainPhotoStyleActivity.class.getName(),
				shadowOf(begin).getNextStartedActivity().getComponent().getClassName());
	}
}
