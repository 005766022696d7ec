package com.sylalin.app.data.expert;

import com.sylalin.app.data.Entry;

/**
 * A big category of experts; isPlay asks its cell to play the flip once.
 */
public class ExpertBigsort extends Entry {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String icon;
	private boolean isPlay;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public boolean getIsPlay() {
		return isPlay;
	}

	public void setIsPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}
}
