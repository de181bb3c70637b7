package com.am.photostyle;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.am.utils.DeviceUtils;
import com.pririvia.weddingphotoframes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SflashActivityTest {

	@Test
	public void downloadsTheFramesThenOpensHome() throws Exception {
		AppHost.prepareDevice();
		SflashActivity splash = Robolectric.buildActivity(SflashActivity.class).setup().get();
		Intent next = AppHost.runUntilNextActivity(splash, 30000);
		assertEquals(BeginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(20, new File(DeviceUtils.sdLargeFolder).list().length);
		assertEquals(20, new File(DeviceUtils.sdSmallFolder).list().length);
		assertEquals("20", ((TextView) splash.findViewById(R.id.begin_textview_countDow)).getText().toString());
	}
}
