package com.lantemex.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.am.photostyle.BeginActivity;
import com.am.photostyle.MainPhotoStyleActivity;
import com.am.photostyle.SflashActivity;
import com.am.server.ServerUrls;
import com.am.utils.DeviceUtils;
import com.pririvia.weddingphotoframes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import standin.AppHost;

@RunWith(RobolectricTestRunner.class)
public class StreamImageDownloaderTest {

	@Test
	public void theEditorsImageLoaderReadsFramesFromTheServerAndTheSdcard() throws Exception {
		AppHost.prepareDevice();
		Activity splash = Robolectric.buildActivity(SflashActivity.class).setup().get();
		Activity begin = Robolectric.buildActivity(BeginActivity.class, AppHost.runUntilNextActivity(splash, 30000)).setup().get();
		ArrayList<View> start = new ArrayList<View>();
		begin.getWindow().getDecorView().findViewsWithText(start, "Start", View.FIND_VIEWS_WITH_TEXT);
		start.get(0).performClick();
		Robolectric.buildActivity(MainPhotoStyleActivity.class, shadowOf(begin).getNextStartedActivity()).setup();
		Bitmap frame;
		try (InputStream png = new FileInputStream("stubs/frames/default_large/f1.png")) {
			frame = BitmapFactory.decodeStream(png);
		}
		assertTrue(frame.sameAs(MainPhotoStyleActivity.imageLoader.loadImageSync(ServerUrls.largeFramesUrl + "f1.png")));
		assertTrue(frame.sameAs(MainPhotoStyleActivity.imageLoader.loadImageSync("file://" + DeviceUtils.sdLargeFolder + "f1")));
		assertNull(MainPhotoStyleActivity.imageLoader.loadImageSync("ftp://server.example/f1.png"));
	}

	@Test
	public void opensContentAssetsAndDrawablesAndRefusesOtherSchemes() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		StreamImageDownloader downloader = new StreamImageDownloader(app);
		byte[] picture = {1, 2, 3};
		Uri uri = Uri.parse("content://media/external/images/media/1");
		shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
		assertArrayEquals(picture, downloader.getStream(uri.toString(), null).readAllBytes());
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/fonts/font1.ttf")),
				downloader.getStream("assets://fonts/font1.ttf", null).readAllBytes());
		Bitmap drawable = BitmapFactory.decodeStream(downloader.getStream("drawable://" + R.drawable.fmore, null));
		Bitmap resource = BitmapFactory.decodeResource(app.getResources(), R.drawable.fmore);
		assertEquals(resource.getWidth(), drawable.getWidth());
		assertEquals(resource.getHeight(), drawable.getHeight());
		try {
			downloader.getStream("ftp://server.example/f1.png", null);
			fail();
		} catch (UnsupportedOperationException expected) {
		}
	}
}
