/*
 * Carries one album picture between picking and editing, with its source path, a second path, two
 * list positions and two flags. Every field is a plain value with Java's defaults, so paths start
 * null, positions 0 and flags false until set. Nothing here checks that a position is in range.
 */
package com.sylalin.app.data;

/**
 * A picture picked from the album for editing.
 */
public class MultialbumData extends Entry {

	private static final long serialVersionUID = 1L;

	private String imagePath;
	private String createPath;
	/**
	 * position and releasePosition are independent, and setting one never changes the other.
	 */
	private int position;
	private int releasePosition;
	private boolean first;
	private boolean light;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getCreatePath() {
		return createPath;
	}

	public void setCreatePath(String createPath) {
		this.createPath = createPath;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getReleasePosition() {
		return releasePosition;
	}

	public void setReleasePosition(int releasePosition) {
		this.releasePosition = releasePosition;
	}

	public boolean isFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	public boolean isLight() {
		return light;
	}

	public void setLight(boolean light) {
		this.light = light;
	}
}
