/*
 * Sticker that draws a Bitmap rotated about its centre within the bounds kept by Sticker.
 * layoutSticker must run before draw, because it builds the drawable and sets the size. The first
 * layout positions the sticker at the given point and sizes it by scaleRatio; later layouts keep
 * the current centre and scale.
 */
package com.obtevo;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.content.Context;

public class BitmapSticker extends Sticker {

	/**
	 * Transient, so Java serialization skips it; layoutSticker rebuilds it from bitmap.
	 */
	private transient Drawable drawable;
	private Bitmap bitmap;
	/**
	 * This sticker's share of the longer screen side at its first layout.
	 */
	private double scaleRatio = 0.15;

	public BitmapSticker(Bitmap bitmap, Resources res, double scaleRatio) {
		super(res);
		this.bitmap = bitmap;
		this.scaleRatio = scaleRatio;

	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		float cx = (maxX + minX) / 2;
		float cy = (maxY + minY) / 2;
		drawable.setBounds((int) minX, (int) minY, (int) maxX, (int) maxY);
		canvas.translate(cx, cy);
		// angle is in radians and is converted to degrees; the surrounding translations pivot the
		// rotation on the sticker centre.
		canvas.rotate(angle * 180.0f / (float) Math.PI);
		canvas.translate(-cx, -cy);
		drawable.draw(canvas);
		canvas.restore();
	}

	@Override
	public void layoutSticker(Context context, float w, float h) {
		updateMetrics(context.getResources());
		this.startMidX = w;
		this.startMidY = h;
		drawable = new BitmapDrawable(context.getResources(), bitmap);

		width = drawable.getIntrinsicWidth();
		height = drawable.getIntrinsicHeight();
		float s, sy, x, y;
		if (firstLoad) {
			float vw = this.displayWidth;
			float vh = this.displayHeight;

			// Example: a 1080x1920 display with a 400x300 bitmap and ratio 0.15 gives 1920 / 400 *
			// 0.15 = 0.72.
			s = (float) (Math.max(vw, vh) / Math.max(width, height) * scaleRatio);
			sy = s;
			x = w;
			y = h;
			firstLoad = false;
		} else {
			x = this.centerX;
			y = this.centerY;

			s = this.scaleX;
			sy = this.scaleY;
		}
		this.setPosition(x, y, s, sy, this.angle);
	}
}
