/*
 * Describes one picture item in a dynamic feed, with small and large image URLs, a thread id and
 * view and comment counts. As a PhotoUtils.Photoable it offers the large picture, and entryCompare
 * keys it by thread id.
 */
package com.sylalin.app.data;

import com.sylalin.app.ui.detailphotoview.PhotoUtils;

public class DynamicPicData extends Entry implements PhotoUtils.Photoable {

	private static final long serialVersionUID = 944852703583776477L;// 数据序列化

	/**
	 * A static field, so one value is shared by every instance, unlike the per-instance type
	 * field.
	 */
	public static int TYPE = 0; // 类型值

	private String smallPic;// 缩略图
	private String bigPic;// 大图
	private int threadId;// 帖子的ID
	private int type;// 类型
	private int clicks;// 浏览量
	private int replies;// 评论量
	private int offsetId;

	public int getThreadId() {
		return threadId;
	}

	public void setThreadId(int thread_id) {
		this.threadId = thread_id;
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

	public String getBigPic() {
		return bigPic;
	}

	public void setBigPic(String bigPic) {
		this.bigPic = bigPic;
	}

	public String getSmallPic() {
		return smallPic;
	}

	public void setSmallPic(String smallPic) {
		this.smallPic = smallPic;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getOffsetId() {
		return offsetId;
	}

	public void setOffsetId(int offsetId) {
		this.offsetId = offsetId;
	}

	@Override
	public long entryCompare() {
		return threadId;
	}

	@Override
	public int getResId() {
		return 0;
	}

	@Override
	public String getPhotoUrl() {
		// Gives the large image, unlike the movie item, which offers its small one.
		return getBigPic();
	}

}
