/*
 * Describes one movie item in a dynamic feed: thread id, view and comment counts, title and
 * fragment data, plus a thumbnail URL that doubles as its photo. It implements
 * PhotoUtils.Photoable so photo views can show it. It also overrides entryCompare so it is keyed
 * by its thread id.
 */
package com.sylalin.app.data;

import com.sylalin.app.ui.detailphotoview.PhotoUtils;

import java.util.ArrayList;

public class DynamicMovieData extends Entry implements PhotoUtils.Photoable {

	private static final long serialVersionUID = 1L;

	/**
	 * Fixed class-wide type code, separate from the per-instance type field set by setType.
	 */
	public static final int TYPE = 20;

	private int offsetId;
	private String samllUrl;
	private int threadId;
	private int type;
	private int clicks;// 浏览量
	private int replies;// 评论量
	private String fraTitle;
	private String musicId;
	private String movieContent;
	private String title;
	/**
	 * The list reference is stored and returned as given, so changes the caller makes to it show
	 * up here.
	 */
	private ArrayList<String> fraImgArray;

	public String getMovieContent() {
		return movieContent;
	}

	public void setMovieContent(String movieContent) {
		this.movieContent = movieContent;
	}

	public int getThreadId() {
		return threadId;
	}

	public void setThreadId(int thread_id) {
		this.threadId = thread_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getClicks() {
		return clicks;
	}

	public void setClicks(int clicks) {
		this.clicks = clicks;
	}

	public int getReplies() {
		return replies;
	}

	public void setReplies(int replies) {
		this.replies = replies;
	}

	public ArrayList<String> getFraImgArray() {
		return fraImgArray;
	}

	public void setFraImgArray(ArrayList<String> fra_ImgArray) {
		this.fraImgArray = fra_ImgArray;
	}

	public String getFraTitle() {
		return fraTitle;
	}

	public void setFraTitle(String fra_title) {
		this.fraTitle = fra_title;
	}

	public String getMusicId() {
		return musicId;
	}

	public void setMusicId(String music_id) {
		this.musicId = music_id;
	}

	public String getSamllUrl() {
		return samllUrl;
	}

	public void setSamllUrl(String samll_url) {
		this.samllUrl = samll_url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getOffsetId() {
		return offsetId;
	}

	public void setOffsetId(int offsetId) {
		this.offsetId = offsetId;
	}

	@Override
	public long entryCompare() {
		// The int thread id widens to long, so two items with the same thread id give equal keys.
		return threadId;
	}

	@Override
	public int getResId() {
		// Always 0; this item's image comes from getPhotoUrl instead.
		return 0;
	}

	@Override
	public String getPhotoUrl() {
		return getSamllUrl();
	}

}
