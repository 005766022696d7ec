/*
 * Tracks one picture of a post from local file to uploaded image. filePath and pathName describe
 * the local file, imageUrl and imageUrlId the upload, and status its state. Fields start null and
 * 0, so a fresh instance has no upload result until its setters are called.
 */
package com.sylalin.app.data;

/**
 * One picture of a post being written, with its upload state.
 */
public class PublishImageData extends Entry {

	private static final long serialVersionUID = 1L;

	private String filePath;
	private String pathName;
	private String imageUrl;
	private String imageUrlId;
	private int status;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getPathName() {
		return pathName;
	}

	public void setPathName(String pathName) {
		this.pathName = pathName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrlId() {
		return imageUrlId;
	}

	public void setImageUrlId(String imageUrlId) {
		this.imageUrlId = imageUrlId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
