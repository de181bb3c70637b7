package com.pririvia.hsexitapp.util;

import android.graphics.Bitmap;

/**
 * Plain holder with public fields; isVertical starts true and banner starts null.
 */
public class Item {
	public String packageName = "";
	public String bannerUrl = "";
	public int width = 0;
	public int height = 0;
	public Boolean isVertical = true;
	public Bitmap banner = null;
}
