/*
 * Checks the splash screen, which downloads frames into a large and a small folder on external
 * storage and then opens BeginActivity. The tests cover a full download of 20 frames per folder, a
 * second start that loads frames already present, a card whose folder can't be listed, a device
 * with no network, and the double back press that exits. AppHost.runUntilNextActivity is driven
 * until the splash starts its next screen.
 */
package com.am.photostyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.TextView;

import com.am.utils.DeviceUtils;
import com.pririvia.weddingphotoframes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import standin.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SflashActivityTest {

	@Test
	public void downloadsTheFramesThenOpensHome() throws Exception {
		AppHost.prepareDevice();
		SflashActivity splash = Robolectric.buildActivity(SflashActivity.class).setup().get();
		Intent next = AppHost.runUntilNextActivity(splash, 30000);
		assertEquals(BeginActivity.class.getName(), next.getComponent().getClassName());
		// Each folder ends up with 20 files.
		assertEquals(20, new File(DeviceUtils.sdLargeFolder).list().length);
		assertEquals(20, new File(DeviceUtils.sdSmallFolder).list().length);
		// After a full download the countdown text reads 20.
		assertEquals("20", ((TextView) splash.findViewById(R.id.begin_textview_countDow)).getText().toString());
		Set<String> scanned = new HashSet<>();
		for (int i = 1; i <= 20; i++) {
			// Frame files are named f1 to f20, and the folder paths end with a separator because
			// names are joined without one. Every file must have been passed to the media scanner.
			scanned.add(DeviceUtils.sdLargeFolder + "f" + i);
			scanned.add(DeviceUtils.sdSmallFolder + "f" + i);
		}
		assertEquals(scanned, ShadowMediaScannerConnection.getSavedPaths());
	}

	@Test
	public void framesAlreadyThereAreLoadedNotDownloaded() throws Exception {
		AppHost.prepareDevice();
		Context app = RuntimeEnvironment.getApplication();
		// The folders are built under external storage from the same string resources the app
		// uses.
		File root = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.FolderSDcardRoot));
		File large = new File(root, app.getString(R.string.FolderFrameSDLarge));
		File small = new File(root, app.getString(R.string.FolderFrameSDSmall));
		large.mkdirs();
		small.mkdirs();
		for (int i = 1; i <= 10; i++) {
			new File(large, "x" + i).createNewFile();
			new File(small, "x" + i).createNewFile();
		}
		// The large folder gets 11 files and the small folder only 10.
		new File(large, "x11").createNewFile();
		// 10 small frames are not enough: all 20 of each size are downloaded
		SflashActivity splash = Robolectric.buildActivity(SflashActivity.class).setup().get();
		AppHost.runUntilNextActivity(splash, 30000);
		// The small folder holds 10 old files plus 20 downloaded ones.
		assertEquals(30, small.list().length);

		// A second start finds enough frames in both folders and loads them instead of
		// downloading.
		splash = Robolectric.buildActivity(SflashActivity.class).setup().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// The loading dialog is already showing when setup returns.
		assertEquals("Loading frames...", ((TextView) loading.findViewById(R.id.dialog_progress_tv)).getText().toString());
		Intent next = AppHost.runUntilNextActivity(splash, 25000);
		assertEquals(BeginActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(loading.isShowing());
		assertTrue(splash.isFinishing());
		// Nothing was downloaded this time, so the countdown shows 0.
		assertEquals("0", ((TextView) splash.findViewById(R.id.begin_textview_countDow)).getText().toString());
	}

	// each waits for its splash to open home, so that no sleeping task holds up the next test
	@Test
	public void withoutStorageOrNetworkSaysWhyAndOpensHome() throws Exception {
		// a card whose folders can't be listed (the root is a file) has no frames on it
		File root = new File(Environment.getExternalStorageDirectory(),
				RuntimeEnvironment.getApplication().getString(R.string.FolderSDcardRoot));
		root.getParentFile().mkdirs();
		// The parent folders are made first so that createNewFile can create the root as a plain
		// file.
		root.createNewFile();
		SflashActivity splash = Robolectric.buildActivity(SflashActivity.class).setup().get();
		assertEquals("Storage of sdcard is very low, you can't download frame, you can use frames HD Online",
				ShadowToast.getTextOfLatestToast());
		Intent next = AppHost.runUntilNextActivity(splash, 25000);
		assertEquals(BeginActivity.class.getName(), next.getComponent().getClassName());
		root.delete();

		AppHost.prepareDevice();
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// Wi-Fi, mobile and the active network are all cleared, so the app finds no connection.
		network.setActiveNetworkInfo(null);
		splash = Robolectric.buildActivity(SflashActivity.class).setup().get();
		assertEquals("Can't download frames, please check your internet", ShadowToast.getTextOfLatestToast());
		// The progress dialog then says "Please wait..." rather than "Loading frames...".
		assertEquals("Please wait...", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_progress_tv))
				.getText().toString());
		next = AppHost.runUntilNextActivity(splash, 25000);
		assertEquals(BeginActivity.class.getName(), next.getComponent().getClassName());
		// The large folder exists but stays empty.
		assertEquals(0, new File(DeviceUtils.sdLargeFolder).list().length);
	}

	@Test
	public void backOnceWarnsTwiceExits() throws Exception {
		AppHost.prepareDevice();
		SflashActivity splash = Robolectric.buildActivity(SflashActivity.class).setup().get();
		splash.onBackPressed();
		// The first press only warns.
		assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(splash.isFinishing());
		splash.onBackPressed();
		assertTrue(splash.isFinishing());
		// the downloads end before the next test
		for (int i = 0; i < 600 && splash.downloadedCount < 20; i++)
			AppHost.runUntilNextActivity(splash, 50);
	}
}
