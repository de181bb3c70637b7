package com.lantemex.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.am.photostyle.MainPhotoStyleActivity;
import com.am.photostyle.MainPhotoStyleActivityTest;
import com.am.server.ServerUrls;
import com.am.utils.DeviceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pririvia.weddingphotoframes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class StreamImageDownloaderTest {

	@Test
	public void theEditorsImageLoaderReadsFramesFromTheServerAndTheSdcard() throws Exception {
		MainPhotoStyleActivityTest.openEditor();
		// the loader's configuration holds this downloader
		Field configuration = ImageLoader.class.getDeclaredField("configuration");
		Field downloader = ImageLoaderConfiguration.class.getDeclaredField("downloader");
		configuration.setAccessible(true);
		downloader.setAccessible(true);
		assertTrue(downloader.get(configuration.get(MainPhotoStyleActivity.imageLoader)) instanceof StreamImageDownloader);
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
