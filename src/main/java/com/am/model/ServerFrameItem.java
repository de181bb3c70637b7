package com.am.model;

/**
 * One frame from the server's list. The image url is the small picture shown in the grid; the
 * counts are kept as the server sent them.
 */
public class ServerFrameItem {
	String id, imageUrl, largeUrl, demoUrl, size, downloadCount, likeCount;

	public ServerFrameItem(String id, String imageUrl, String largeUrl, String demoUrl, String size,
			String downloadCount, String likeCount) {
		this.id = id;
		this.imageUrl = imageUrl;
		this.largeUrl = largeUrl;
		this.demoUrl = demoUrl;
		this.size = size;
		this.downloadCount = downloadCount;
		this.likeCount = likeCount;
	}

	public String getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLargeUrl() {
		return largeUrl;
	}

	public String getDemoUrl() {
		return demoUrl;
	}

	public String getSize() {
		return size;
	}

	public String getDownloadCount() {
		return downloadCount;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}
}
