package com.pririvia.hsexitapp.util;

import android.graphics.Bitmap;

/**
 * Plain holder with public fields; selected starts true and icon starts null.
 */
public class Item {
	public String title = "";
	public String description = "";
	public int count = 0;
	public int size = 0;
	public Boolean selected = true;
	public Bitmap icon = null;
}
