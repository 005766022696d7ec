package com.sylalin.app.data.mall;

/**
 * Search modes of the mall product search; the name is the mode parameter sent.
 */
public enum MallSearchMode {
	ALL("all");

	private String mName;

	private MallSearchMode(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}
}
