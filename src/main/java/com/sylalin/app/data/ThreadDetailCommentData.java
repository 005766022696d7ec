/*
 * Holds one comment in a thread detail view: author, text, time, floor, several optional linked
 * items each with an id and image, and the comment it replies to. It implements
 * PhotoUtils.Photoable with the big image, so a photo viewer can open the attached picture. A
 * comment can nest another through replyCommentData, forming a chain that ends at null.
 */
package com.sylalin.app.data;

import com.sylalin.app.ui.detailphotoview.PhotoUtils;

public class ThreadDetailCommentData extends Entry implements PhotoUtils.Photoable  {
    private static final long serialVersionUID = 822239634481246981L;

    private User user;
    private String content;
    private Integer threadId;
    private String publishTime;
    /**
     * Primitive fields such as floor, replyPostId and isShowComment default to 0 or false, so an
     * unset value cannot be told apart from a real one.
     */
    private int floor;
    private Integer knowledgeSkillId;
    private Integer mallSkillId;
    private String mallImage;
    private String knowledgeImage;
    /**
     * Id fields for linked items are Integer, so each one may be null when not set.
     */
    private Integer productid;
    private Integer flashId;
    private Integer goodsId;
    private String flashImage;
    private String bigImage;
    private String smallImage;
    private Integer postId;
    private int replyPostId;
    private boolean isShowComment;
    /**
     * Holds the replied-to comment as a full object of this same type, which may itself carry a
     * reply.
     */
    private ThreadDetailCommentData replyCommentData;
    
    public ThreadDetailCommentData getReplyCommentData() {
        return replyCommentData;
    }
    public void setReplyCommentData(ThreadDetailCommentData replyCommentData) {
        this.replyCommentData = replyCommentData;
    }
    /**
     * The boolean accessors follow is/set naming, so the getter is isShowComment and the setter is
     * setShowComment.
     */
    public boolean isShowComment() {
        return isShowComment;
    }
    public void setShowComment(boolean isShowComment) {
        this.isShowComment = isShowComment;
    }
    public int getReplyPostId() {
        return replyPostId;
    }
    public void setReplyPostId(int replyPostId) {
        this.replyPostId = replyPostId;
    }
    public int getFloor() {
        return floor;
    }
    public void setFloor(int floor) {
        this.floor = floor;
    }
    public User getUser() {
        return user;
    }
    public void setUser(User user) {
        this.user = user;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getPublishTime() {
        return publishTime;
    }
    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }
    /**
     * Unboxes the Integer field, so it throws NullPointerException when threadId was never set.
     */
    public int getThreadId() {
        return threadId;
    }
    public void setThreadId(Integer threadId) {
        this.threadId = threadId;
    }
    public Integer getKnowledgeSkillId() {
        return knowledgeSkillId;
    }
    public void setKnowledgeSkillId(Integer knowledgeSkillId) {
        this.knowledgeSkillId = knowledgeSkillId;
    }
    public String getKnowledgeImage() {
        return knowledgeImage;
    }
    public void setKnowledgeImage(String knowledgeImage) {
        this.knowledgeImage = knowledgeImage;
    }
    public Integer getMallSkillId() {
        return mallSkillId;
    }
    public void setMallSkillId(Integer mallSkillId) {
        this.mallSkillId = mallSkillId;
    }
    public String getMallImage() {
        return mallImage;
    }
    public void setMallImage(String mallImage) {
        this.mallImage = mallImage;
    }
    public Integer getProductid() {
        return productid;
    }
    public void setProductid(Integer productid) {
        this.productid = productid;
    }
    public Integer getFlashId() {
        return flashId;
    }
    public void setFlashId(Integer flashId) {
        this.flashId = flashId;
    }
    public Integer getGoodsId() {
        return goodsId;
    }
    public void setGoodsId(Integer goodsId) {
        this.goodsId = goodsId;
    }
    public String getFlashImage() {
        return flashImage;
    }
    public void setFlashImage(String flashImage) {
        this.flashImage = flashImage;
    }
    public String getBigImage() {
        return bigImage;
    }
    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }
    public String getSmallImage() {
        return smallImage;
    }
    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }
    public Integer getPostId() {
        return postId;
    }
    public void setPostId(Integer postId) {
        this.postId = postId;
    }
	@Override
	public int getResId() {
		// Always 0; the picture is offered only through getPhotoUrl.
		return 0;
	}
	@Override
	public String getPhotoUrl() {
		// Returns the big image, which is null when never set; smallImage is not used as a
		// fallback.
		return getBigImage();
	}
	

}
