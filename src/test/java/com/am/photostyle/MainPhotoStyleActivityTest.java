/*
 * Drives the photo editor through the screens a user sees and checks its gallery chooser, crop and
 * filter layers, camera capture and back-key handling. openEditor walks splash, home and Start to
 * reach the editor. The helpers find views by their visible text, tap popup items and grid cells,
 * and read the bitmap an ImageView shows. Stickers live in the static PhotoSortrView.stickers
 * list, which is not tied to one editor, so tests compare counts before and after instead of
 * absolute sizes. capture plays the camera app by copying a picture to the path the editor asked
 * for and delivering RESULT_OK.
 */
package com.am.photostyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.listviewhorizontal.HorizontalListView;
import com.obtevo.BitmapSticker;
import com.obtevo.PhotoSortrView;
import com.pririvia.weddingphotoframes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import standin.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MainPhotoStyleActivityTest {

	/** Splash, home, Start: the editor as the app opens it. */
	public static MainPhotoStyleActivity openEditor() throws Exception {
		AppHost.prepareDevice();
		SflashActivity splash = Robolectric.buildActivity(SflashActivity.class).setup().get();
		// The splash runs until it starts home, and that intent is handed to BeginActivity so home
		// starts as the app would start it.
		Intent home = AppHost.runUntilNextActivity(splash, 30000);
		BeginActivity begin = Robolectric.buildActivity(BeginActivity.class, home).setup().get();
		click(begin, "Start");
		// Under Robolectric, Start only records the editor's intent, so the editor is built from
		// it by hand.
		Intent intent = shadowOf(begin).getNextStartedActivity();
		MainPhotoStyleActivity editor = Robolectric.buildActivity(MainPhotoStyleActivity.class, intent)
				.setup().get();
		// The returned intent is ignored; the call only gives the editor's startup work a short
		// run.
		AppHost.runUntilNextActivity(editor, 300);
		return editor;
	}

	/**
	 * Searches depth-first for the first TextView (buttons included) whose text equals the given
	 * text exactly, and returns null when none matches.
	 */
	static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	static void click(Activity activity, String text) {
		// The text must be on screen, because a null from find makes this throw
		// NullPointerException.
		find(activity.getWindow().getDecorView(), text).performClick();
	}

	/** Taps an item of the popup on screen. */
	static void pick(String item) {
		// Works on the last popup the application showed, and clicks the label's parent row rather
		// than the label.
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((View) find(content, item).getParent()).performClick();
	}

	/** Taps the cell at position of a grid or list on screen, then lets the work finish. */
	static void tap(Activity activity, int id, int position) throws Exception {
		AdapterView<?> list = activity.findViewById(id);
		// getChildAt counts laid-out cells from the first visible one, so position equals the
		// adapter position only while the list is at its top. The same number also serves as the
		// item id.
		list.performItemClick(list.getChildAt(position), position, position);
		AppHost.runUntilNextActivity(activity, 500);
	}

	static Bitmap shown(ImageView view) {
		// Assumes any drawable is a BitmapDrawable; another kind would fail the cast.
		return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	static boolean visible(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static void back(Activity activity) {
		// Calls onKeyDown directly with a down event only; no key-up follows.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Camera, the popup item, then the camera app writes a picture and hands back OK. */
	static void capture(MainPhotoStyleActivity editor, String item) throws Exception {
		click(editor, "Camera");
		pick(item);
		// The camera request is taken from Robolectric's record of activities started for a
		// result; no camera app runs.
		Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(out.getPath().endsWith("/DCIM/image.jpg"));
		// The picture goes to the EXTRA_OUTPUT path and replaces any picture left by an earlier
		// capture, since the editor reads from that path.
		Files.copy(new File("stubs/pictures/Wedding/bride.png").toPath(), new File(out.getPath()).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// The result carries no data intent, so the editor must work from the file it named.
		shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
		AppHost.runUntilNextActivity(editor, 300);
	}

	@Test
	public void choosesAPhotoFromTheGallery() throws Exception {
		MainPhotoStyleActivity editor = openEditor();
		click(editor, "Gallery");
		pick("Choose photo");
		AppHost.runUntilNextActivity(editor, 1000);
		// The folder grid lists two folders.
		assertEquals(2, ((AdapterView<?>) editor.findViewById(R.id.view_sdcard_gr_folder)).getCount());
		tap(editor, R.id.view_sdcard_gr_folder, 0);
		assertTrue(visible(editor, R.id.view_sdcard_gr_image));
		tap(editor, R.id.view_sdcard_gr_image, 0);
		assertNotNull(shown((ImageView) editor.findViewById(R.id.imageview)));
		// Choosing a photo closes the whole chooser.
		assertFalse(visible(editor, R.id.main_view_add_viewChooseImage));
		click(editor, "Gallery");
		pick("Choose photo");
		// Reopening starts at the folder grid again, not at the image grid that was open before.
		assertTrue(visible(editor, R.id.view_sdcard_gr_folder));
		assertFalse(visible(editor, R.id.view_sdcard_gr_image));
	}

	/** The picture of the sticker added last. */
	static Bitmap lastSticker() throws Exception {
		// The bitmap sits in a private field of BitmapSticker and is read by reflection. The list
		// must not be empty, and its last entry must be a BitmapSticker.
		Field picture = BitmapSticker.class.getDeclaredField("bitmap");
		picture.setAccessible(true);
		return (Bitmap) picture.get(PhotoSortrView.stickers.get(PhotoSortrView.stickers.size() - 1));
	}

	@Test
	public void addsAGalleryPhotoAsACroppedFilteredSticker() throws Exception {
		MainPhotoStyleActivity editor = openEditor();
		int before = PhotoSortrView.stickers.size();
		click(editor, "Gallery");
		pick("Add photo");
		AppHost.runUntilNextActivity(editor, 1000);
		tap(editor, R.id.view_sdcard_gr_folder, 0);
		tap(editor, R.id.view_sdcard_gr_image, 0);
		// Adding a photo, unlike choosing one, goes on to the crop layer.
		assertTrue(visible(editor, R.id.main_view_add_viewCropImage));
		click(editor, "Crop");
		ImageView preview = editor.findViewById(R.id.view_crop_image_croped);
		Bitmap cropped = shown(preview);
		assertNotNull(cropped);
		HorizontalListView filters = editor.findViewById(R.id.view_crop_lvh_filter);
		((ViewGroup) filters.getChildAt(0)).getChildAt(3).performClick();
		AppHost.runUntilNextActivity(editor, 1000);
		// The preview now differs from the plain crop.
		assertFalse(cropped.sameAs(shown(preview)));
		((ViewGroup) filters.getChildAt(0)).getChildAt(0).performClick();
		// Cell 0 brings back pixels equal to the crop.
		assertTrue(cropped.sameAs(shown(preview)));
		click(editor, "Done");
		assertEquals(before + 1, PhotoSortrView.stickers.size());
		// The sticker gets the unfiltered crop, because filter 0 was chosen last.
		assertTrue(cropped.sameAs(lastSticker()));
		assertFalse(visible(editor, R.id.main_view_add_viewCropImage));
		assertFalse(visible(editor, R.id.main_view_add_viewChooseImage));
	}

	@Test
	public void takesAPhotoWithTheCamera() throws Exception {
		MainPhotoStyleActivity editor = openEditor();
		capture(editor, "Capture Photo");
		Bitmap photo = shown((ImageView) editor.findViewById(R.id.imageview));
		// The shown photo must keep close to a 4:3 shape: 240/180 ≈ 1.333, within 0.05.
		assertEquals(240 / 180f, photo.getWidth() / (float) photo.getHeight(), 0.05f);
		capture(editor, "Add capture photo");
		// Adding a capture leads to the crop layer, as adding a gallery photo does.
		assertTrue(visible(editor, R.id.main_view_add_viewCropImage));
		assertNotNull(shown((ImageView) editor.findViewById(R.id.view_crop_image_croped)));
	}

	@Test
	public void filtersThePhotoAndRestoresIt() throws Exception {
		MainPhotoStyleActivity editor = openEditor();
		capture(editor, "Capture Photo");
		ImageView photoView = editor.findViewById(R.id.imageview);
		Bitmap photo = shown(photoView);
		// a camera sticker leaves the photo as it is
		capture(editor, "Add capture photo");
		click(editor, "Crop");
		click(editor, "Done");
		click(editor, "Filter");
		assertTrue(visible(editor, R.id.viewF_Filter));
		AppHost.runUntilNextActivity(editor, 300);
		// The filter list holds 13 entries once its loading has had time to run.
		assertEquals(13, ((AdapterView<?>) editor.findViewById(R.id.main_lv_filter)).getCount());
		tap(editor, R.id.main_lv_filter, 3);
		Bitmap filtered = shown(photoView);
		assertFalse(photo.sameAs(filtered));
		tap(editor, R.id.main_lv_filter, 0);
		// Filter 0 hands back the very Bitmap object shown before filtering, not a copy.
		assertSame(photo, shown(photoView));
	}

	@Test
	public void backClosesPanelsThenAsksToGoHome() throws Exception {
		MainPhotoStyleActivity editor = openEditor();
		click(editor, "Text");
		back(editor);
		// With a panel open, back only closes the panel and asks nothing.
		assertFalse(visible(editor, R.id.vF_Text));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		back(editor);
		// With nothing open, back asks before leaving.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to back home?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.runUntilNextActivity(editor, 100);
		// Confirming the dialog finishes the editor.
		assertTrue(editor.isFinishing());
	}

	@Test
	public void backStepsOutOfTheChooserOneLayerAtATime() throws Exception {
		MainPhotoStyleActivity editor = openEditor();
		click(editor, "Gallery");
		pick("Add photo");
		AppHost.runUntilNextActivity(editor, 1000);
		tap(editor, R.id.view_sdcard_gr_folder, 0);
		tap(editor, R.id.view_sdcard_gr_image, 0);
		back(editor);
		// Back from the crop layer returns to the image grid.
		assertFalse(visible(editor, R.id.main_view_add_viewCropImage));
		assertTrue(visible(editor, R.id.view_sdcard_gr_image));
		back(editor);
		// The next back returns to the folder grid while the chooser stays open.
		assertFalse(visible(editor, R.id.view_sdcard_gr_image));
		assertTrue(visible(editor, R.id.view_sdcard_gr_folder));
		assertTrue(visible(editor, R.id.main_view_add_viewChooseImage));
		back(editor);
		// A third back closes the chooser.
		assertFalse(visible(editor, R.id.main_view_add_viewChooseImage));

		// Choosing the photo itself has no crop layer: image grid, folder grid, closed.
		click(editor, "Gallery");
		pick("Choose photo");
		// Folder 1 is tapped this time, and the same layers apply.
		tap(editor, R.id.view_sdcard_gr_folder, 1);
		back(editor);
		assertTrue(visible(editor, R.id.view_sdcard_gr_folder));
		assertFalse(visible(editor, R.id.view_sdcard_gr_image));
		back(editor);
		assertFalse(visible(editor, R.id.main_view_add_viewChooseImage));
		// None of these back presses reached the dialog that asks to go home.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
