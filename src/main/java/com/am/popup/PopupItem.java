/*
 * Holds one popup entry: an id reported back on click, an optional title and icon, and a selected
 * flag the popup reads to decide whether a click closes it.
 */
package com.am.popup;

import android.graphics.drawable.Drawable;

public class PopupItem {

	private String title;
	private Drawable icon;
	/**
	 * -1 marks an item with no id, and the no-argument constructor keeps it.
	 */
	private int id = -1;
	private boolean selected;

	public PopupItem(int id, String title, Drawable icon) {
		this.title = title;
		this.icon = icon;
		this.id = id;
	}

	public PopupItem() {
		this(-1, null, null);
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}

	public int getId() {
		return id;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}
}
