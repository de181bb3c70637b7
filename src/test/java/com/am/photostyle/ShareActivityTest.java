/*
 * Checks the share screen. Each app button must open a chooser aimed at that app with the saved
 * picture and the store text, or show a toast when the app isn't installed, and "Like app" must
 * open the store page. install registers a package plus an activity that answers ACTION_SEND for
 * image/jpeg in Robolectric's package manager. share clicks a button and waits until a new
 * activity or a new toast appears.
 */
package com.am.photostyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.am.utils.DeviceUtils;
import com.pririvia.weddingphotoframes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	static void install(ShareActivity share, String pkg, String activity) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(share.getPackageManager()).installPackage(info);
		ResolveInfo resolve = new ResolveInfo();
		resolve.activityInfo = new ActivityInfo();
		resolve.activityInfo.packageName = pkg;
		resolve.activityInfo.name = activity;
		// Each call adds one more handler for the same send intent, so several apps can be
		// installed side by side.
		shadowOf(share.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), resolve);
	}

	/** Clicks the button, waits for the share task: the app the chooser offers, or null. */
	static String share(ShareActivity share, String button) throws Exception {
		// Toasts are counted before the click, so any toast shown later counts as the outcome.
		int toasts = ShadowToast.shownToastCount();
		EditorFramesTest.click(share.getWindow().getDecorView(), button);
		// Waits for either a started activity or a new toast, whichever comes first.
		EditorFramesTest.waitFor(() -> shadowOf(share).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
		Intent chooser = shadowOf(share).getNextStartedActivity();
		if (chooser == null)
			return null;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The wrapped send intent carries the saved picture as a file URI, along with the Play
		// text string.
		assertEquals(Uri.fromFile(new File(DeviceUtils.sharedImagePath)), target.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(share.getString(R.string.name_share_googlePlay), target.getStringExtra(Intent.EXTRA_TEXT));
		// Returns the package the chooser's intent is pinned to; the toast path returns null
		// instead.
		return target.getPackage();
	}

	@Test
	public void sharesTheSavedPictureThroughInstalledApps() throws Exception {
		MainPhotoStyleActivity main = EditorFramesTest.openEditor();
		EditorFramesTest.click(main.getWindow().getDecorView(), "Save");
		Intent next = AppHost.runUntilNextActivity(main, 10000);
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
		// Only Twitter is installed, so the Instagram button fails.
		install(share, "com.twitter.android", "com.twitter.android.ComposerActivity");
		assertEquals("com.twitter.android", share(share, "Twitter"));
		assertNull(share(share, "Instagram"));
		assertEquals("Install instagram to share your image", ShadowToast.getTextOfLatestToast());
		EditorFramesTest.click(share.getWindow().getDecorView(), "Like app");
		Intent market = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse(share.getString(R.string.link_market)), market.getData());
	}

	@Test
	public void matchesAppsByPackageOrActivityName() throws Exception {
		// The shared path is set directly, so the share screen runs without the editor saving
		// first.
		DeviceUtils.sharedImagePath = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.jpg").getPath();
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		install(share, "com.facebook.katana", "com.facebook.composer.ShareActivity");
		// Gmail isn't installed yet, so Email falls back to the toast.
		assertNull(share(share, "Email"));
		assertEquals("Install gmail to share your image", ShadowToast.getTextOfLatestToast());
		assertEquals("com.facebook.katana", share(share, "Facebook"));
		install(share, "com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
		// After Gmail is installed, the same button finds it.
		assertEquals("com.google.android.gm", share(share, "Email"));
	}
}
