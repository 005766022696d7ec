/*
 * Builds a form-encoded body that posts a reply to a thread through Bang.newpost, then parses the
 * server's reply into a post and its author. A caller fills the request with setData, and the
 * request framework then reads getUrl, getPost and getHttpMode. The nested response class is
 * filled by parseFrom once the result arrives. Optional parameters are left out of the body when
 * they are empty strings or zero, so the server only receives fields that carry a value.
 */
package com.sylalin.ams.bang;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.ThreadDetailCommentData;
import com.sylalin.app.data.User;
import com.sylalin.app.data.bang.BangBangThreads;
import com.sylalin.app.model.Logger;
import com.sylalin.app.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮帮详情评论
 */
public class BangDetailCommentRequest extends DefaultAmsRequest {

    /**
     * Form body built by setData; it stays null until setData runs, and getPost returns it
     * unchanged.
     */
    private String postData;

    /**
     * Thread id and content are always appended. Every other parameter is included only when
     * present, and numeric ids of 0 count as absent.
     */
    public void setData(ThreadDetailCommentData post, String parent, String parentPostId, String parentUserId,
            int flash_id, int goods_id) {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.appendRequestParam("post[thread_id]", post.getThreadId()));
        sb.append(AmsSession.appendRequestParam("post[content]", post.getContent()));
        if (!StringUtils.isEmpty(parentPostId))
            sb.append(AmsSession.appendRequestParam("parent_post_id", parentPostId));
        if (!StringUtils.isEmpty(parentUserId))
            sb.append(AmsSession.appendRequestParam("parent_user_id", parentUserId));
        if (!StringUtils.isEmpty(parent))
            sb.append(AmsSession.appendRequestParam("parent", parent));
        // The small image is sent as picurl, but only when the big image is non-empty.
        if (!StringUtils.isEmpty(post.getBigImage()))
            sb.append(AmsSession.appendRequestParam("picurl", post.getSmallImage()));
        // A null or 0 product id is left out; the null check comes first so intValue is never
        // called on null.
        if (post.getProductid() != null && post.getProductid().intValue() != 0)
            sb.append(AmsSession.appendRequestParam("productid", post.getProductid().intValue()));
        if (post.getKnowledgeSkillId() != null && post.getKnowledgeSkillId().intValue() != 0)
            sb.append(AmsSession.appendRequestParam("treasureid", post.getKnowledgeSkillId().intValue()));
        if (flash_id != 0)
            sb.append(AmsSession.appendRequestParam("flash_id", flash_id));
        if (goods_id != 0)
            sb.append(AmsSession.appendRequestParam("goods_id", goods_id));
        // Drops the first character of the joined parameters so the body starts at the thread id
        // parameter, which is always appended first.
        postData = sb.toString().substring(1);
    }

    @Override
    public String getRequestMethod() {
        return "Bang.newpost";
    }

    @Override
    public String getUrl() {
        // Built fresh on each call from the shared host and method prefix, so unlike the other
        // requests here it needs no setData step for the URL.
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHost);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        return sb.toString();
    }
    
    @Override
    public String getPost() {
        return postData;
    }

    /**
     * Returns 1. Among these requests it is the only one that returns 1 and the only one that
     * supplies a post body.
     */
    @Override
    public int getHttpMode() {
        return 1;
    }

    @Override
    public String getPriority() {
        return "high";
    }

    public static final class BangDetailCommentResponse extends GetBaseResponse {

        /**
         * Starts true and is cleared on a non-zero status or a JSON error; callers should check it
         * before using contents.
         */
        private boolean mIsSuccess;
        /**
         * Created in the constructor so getContents never returns null; fields missing from the
         * reply keep the post's defaults.
         */
        private BangBangThreads.BangBangPost contents;

        public BangDetailCommentResponse() {
            mIsSuccess = true;
            contents = new BangBangThreads.BangBangPost();
        }

        @Override
        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        public BangBangThreads.BangBangPost getContents() {
            return contents;
        }

        @Override
        public void parseFrom(AmsResult amsResult) {
            super.parseFrom(amsResult);
            // Any non-zero status counts as failure, and the data is then not parsed at all.
            if (getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            } else {
                Logger.i("getBaseContents().getData():" + getBaseContents().getData());
                try {
                    JSONObject obj = new JSONObject(getBaseContents().getData());
                    /** uDou */
                    contents.setuDou(obj.optInt("score"));
                    // isNull is true both when "post" is missing and when it is JSON null, so in
                    // either case only the score is filled.
                    if(!obj.isNull("post")){
                        JSONObject postObj = obj.optJSONObject("post");
                        /** 帖子id */
                        contents.setId(postObj.optInt("id"));
                        /** 楼数 */
                        contents.setFloor(postObj.optInt("floor"));
                        /** 回复内容 */
                        contents.setContent(postObj.optString("content"));
                        /** 时间 */
                        contents.setH_created(postObj.optString("h_created"));
                        // The user is attached only when the reply carries one; otherwise the
                        // post's user stays unset.
                        if(!postObj.isNull("user")){
                            JSONObject userObj = postObj.optJSONObject("user");
                            User user = new User();
                            /** vip类型 */
                            user.setVip(userObj.optString("vip"));
                            /** 用户名 */
                            user.setRealName(userObj.optString("realname"));
                            /** 用户头像 */
                            user.setAvatar(userObj.optString("avatar"));
                            /** 育儿宝宝时间 */
                            user.setBabyTime(userObj.optString("babytime"));
                            /** 官方认证 */
                            user.setAttest(userObj.optInt("attest"));
                            /** 是否为卖手 */
                            user.setMaiShou(userObj.optInt("maishou"));
                            contents.setUser(user);
                        }  
                    }
                } catch (JSONException e) {
                    // Fields set before the error keep their values, so callers should go by
                    // getIsSuccess rather than by contents.
                    mIsSuccess = false;
                }
            }
        }
    }
}
