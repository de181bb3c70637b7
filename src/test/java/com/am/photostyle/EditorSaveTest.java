/*
 * Checks saving in the editor. Opening it, applying the first frame and pressing Save must write a
 * JPEG named by a 14-digit stamp into the save folder, sized like the picture area, with the
 * frame's corner over a white middle, and must then start the share screen. A second test pins
 * down how removeChar drops a character and pads the string.
 */
package com.am.photostyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.am.model.FrameItem;
import com.am.utils.DeviceUtils;
import com.pririvia.weddingphotoframes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.AppHost;

@RunWith(RobolectricTestRunner.class)
public class EditorSaveTest {

	/**
	 * Compares colours channel by channel with a tolerance under 12 and ignores alpha, because the
	 * picture is read back from a lossy .jpg and cannot match the frame's pixels exactly.
	 */
	static void assertNear(int expected, int actual) {
		assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) < 12);
		assertTrue(Math.abs(Color.green(expected) - Color.green(actual)) < 12);
		assertTrue(Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
	}

	@Test
	public void saveWritesTheComposedPictureThenOpensShare() throws Exception {
		MainPhotoStyleActivity main = EditorFramesTest.openEditor();
		View root = main.getWindow().getDecorView();
		EditorFramesTest.click(root, "Frames");
		AdapterView<?> list = main.findViewById(R.id.list_gallery);
		EditorFramesTest.tap(list, 0);
		// The frame is decoded from the path of adapter item 0, the item tapped above, so its
		// top-left pixel is what the saved picture should show near its corner.
		Bitmap frame = BitmapFactory.decodeFile(((FrameItem) list.getAdapter().getItem(0)).getFramePath());
		EditorFramesTest.click(root, "Save");
		Intent share = AppHost.runUntilNextActivity(main, 10000);
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		File saved = new File(DeviceUtils.sharedImagePath);
		// getParent drops the trailing separator, so one is added back before comparing with
		// saveFolder, which ends with "/".
		assertEquals(DeviceUtils.saveFolder, saved.getParent() + "/");
		// The name doubles as the failure message; it must be exactly fourteen digits followed by
		// ".jpg".
		assertTrue(saved.getName(), saved.getName().matches("\\d{14}\\.jpg"));
		Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
		View image = main.findViewById(R.id.framelayout_Image);
		// The output matches the on-screen picture area, not the size of the frame bitmap.
		assertEquals(image.getWidth(), picture.getWidth());
		assertEquals(image.getHeight(), picture.getHeight());
		// the frame's border over the white picture area
		assertNear(frame.getPixel(0, 0), picture.getPixel(1, 1));
		// With no photo chosen, the middle of the picture stays white.
		assertNear(Color.WHITE, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
	}

	@Test
	public void removeCharDropsEachMatchAndPadsTheEnd() {
		// A string without the character comes back unchanged.
		assertEquals("abc", MainPhotoStyleActivity.removeChar("abc", '-'));
		// Each removal shifts the rest left while the length is kept. "--a-b" loses three dashes,
		// so "ab" is followed by three NUL characters, five characters in all.
		assertEquals("ab\0\0\0", MainPhotoStyleActivity.removeChar("--a-b", '-'));
		// "::" becomes two NULs; trim strips every character up to the space, NUL included, which
		// leaves the empty string.
		assertEquals("", MainPhotoStyleActivity.removeChar("::", ':').trim());
	}
}
