/*
 * Pairs an int id and name with a list of type strings. The list is stored and returned by
 * reference, and it stays null until setPublishTypeList is called.
 */
package com.sylalin.app.data;

import java.util.ArrayList;

public class PublishTypeData extends Entry {
	private static final long serialVersionUID = -1500991052913432571L;

	private int bangId;
	private String bangName;
	private ArrayList<String> publishTypeList;

	public ArrayList<String> getPublishTypeList() {
		return publishTypeList;
	}

	public void setPublishTypeList(ArrayList<String> publishTypeList) {
		this.publishTypeList = publishTypeList;
	}

	public int getBangId() {
		return bangId;
	}

	public void setBangId(int bangId) {
		this.bangId = bangId;
	}

	public String getBangName() {
		return bangName;
	}

	public void setBangName(String bangName) {
		this.bangName = bangName;
	}

}
