/*
 * Describes one expert organisation: its name, an intro, a list of picture strings and a ListEntry
 * of its experts. The constructor sets nothing, so all four fields start as null until their
 * setters run.
 */
package com.sylalin.app.data.expert;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;

import java.util.ArrayList;

public class ExpertOrginfo extends Entry {

	private static final long serialVersionUID = -4336971949197408873L;

	private String mOrgName;
	private String mIntro;
	private ArrayList<String> mOrgPic;
	private ListEntry mExperinfos;

	public ExpertOrginfo() {
		super();
	}

	public String getOrgName() {
		return mOrgName;
	}

	public void setOrgName(String mOrgName) {
		this.mOrgName = mOrgName;
	}

	public String getIntro() {
		return mIntro;
	}

	public void setIntro(String mIntro) {
		this.mIntro = mIntro;
	}

	public ArrayList<String> getOrgPic() {
		return mOrgPic;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list show up
	 * here.
	 */
	public void setOrgPic(ArrayList<String> mOrgPic) {
		this.mOrgPic = mOrgPic;
	}

	public ListEntry getExperinfos() {
		return mExperinfos;
	}

	public void setExperinfos(ListEntry mExperinfos) {
		this.mExperinfos = mExperinfos;
	}

}
