/*
 * Holds one ticker line: an id, content text, an app string and a ref number. Only content and ref
 * have getters, so readers can get the text and ref but not the id or app.
 */
package com.sylalin.app.data.expert;

import com.sylalin.app.data.Entry;

/**
 * A line of the experts news ticker.
 */
public class ExpertSpeaker extends Entry {

	private static final long serialVersionUID = 1L;

	private int id;
	private String content;
	private String app;
	private int ref;

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public int getRef() {
		return ref;
	}

	public void setRef(int ref) {
		this.ref = ref;
	}
}
