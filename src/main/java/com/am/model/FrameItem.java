/*
 * Describes a frame that comes from either a drawable resource id or a file path with a frame
 * path. The path constructor leaves resId at 0, which callers treat as "use the path".
 */
package com.am.model;

public class FrameItem {
	int resId;
	String path,framePath;

	public FrameItem(String path, String framePath) {
		this.path = path;
		this.framePath = framePath;
	}
	public FrameItem(int resId) {
		this.resId = resId;
	}
	public int getResId() {
		return resId;
	}
	public String getPath() {
		return path;
	}
	public String getFramePath() {
		return framePath;
	}
	
}
