/*
 * Holds a folder's key, title and path, but only exposes the title and path.
 */
package com.am.folder;

public class FolderItem {
	private String title;
	private String path;
	private String key;
	public FolderItem(String key, String title, String path) {
		this.title = title;
		this.path = path;
		this.key = key;
	}
	public String getTitle() {
		return title;
	}
	public String getPath() {
		return path;
	}
	
}
