/*
 * Holds the data for one thread's detail view: the author, image and comment lists, recommended
 * knowledge and question items, a mall product and category, counters, mood and music settings,
 * and text fields. Each accessor stores or returns its field unchanged with no checks. getThreadId
 * and setThreadId map to mId, and getBgColorType and setBgColorType map to mBgColorType. Three
 * separate numbers identify an instance: the xUtils key id, the thread id mId, and offsetId, which
 * is returned through Offsetable. entryCompare takes its value from Entry's getIndex instead.
 */
package com.sylalin.app.data;

import com.sylalin.app.data.bang.BangData;
import com.sylalin.app.data.mall.MallCategoryEntry;
import com.sylalin.app.data.mall.MallProductEntry;
import com.sylalin.app.data.recommend.BangKnowledgeRecommend;
import com.sylalin.app.data.recommend.BangTopicRecommend;
import com.lidroid.xutils.db.annotation.Id;

public class ThreadDetailData extends Entry implements Offsetable {

	@Id(column = "id")
	private int id;
	/**
	 * Java serialization checks this number; changing it makes instances serialized under the old
	 * value fail to deserialize.
	 */
	private static final long serialVersionUID = -2857096981108657369L;

	private User user;
	private ListEntry imageList;
	private BangKnowledgeRecommend knowledge;
	private BangTopicRecommend questionAnswer;
	private ListEntry commentList;
	/**
	 * Kept as a raw string next to commentList; nothing in this class reads it or derives it from
	 * the list.
	 */
	private String commentListNext;
	private MallProductEntry mall;
	/**
	 * A class-wide constant, separate from the per-instance type and threadType fields, which
	 * callers set on their own.
	 */
	public static final int TYPE = 25;
	private MallCategoryEntry entry;

	/**
	 * The counters and settings from here on are boxed, so null means never set; callers that
	 * unbox them must check for null first.
	 */
	private Integer commentCnt;
	private Integer visitCnt;
	private Integer loveCnt;
	private Integer mood;
	private String moodPic;
	private Integer musicId;
	/**
	 * Primitive, so it reads 0 until setThreadId runs.
	 */
	private int mId;
	private Integer mBgColorType;
	private Integer udouCount;
	private String content;
	private String url;
	private String image;
	private String publishTime;
	private String area;
	private String shareContent;
	private BangData bang;
	private int type;
	private int threadType;
	private String movieContent;
	private Boolean isAnimation;
	/**
	 * Only isTop starts at false; isAnimation and isEssence start as null, so getIsEssence can
	 * return null where getIsTop would not.
	 */
	private Boolean isTop = false;// 置顶
	private Boolean isEssence;// 精华

	public Boolean getIsAnimation() {
		return isAnimation;
	}

	public void setIsAnimation(Boolean isAnimation) {
		this.isAnimation = isAnimation;
	}

	public Boolean getIsTop() {
		return isTop;
	}

	public void setIsTop(Boolean isTop) {
		this.isTop = isTop;
	}

	public Boolean getIsEssence() {
		return isEssence;
	}

	public void setIsEssence(Boolean isEssence) {
		this.isEssence = isEssence;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getCommentCnt() {
		return commentCnt;
	}

	public void setCommentCnt(Integer commentCnt) {
		this.commentCnt = commentCnt;
	}

	public Integer getVisitCnt() {
		return visitCnt;
	}

	public void setVisitCnt(Integer visitCnt) {
		this.visitCnt = visitCnt;
	}

	public Integer getLoveCnt() {
		return loveCnt;
	}

	public void setLoveCnt(Integer loveCnt) {
		this.loveCnt = loveCnt;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public BangData getBang() {
		return bang;
	}

	public void setBang(BangData bang) {
		this.bang = bang;
	}

	public ListEntry getImageList() {
		return imageList;
	}

	public void setImageList(ListEntry imageList) {
		this.imageList = imageList;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public ListEntry getCommentList() {
		return commentList;
	}

	public void setCommentList(ListEntry commentList) {
		this.commentList = commentList;
	}

	public String getCommentListNext() {
		return commentListNext;
	}

	public void setCommentListNext(String commentListNext) {
		this.commentListNext = commentListNext;
	}

	public BangKnowledgeRecommend getKnowledge() {
		return knowledge;
	}

	public void setKnowledge(BangKnowledgeRecommend knowledge) {
		this.knowledge = knowledge;
	}

	public BangTopicRecommend getQuestionAnswer() {
		return questionAnswer;
	}

	public void setQuestionAnswer(BangTopicRecommend questionAnswer) {
		this.questionAnswer = questionAnswer;
	}

	public MallProductEntry getMall() {
		return mall;
	}

	public void setMall(MallProductEntry mall) {
		this.mall = mall;
	}

	public MallCategoryEntry getEntry() {
		return entry;
	}

	public void setEntry(MallCategoryEntry entry) {
		this.entry = entry;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getThreadId() {
		return mId;
	}

	/**
	 * The argument is unboxed into the int field, so passing null throws NullPointerException.
	 */
	public void setThreadId(Integer id) {
		this.mId = id;
	}

	public int getThreadType() {
		return threadType;
	}

	public void setThreadType(int threadType) {
		this.threadType = threadType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Integer getMood() {
		return mood;
	}

	public void setMood(Integer mood) {
		this.mood = mood;
	}

	public String getMoodPic() {
		return moodPic;
	}

	public void setMoodPic(String moodPic) {
		this.moodPic = moodPic;
	}

	public String getMovieContent() {
		return movieContent;
	}

	public void setMovieContent(String movieContent) {
		this.movieContent = movieContent;
	}

	public Integer getMusicId() {
		return musicId;
	}

	public void setMusicId(Integer musicId) {
		this.musicId = musicId;
	}

	public Integer getBgColorType() {
		return mBgColorType;
	}

	public void setBgColorType(Integer mBgColorType) {
		this.mBgColorType = mBgColorType;
	}

	public Integer getUdouCount() {
		return udouCount;
	}

	public void setUdouCount(Integer udouCount) {
		this.udouCount = udouCount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Independent of id and mId. The Offsetable contract exposes it as getOffSetId, while the
	 * setter here is spelled setOffsetId.
	 */
	private int offsetId;

	@Override
	public int getOffSetId() {
		return offsetId;
	}

	public void setOffsetId(int offsetId) {
		this.offsetId = offsetId;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}
	
	@Override
	public long entryCompare() {
		return getIndex();
	}
}
