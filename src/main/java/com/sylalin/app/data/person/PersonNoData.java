package com.sylalin.app.data.person;

import com.sylalin.app.data.Entry;

/**
 * The tip shown when a personal page list is empty.
 */
public class PersonNoData extends Entry {

	private static final long serialVersionUID = 1L;

	private String content;
	private String type;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setType(String type) {
		this.type = type;
	}
}
