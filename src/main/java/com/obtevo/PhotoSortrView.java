/*
 * Custom view that holds and draws stickers and lets the user drag, scale and rotate them. The
 * sticker list is static, so every instance and the static helpers share it. Touches go to a
 * TouchController, which calls back through the ObjectCanvas methods. findStickerAt picks the
 * topmost hit and shows the activity's delete control, and moveSticker brings that sticker to the
 * top. applyTransform reports the current transform, and transformSticker applies a new one and
 * redraws. List order is drawing order, so the last sticker is on top.
 */
package com.obtevo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.am.photostyle.MainPhotoStyleActivity;
import com.pririvia.weddingphotoframes.R;

import java.util.ArrayList;

public class PhotoSortrView extends ViewGroup implements TouchController.ObjectCanvas<Sticker> {
	/**
	 * onDraw paints from index 0 upward, so later entries cover earlier ones.
	 */
	public static ArrayList<Sticker> stickers = new ArrayList<Sticker>();
	/**
	 * Last sticker hit by findStickerAt; this is what deleteSelectedSticker removes.
	 */
	BitmapSticker selectedSticker;
	private TouchController<Sticker> stickerSelector = new TouchController<Sticker>(this);
	private TouchController.TouchPoint gestureState = new TouchController.TouchPoint();
	private boolean showTouchPoints = true;
	/**
	 * Bit flags read by applyTransform: value 2 selects separate X and Y scale flags over a single
	 * averaged scale, and value 1 sets the flag passed with the angle. 1 gives averaged scale with
	 * the angle flag set.
	 */
	private int touchMode = 1;
	private Paint paint = new Paint();

	public PhotoSortrView(Context context) {
		this(context, null);
	}

	public PhotoSortrView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoSortrView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The new sticker is appended, so it is drawn on top. Relaying out every sticker only places
	 * the new one, because a BitmapSticker keeps its centre and scale after its first layout.
	 */
	public void addSticker(Context context, Bitmap drawable, double scaleRatio) {

		Resources res = context.getResources();
		stickers.add(new BitmapSticker(drawable, res, scaleRatio));

		paint.setColor(Color.TRANSPARENT);
		paint.setStrokeWidth(1f);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		setBackgroundColor(Color.TRANSPARENT);

		updateStickers(context);
		invalidate();

	}

	public void deleteSelectedSticker() {
		if (selectedSticker != null) {
			stickers.remove(selectedSticker);
			invalidate();
		} else {
			Toast.makeText(getContext(), "Choose ticker to delete",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * check if sticker list is empty
	 */
	public static Boolean isStickerListEmpty() {
		return stickers.size() == 0;

	}

	/**
	 * clear sticker from sticker list
	 */
	public void clearStickers() {
		try {
			// Walks down from the last index, so a removal never shifts an element still to be
			// visited.
			int i = stickers.size() - 1;
			while (i >= 0) {
				Sticker sticker = stickers.get(i);
				stickers.remove(sticker);
				i--;
			}
		} catch (Exception e) {

		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Do nothing. Layouting is delegated to Stickers.

	}

	public void updateStickers(Context context) {
		int stickerCount = stickers.size();
		for (int i = 0; i < stickerCount; i++) {
			Sticker sticker = stickers.get(i);
			// 200, 150 is the start centre, used only on a sticker's first layout.
			sticker.layoutSticker(context, 200, 150);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Draw the stickers.
		int stickerCount = stickers.size();
		for (int i = 0; i < stickerCount; i++) {
			Sticker sticker = stickers.get(i);
			sticker.draw(canvas);
		}
		if (showTouchPoints) {
			drawTouchPoints(canvas);
		}

		try {
			// Once the list is empty, the activity's delete control slides out; exceptions from
			// that static call are ignored.
			if (isStickerListEmpty()) {
				MainPhotoStyleActivity
						.hideFlipper(
								MainPhotoStyleActivity.deleteTextFlipper,
								R.anim.slide_out_left);
			}
		} catch (Exception e) {

		}

	}

	private void drawTouchPoints(Canvas canvas) {
		if (!gestureState.isDown()) {
			return;
		}
		float xa[] = gestureState.getXs();
		float ya[] = gestureState.getYs();
		float pa[] = gestureState.getPressures();
		// At most two pointers are drawn. Each circle's radius grows with pressure (0.5 gives 50 +
		// 40 = 90), and two points are joined by a line.
		int pointerCount = Math.min(gestureState.getNumTouchPoints(), 2);
		for (int i = 0; i < pointerCount; i++) {
			canvas.drawCircle(xa[i], ya[i], (50 + pa[i] * 80), paint);
		}
		if (pointerCount == 2) {
			canvas.drawLine(xa[0], ya[0], xa[1], ya[1], paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		return stickerSelector.onTouchEvent(ev);

	}

	@Override
	public Sticker findStickerAt(TouchController.TouchPoint gestureState) {
		float touchX = gestureState.getX();
		float touchY = gestureState.getY();
		// Scans from the end so the topmost sticker wins. Every element must be a BitmapSticker,
		// or the cast throws ClassCastException.
		for (int i = (stickers.size() - 1); i >= 0; i--) {
			BitmapSticker sticker = (BitmapSticker) stickers.get(i);

			if (sticker.containsPoint(touchX, touchY)) {

				selectedSticker = sticker;
				MainPhotoStyleActivity
						.showFlipper(MainPhotoStyleActivity.deleteTextFlipper,
								R.anim.slide_in_left);

				return sticker;
			}
		}
		return null;
	}

	public static Boolean isAnyStickerAt(float x, float y) {
		Boolean found = false;
		int i = stickers.size() - 1;
		// Checks every sticker without stopping and changes no selection.
		while (i >= 0) {
			if (stickers.get(i).containsPoint(x, y)) {
				found = true;
			}
			i--;
		}
		return found;
	}

	@Override
	public void moveSticker(Sticker sticker,
			TouchController.TouchPoint gestureState) {
		this.gestureState.set(gestureState);
		if (sticker != null) {
			// Removing and re-adding moves the grabbed sticker to the end, so it is drawn and
			// hit-tested first.
			stickers.remove(sticker);
			stickers.add(sticker);
		}
	}

	@Override
	public void applyTransform(Sticker sticker,
			TouchController.Transform trans) {
		// Passes the centre, the mean of the X and Y scales, both scales and the angle, with flags
		// derived from touchMode.
		trans.set(sticker.getCenterX(), sticker.getCenterY(), ((touchMode & 2) == 0), (sticker
						.getScaleX() + sticker.getScaleY()) / 2, ((touchMode & 2) != 0),
				sticker.getScaleX(), sticker.getScaleY(), ((touchMode & 1) != 0),
				sticker.getAngle());
	}

	@Override
	public boolean transformSticker(Sticker sticker,
			TouchController.Transform trans, TouchController.TouchPoint gestureState) {

		this.gestureState.set(gestureState);
		// Redraws only when the sticker reports that the transform changed it.
		boolean modified = sticker.setTransform(trans);
		if (modified) {
			invalidate();
		}
		return modified;
	}

	@Override
	public boolean onStickerTouch(TouchController.TouchPoint gestureState,
			Sticker sticker) {
		return false;

	}

}
