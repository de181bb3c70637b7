/*
 * Sends hand-built touch events to the editor's picture area. They check that one finger drags and
 * two fingers scale and turn either the photo or a selected sticker, and that text from the text
 * panel becomes a sticker holding all its lines. touch builds a single MotionEvent with one
 * pointer per x, y pair, and moved reads the photo's image matrix without its translation.
 * PhotoSortrView.stickers is cleared where touches must reach the photo or a known first sticker
 * is needed.
 */
package com.am.photostyle;

import static com.am.photostyle.MainPhotoStyleActivityTest.click;
import static com.am.photostyle.MainPhotoStyleActivityTest.openEditor;
import static com.am.photostyle.MainPhotoStyleActivityTest.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtevo.PhotoSortrView;
import com.obtevo.Sticker;
import com.pririvia.weddingphotoframes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainPhotoStyleTouchTest {

	/** One touch event with a finger at each x, y pair, sent to the view as the screen would. */
	static void touch(View view, int action, float... xy) {
		// An odd trailing value is ignored, so five numbers make two pointers.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			// Pointer ids run 0, 1, … in argument order, so the second pair is always pointer 1.
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
			at[i].pressure = 1;
		}
		// Down time and event time are both 0, and x and y precision are 1. The event goes through
		// dispatchTouchEvent as the screen would send it.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * ACTION_POINTER_DOWN for pointer index 1: shift binds tighter than |, so 1 << 8 is 256, and
	 * with action 5 this gives 261, a second finger going down.
	 */
	static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

	static float[] moved(ImageView view, float x, float y) {
		float[] v = { x, y };
		// mapVectors leaves out translation, so (1, 0) shows only the photo's scale and turn.
		view.getImageMatrix().mapVectors(v);
		return v;
	}

	@Test
	public void dragsPinchesAndTurnsThePhoto() throws Exception {
		MainPhotoStyleActivity editor = openEditor();
		MainPhotoStyleActivityTest.capture(editor, "Capture Photo");
		// With no stickers, touches land on the photo.
		PhotoSortrView.stickers.clear();
		View picture = editor.findViewById(R.id.framelayout_Image);
		ImageView photo = editor.findViewById(R.id.imageview);
		touch(picture, MotionEvent.ACTION_DOWN, 50, 100);
		touch(picture, MotionEvent.ACTION_MOVE, 80, 140);
		touch(picture, MotionEvent.ACTION_UP, 80, 140);
		float[] origin = { 0, 0 };
		photo.getImageMatrix().mapPoints(origin);
		// The photo started at (0, 0), so the drag from (50, 100) to (80, 140) moves its origin to
		// (30, 40).
		assertEquals(30, origin[0], 0.01f);
		assertEquals(40, origin[1], 0.01f);

		touch(picture, MotionEvent.ACTION_DOWN, 50, 100);
		// The two fingers are 100 apart on a horizontal line.
		touch(picture, SECOND_DOWN, 50, 100, 150, 100);
		// Spreading them to 200 apart doubles the scale, so the unit vector maps to (2, 0).
		touch(picture, MotionEvent.ACTION_MOVE, 0, 100, 200, 100);
		float[] unit = moved(photo, 1, 0);
		assertEquals(2, unit[0], 0.01f);
		assertEquals(0, unit[1], 0.01f);
		// The fingers are still 200 apart but now lie on a vertical line, a quarter turn with no
		// further scaling. The unit vector therefore maps to (0, ±2); the sign depends on the turn
		// direction, so only its size is checked.
		touch(picture, MotionEvent.ACTION_MOVE, 100, 200, 100, 0);
		unit = moved(photo, 1, 0);
		assertEquals(0, unit[0], 0.01f);
		assertEquals(2, Math.abs(unit[1]), 0.01f);
	}

	@Test
	public void selectsMovesScalesTurnsAndDeletesAStickerByTouch() throws Exception {
		MainPhotoStyleActivity editor = openEditor();
		PhotoSortrView.stickers.clear();
		click(editor, "Text");
		click(editor, "OK");
		// OK with the field untouched still adds a sticker, the only one after the clear.
		Sticker sticker = PhotoSortrView.stickers.get(0);
		View delete = editor.findViewById(R.id.main_ibt_deleteText);
		// Delete with no sticker selected only shows a toast and keeps the sticker.
		editor.del_text_onclick(delete);
		assertEquals("Choose ticker to delete", ShadowToast.getTextOfLatestToast());
		assertEquals(1, PhotoSortrView.stickers.size());

		View picture = editor.findViewById(R.id.framelayout_Image);
		float x = sticker.getCenterX(), y = sticker.getCenterY(), scale = sticker.getScaleX();
		// Touching the sticker's centre selects it and shows the delete control.
		touch(picture, MotionEvent.ACTION_DOWN, x, y);
		assertTrue(visible(editor, R.id.mainViewFDeleteText));
		touch(picture, MotionEvent.ACTION_MOVE, x - 30, y + 20);
		touch(picture, MotionEvent.ACTION_UP, x - 30, y + 20);
		// The sticker follows the finger, so its centre moves by (−30, +20).
		assertEquals(x - 30, sticker.getCenterX(), 0.01f);
		assertEquals(y + 20, sticker.getCenterY(), 0.01f);

		x -= 30;
		y += 20;
		touch(picture, MotionEvent.ACTION_DOWN, x, y);
		// The second finger goes down 20 to the right of the first.
		touch(picture, SECOND_DOWN, x, y, x + 20, y);
		// Moving the second finger to 40 below the first doubles the distance and turns the pair
		// from pointing right to pointing down: scale 2× and angle π/2.
		touch(picture, MotionEvent.ACTION_MOVE, x, y, x, y + 40);
		assertEquals(2 * scale, sticker.getScaleX(), 0.01f);
		assertEquals(Math.PI / 2, sticker.getAngle(), 0.01f);
		touch(picture, MotionEvent.ACTION_UP, x, y + 40);

		// With the sticker selected, delete removes it.
		delete.performClick();
		assertTrue(PhotoSortrView.stickers.isEmpty());
	}

	/** OK, once the text has been laid out; the new sticker's picture holds all of its lines. */
	static void addWholeText(MainPhotoStyleActivity editor, TextView text) throws Exception {
		// Runs pending main-thread work so the text view has a layout to measure before OK is
		// pressed.
		shadowOf(Looper.getMainLooper()).idle();
		click(editor, "OK");
		Bitmap sticker = MainPhotoStyleActivityTest.lastSticker();
		Layout lines = text.getLayout();
		// The sticker bitmap must be at least as tall as the laid-out text and at least as wide as
		// each line, so no line is clipped.
		assertTrue(lines.getHeight() <= sticker.getHeight());
		for (int i = 0; i < lines.getLineCount(); i++)
			assertTrue(lines.getLineMax(i) <= sticker.getWidth());
	}

	@Test
	public void addsStyledTextAsASticker() throws Exception {
		MainPhotoStyleActivity editor = openEditor();
		int before = PhotoSortrView.stickers.size();
		click(editor, "Text");
		assertTrue(visible(editor, R.id.vF_Text));
		EditText field = editor.findViewById(R.id.photo_edittext);
		TextView text = editor.findViewById(R.id.main_tv_text);
		field.setText("Happily ever after");
		// The text panel starts with the typeface of font cell 1.
		assertSame(((TextView) editor.findViewById(R.id.font_text_1)).getTypeface(), text.getTypeface());
		addWholeText(editor, text);
		click(editor, "Text");
		field.setText("Just married");
		TextView font5 = editor.findViewById(R.id.font_text_5);
		font5.performClick();
		ViewGroup panel = (ViewGroup) field.getParent();
		((ViewGroup) ((ViewGroup) panel.getChildAt(2)).getChildAt(0)).getChildAt(5).performClick();
		// The preview text view mirrors the edit field.
		assertEquals("Just married", text.getText().toString());
		assertSame(font5.getTypeface(), text.getTypeface());
		assertEquals(Color.RED, text.getCurrentTextColor());
		addWholeText(editor, text);
		// OK closes the text panel.
		assertFalse(visible(editor, R.id.vF_Text));
		assertEquals(before + 2, PhotoSortrView.stickers.size());
		View stickers = editor.findViewById(R.id.main_photoView);
		// The sticker view is drawn into an ARGB bitmap and pure red pixels are counted; at least
		// one must equal Color.RED exactly.
		Bitmap drawn = Bitmap.createBitmap(stickers.getWidth(), stickers.getHeight(), Bitmap.Config.ARGB_8888);
		stickers.draw(new Canvas(drawn));
		int red = 0;
		for (int px = 0; px < drawn.getWidth(); px++)
			for (int py = 0; py < drawn.getHeight(); py++)
				if (drawn.getPixel(px, py) == Color.RED)
					red++;
		assertTrue(red > 0);
	}
}
