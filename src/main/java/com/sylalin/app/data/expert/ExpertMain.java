/*
 * Groups the four lists shown on the expert home screen: banners, speakers, big categories and hot
 * questions, each as a ListEntry. Setters store whichever lists the caller provides. print walks
 * the four lists in that order and calls print on every entry.
 */
package com.sylalin.app.data.expert;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;

public class ExpertMain extends Entry {

	private static final long serialVersionUID = 1968163571427478720L;

	private ListEntry mExpertBanners;
	private ListEntry mExpertSpeakers;
	private ListEntry mExpertBigsorts;
	private ListEntry mExpertHotquestions;
	
	/**
	 * No list is created here, so all four fields start as null.
	 */
	public ExpertMain(){
		super();
	}

	public ListEntry getExpertBanner() {
		return mExpertBanners;
	}

	public void setExpertBanner(ListEntry mExpertBanner) {
		this.mExpertBanners = mExpertBanner;
	}

	public ListEntry getExpertSpeaker() {
		return mExpertSpeakers;
	}

	public void setExpertSpeaker(ListEntry mExpertSpeaker) {
		this.mExpertSpeakers = mExpertSpeaker;
	}

	public ListEntry getExpertBigsort() {
		return mExpertBigsorts;
	}

	public void setExpertBigsort(ListEntry mExpertBigsort) {
		this.mExpertBigsorts = mExpertBigsort;
	}

	public ListEntry getExpertHotquestion() {
		return mExpertHotquestions;
	}

	public void setExpertHotquestion(ListEntry mExpertHotquestion) {
		this.mExpertHotquestions = mExpertHotquestion;
	}
	
	/**
	 * All four lists must be set before this is called. Any list left null throws
	 * NullPointerException when its loop starts, and lists that come after it are then not
	 * printed.
	 */
	@Override
	public void print() {
		for (Entry e : mExpertBanners.getEntries()) {
			e.print();
		}
		
		for (Entry e : mExpertSpeakers.getEntries()) {
			e.print();
		}
		
		for (Entry e : mExpertBigsorts.getEntries()) {
			e.print();
		}
		
		for (Entry e : mExpertHotquestions.getEntries()) {
			e.print();
		}
	}

}
