package com.sylalin.app.model;

import java.io.Serializable;

/**
 * One splash screen: its image URL and how long it stays, in seconds.
 */
public class SplashScreenModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String image;
	private String delay;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDelay() {
		return delay;
	}

	public void setDelay(String delay) {
		this.delay = delay;
	}
}
