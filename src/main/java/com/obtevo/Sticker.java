package com.obtevo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.DisplayMetrics;

/**
 * An item on PhotoSortrView placed by its centre, its scales and its angle in radians. The bounds
 * are the unrotated box around the centre.
 */
public abstract class Sticker {
	protected float centerX, centerY, scaleX = 1, scaleY = 1, angle;
	protected float minX, maxX, minY, maxY;
	protected int width, height;
	protected float startMidX, startMidY;
	protected boolean firstLoad = true;
	protected int displayWidth, displayHeight;

	public Sticker(Resources res) {
		updateMetrics(res);
	}

	public abstract void draw(Canvas canvas);

	public abstract void layoutSticker(Context context, float w, float h);

	public void updateMetrics(Resources res) {
		DisplayMetrics metrics = res.getDisplayMetrics();
		displayWidth = metrics.widthPixels;
		displayHeight = metrics.heightPixels;
	}

	public void setPosition(float x, float y, float scaleX, float scaleY, float angle) {
		float halfWidth = width * scaleX / 2;
		float halfHeight = height * scaleY / 2;
		this.centerX = x;
		this.centerY = y;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.angle = angle;
		minX = x - halfWidth;
		maxX = x + halfWidth;
		minY = y - halfHeight;
		maxY = y + halfHeight;
	}

	public boolean containsPoint(float x, float y) {
		// Turns the point back by the angle, so the test runs against the unrotated box.
		float dx = x - centerX, dy = y - centerY;
		double cos = Math.cos(angle), sin = Math.sin(angle);
		double rx = dx * cos + dy * sin;
		double ry = dy * cos - dx * sin;
		return Math.abs(rx) <= (maxX - minX) / 2 && Math.abs(ry) <= (maxY - minY) / 2;
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public float getAngle() {
		return angle;
	}

	/**
	 * Takes the centre, and the scale and angle the transform says to update. Returns false when
	 * nothing changed.
	 */
	public boolean setTransform(TouchController.Transform transform) {
		float newScaleX = transform.updateScaleXY ? transform.scaleX
				: transform.updateScale ? transform.scale : scaleX;
		float newScaleY = transform.updateScaleXY ? transform.scaleY
				: transform.updateScale ? transform.scale : scaleY;
		float newAngle = transform.updateAngle ? transform.angle : angle;
		if (transform.centerX == centerX && transform.centerY == centerY
				&& newScaleX == scaleX && newScaleY == scaleY && newAngle == angle) {
			return false;
		}
		setPosition(transform.centerX, transform.centerY, newScaleX, newScaleY, newAngle);
		return true;
	}
}
