package com.pririvia.hsexitapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.am.photostyle.BeginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.FileInputStream;

import standin.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ExitAppActivityTest {
	BeginActivity begin;
	IntentForResult asked;

	/** Home with its banner loaded, then back: the exit dialog it asks for. */
	ExitAppActivity openExitDialog() throws Exception {
		AppHost.prepareDevice();
		begin = Robolectric.buildActivity(BeginActivity.class).setup().get();
		for (int i = 0; i < 200 && AdController.adData.banner == null; i++)
			AppHost.runUntilNextActivity(begin, 50);
		begin.onBackPressed();
		asked = shadowOf(begin).getNextStartedActivityForResult();
		return Robolectric.buildActivity(ExitAppActivity.class, asked.intent).setup().get();
	}

	@Test
	public void backShowsTheBannerAndYesClosesHome() throws Exception {
		ExitAppActivity exit = openExitDialog();
		BitmapDrawable banner = (BitmapDrawable) exit.findViewById(ResourceIds.ViewIds.bannerImage).getBackground();
		try (FileInputStream png = new FileInputStream("stubs/vendor/banner.png")) {
			assertTrue(banner.getBitmap().sameAs(BitmapFactory.decodeStream(png)));
		}
		exit.findViewById(ResourceIds.ViewIds.yesButton).performClick();
		assertTrue(exit.isFinishing());
		shadowOf(begin).receiveResult(asked.intent, shadowOf(exit).getResultCode(), null);
		assertTrue(begin.isFinishing());
	}

	@Test
	public void noKeepsHomeAndTheBannerOpensItsApp() throws Exception {
		ExitAppActivity exit = openExitDialog();
		exit.findViewById(ResourceIds.ViewIds.bannerImage).performClick();
		assertEquals("market://details?id=com.example.sampleapp",
				shadowOf(exit).getNextStartedActivity().getDataString());
		exit.findViewById(ResourceIds.ViewIds.noButton).performClick();
		assertTrue(exit.isFinishing());
		shadowOf(begin).receiveResult(asked.intent, shadowOf(exit).getResultCode(), null);
		assertFalse(begin.isFinishing());
	}

	@Test
	public void moreListsTheVendorsAppsAndATapOpensOne() throws Exception {
		ExitAppActivity exit = openExitDialog();
		exit.findViewById(ResourceIds.ViewIds.moreButton).performClick();
		Intent intent = shadowOf(exit).getNextStartedActivity();
		MoreAppActivity more = Robolectric.buildActivity(MoreAppActivity.class, intent).setup().get();
		ListView list = waitForList(more);
		String[] names = {"Sample App", "Photo Notes", "Color Puzzle"};
		assertEquals(names.length, list.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], ((TextView) row.findViewById(ResourceIds.ViewIds.moreButton)).getText().toString());
		}
		list.performItemClick(null, 1, 1);
		assertEquals("market://details?id=com.example.app1",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		// a row reused before its logo arrives keeps the logo of the app it shows now (the list is
		// not laid out, so only these rows fetch logos)
		more = Robolectric.buildActivity(MoreAppActivity.class, intent).create().start().resume().get();
		list = waitForList(more);
		ImageView logo = (ImageView) list.getAdapter().getView(1, null, list).findViewById(ResourceIds.ViewIds.yesButton);
		for (int i = 0; i < 200 && logo.getDrawable() == null; i++)
			AppHost.runUntilNextActivity(more, 50);
		View row = list.getAdapter().getView(0, null, list);
		list.getAdapter().getView(1, row, list);
		AppHost.runUntilNextActivity(more, 1000);
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) row.findViewById(ResourceIds.ViewIds.yesButton)).getDrawable();
		assertTrue(shown.getBitmap().sameAs(BitmapFactory.decodeFile("stubs/vendor/com.example.app1.png")));
	}

	@Test
	public void unreadableAppsShowTheErrorAndTryAgainFetchesThem() throws Exception {
		AppHost.prepareDevice();
		AdController.moreAppData = "Service Unavailable";
		MoreAppActivity more = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
		View error = more.findViewById(ResourceIds.ViewIds.errorLayout);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(View.GONE, more.findViewById(ResourceIds.ViewIds.progressBar).getVisibility());
		ListView list = (ListView) more.findViewById(ResourceIds.ViewIds.moreAppsList);
		assertNull(list.getAdapter());
		((ViewGroup) error).getChildAt(0).performClick();
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(3, waitForList(more).getAdapter().getCount());
		assertEquals(View.GONE, error.getVisibility());
	}

	ListView waitForList(MoreAppActivity more) throws Exception {
		ListView list = (ListView) more.findViewById(ResourceIds.ViewIds.moreAppsList);
		for (int i = 0; i < 200 && list.getAdapter() == null; i++)
			AppHost.runUntilNextActivity(more, 50);
		return list;
	}
}
