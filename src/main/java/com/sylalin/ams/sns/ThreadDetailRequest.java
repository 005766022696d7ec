/*
 * Builds a GET request for one thread's detail page and parses the server's reply into a single
 * ThreadDetailData. setData(id) must run before getUrl(), because the url field stays null until
 * then. ThreadDetailResponse first lets GetBaseResponse read the envelope. Only when the status is
 * 0 does it parse the data string as one JSON object. It then fills the shared mContent through a
 * chain of private helpers, each copying one block: thread fields, bang, images, author with
 * babies, recommendations and comments. A malformed data string raises JSONException at
 * construction and marks the response failed.
 */
package com.sylalin.ams.sns;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.ams.mall.index.GetListOfAdRequest;
import com.sylalin.app.data.Baby;
import com.sylalin.app.data.ImageData;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.ThreadDetailCommentData;
import com.sylalin.app.data.ThreadDetailData;
import com.sylalin.app.data.User;
import com.sylalin.app.data.bang.BangData;
import com.sylalin.app.data.mall.MallCategoryEntry;
import com.sylalin.app.data.mall.MallProductEntry;
import com.sylalin.app.data.recommend.BangKnowledgeRecommend;
import com.sylalin.app.data.recommend.BangTopicRecommend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadDetailRequest extends DefaultAmsRequest {

    private String url;

    /**
     * Must be called before getUrl(). Each call rebuilds url from scratch, so the last id passed
     * wins. The appends run in a fixed order: host, method prefix, the method name from
     * getRequestMethod(), then the id parameter formatted by AmsSession.appendRequestParam.
     */
    public void setData(int id) {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHostNew);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        sb.append(AmsSession.appendRequestParam("id", id));
        url = sb.toString();
    }

    @Override
    public String getRequestMethod() {
        // This string is also the method segment of the URL that setData builds, so changing it
        // changes the request path.
        return "Thread.Detail";
    }

    @Override
    public String getUrl() {
        // Null until setData has been called.
        return url;
    }

    @Override
    public String getPost() {

        return null;
    }

    @Override
    public int getHttpMode() {

        return 0;
    }

    @Override
    public String getPriority() {

        return "high";
    }

    public static final class ThreadDetailResponse extends GetBaseResponse {

        /**
         * Starts true and is only ever cleared, either by a nonzero envelope status or by a JSON
         * parse failure. A response that is never parsed therefore reports success.
         */
        private boolean mIsSuccess = true;
        /**
         * Created eagerly so getContent() never returns null. After a failure it still holds only
         * ThreadDetailData's defaults.
         */
        private ThreadDetailData mContent = new ThreadDetailData();

        @Override
        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        public ThreadDetailData getContent() {
            return mContent;
        }

        @Override
        public void parseFrom(AmsResult amsResult) {
            // The base class must parse first, since the status and the data string read below
            // come from getBaseContents().
            super.parseFrom(amsResult);
            // Any nonzero status, for example 1, skips all JSON parsing and leaves mContent
            // unfilled.
            if (getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            } else {
                JSONObject json;
                try {
                    String data = getBaseContents().getData();
                    // Only this constructor can throw JSONException here. Every later read uses
                    // opt or isNull, which return defaults instead of throwing.
                    json = new JSONObject(data);
                    setBangDetail(json);
                    setBang(json);
                    setImage(json);
                    // The author is built only when "user" is present and not JSON null.
                    // "baby_list" is looked up on the top-level thread object, not inside "user".
                    if (!json.isNull("user")) {
                        User user = getUser(json);
                        if (!json.isNull("baby_list")) {
                            user.setBabys(this.getBabysData(json));
                        }
                        mContent.setUser(user);
                    }
                    // The three recommendation blocks are optional, and each helper leaves its
                    // mContent field untouched when its block is absent.
                    setBangProductRecommend(json);
                    setBangKnowledgeRecommend(json);
                    setBangTopicRecommend(json);
                    setCommentList(json);

                } catch (JSONException e) {
                    mIsSuccess = false;
                }
            }
        }

        /**
         * Copies the thread's scalar fields. Missing keys fall back to optInt's 0 and optString's
         * empty string, so a thread without "mood" gets mood 0 and one without "area" gets an
         * empty area.
         */
        private void setBangDetail(JSONObject obj) {
            mContent.setThreadId(obj.optInt("id"));
            mContent.setThreadType(obj.optInt("thread_type"));
            mContent.setContent(obj.optString("content"));
            mContent.setShareContent(obj.optString("share_content"));
            mContent.setCommentCnt(obj.optInt("comment_cnt"));
            mContent.setVisitCnt(obj.optInt("visit_cnt"));
            mContent.setLoveCnt(obj.optInt("love_cnt"));
            mContent.setPublishTime(obj.optString("publish_time"));
            mContent.setArea(obj.optString("area"));
            mContent.setCommentListNext(obj.optString("comment_list_next"));

            /** 心情 */
            mContent.setMood(obj.optInt("mood"));

            /** 心情图片 */
            mContent.setMoodPic(obj.optString("mood_pic"));

            /** 观影推荐内容 */
            mContent.setMovieContent(obj.optString("movie_content"));

            /** 正播评论音乐ID */
            mContent.setMusicId(obj.optInt("music_id"));

            /** 分享链接 */
            mContent.setUrl(obj.optString("share_url"));

            /** 分享内容 */
            mContent.setShareContent(obj.optString("share_content"));
        }

        /**
         * Reads the "baby_list" array from the object passed in and turns each element into a
         * Baby, keeping array order. Callers check that the key is not null before calling. Ids,
         * age and birthday are copied as strings, while sex is read as an int.
         */
        private ListEntry getBabysData(JSONObject babysObject) {
            JSONArray babysArray = babysObject.optJSONArray("baby_list");
            JSONObject babyObject;
            Baby baby;
            ListEntry listEntry = new ListEntry();
            for (int i = 0; i < babysArray.length(); i++) {
                baby = new Baby();
                babyObject = babysArray.optJSONObject(i);
                baby.setUserId(babyObject.optString("user_id"));
                baby.setId(babyObject.optString("id"));
                baby.setRealName(babyObject.optString("name"));
                baby.setAvatar(babyObject.optString("avatar"));
                baby.setAge(babyObject.optString("age"));
                baby.setSex(babyObject.optInt("sex"));
                baby.setBirthday(babyObject.optString("birthday"));
                baby.setPregnancy(babyObject.optString("pregnancy"));
                baby.setStatus(babyObject.optString("status"));
                listEntry.add(baby);
            }

            return listEntry;
        }

        /**
         * Only id, name (as the bang name, which the feed parsers also write) and magazine_id are copied. The "bang" object is read without a presence
         * check, unlike the recommendation blocks.
         */
        private void setBang(JSONObject jsonMessage) {

            JSONObject obj = jsonMessage.optJSONObject("bang");
            BangData data = new BangData();
            data.setBangId(obj.optInt("id"));
            data.setBangName(obj.optString("name"));
            data.setMagazineId(obj.optInt("magazine_id"));
            mContent.setBang(data);
        }

        private void setImage(JSONObject jsonMessage) {

            // A missing or non-array "image_list" yields an empty list rather than null, because
            // the loop condition tests array before reading its length.
            JSONArray array = jsonMessage.optJSONArray("image_list");
            JSONObject obj;
            ListEntry listEntry = new ListEntry();
            for (int i = 0; array != null && i < array.length(); i++) {
                obj = array.optJSONObject(i);
                ImageData data = new ImageData();

                // The first image's big picture doubles as the thread's cover image. With no
                // images the cover is never set.
                if (i == 0) {
                    mContent.setImage(obj.optString("bigPic"));
                }
                data.setSmallPic(obj.optString("smallPic"));
                data.setBigPic(obj.optString("bigPic"));
                listEntry.add(data);
            }

            mContent.setImageList(listEntry);

        }

        /**
         * Builds the author from the "user" object. is_vip maps to true only for exactly 1, so 0,
         * 2 or a missing key all give false.
         */
        private User getUser(JSONObject jsonThread) {
            JSONObject obj = jsonThread.optJSONObject("user");
            User user = new User();

            user.setUserId(obj.optString("userid"));
            user.setRealName(obj.optString("realname"));
            user.setAvatar(obj.optString("avatar"));
            user.setLevel(obj.optInt("level"));
            user.setCategory(obj.optInt("category"));
            int vip = obj.optInt("is_vip");
            if (vip == 1) {
                user.setIsVip(true);
            } else {
                user.setIsVip(false);
            }
            user.setMaiShou(obj.optInt("is_maishou"));
            // is_mengzhu is set only when present, which leaves User's own default otherwise.
            // is_maishou instead falls back to 0.
            if (!obj.isNull("is_mengzhu")) {
                user.setIsMengzhu(obj.optInt("is_mengzhu"));
            }
            return user;

        }

        /**
         * is_cat picks the shape of the "recommendedShop" block. A value of 0, which is also what
         * a missing key gives, fills a MallProductEntry through setMall. A value of 1 fills a
         * MallCategoryEntry through setEntry. Any other value sets neither.
         */
        private void setBangProductRecommend(JSONObject jsonThread) {
            JSONObject obj = jsonThread.optJSONObject("recommendedShop");
            if (obj != null) {
                int is_cat = obj.optInt("is_cat");
                switch (is_cat) {
                    case 0:
                        MallProductEntry data = new MallProductEntry();
                        data.setTitle(obj.optString("title"));
                        data.setDescription(obj.optString("description"));
                        data.setPicUrl(obj.optString("pic_url"));
                        data.setOpenId(obj.optString("open_id"));
                        data.setIsTk(obj.optInt("istk"));
                        data.setItemType(obj.optInt("item_type"));

                        mContent.setMall(data);
                        break;
                    case 1:

                        MallCategoryEntry entry = new MallCategoryEntry();

                        entry.setName(obj.optString("title"));
                        entry.setPicUrl(obj.optString("pic_url"));
                        entry.setDescription(obj.optString("description"));
                        entry.setCid(obj.optInt("cid"));

                        // When present, props is wrapped as one jump parameter named "props"
                        // carrying the raw string value, so the list holds exactly one entry.
                        if (!obj.isNull("props")) {
                            ListEntry propsList = new ListEntry();
                            GetListOfAdRequest.JumpParamEntry param = new GetListOfAdRequest.JumpParamEntry();
                            param.setParamName("props");
                            param.setParamValue(obj.optString("props"));
                            propsList.add(param);
                            entry.setValListEntry(propsList);
                        }
                        mContent.setEntry(entry);

                        break;
                }

            }
        }

        /**
         * Copies the "knowledge" block only when it is a JSON object. Otherwise the knowledge
         * field stays unset.
         */
        private void setBangKnowledgeRecommend(JSONObject jsonThread) {
            JSONObject obj = jsonThread.optJSONObject("knowledge");

            if (obj != null) {
                BangKnowledgeRecommend data = new BangKnowledgeRecommend();
                data.setTitle(obj.optString("title"));
                data.setIntro(obj.optString("intro"));
                data.setSkillId(obj.optInt("skill_id"));
                data.setThreadId(obj.optInt("thread_id"));
                mContent.setKnowledge(data);
            }
        }

        private void setBangTopicRecommend(JSONObject jsonThread) {
            // Likewise, "question_answer" is copied only when it is a JSON object, pairing the
            // question text with its answer and two ids.
            JSONObject obj = jsonThread.optJSONObject("question_answer");

            if (obj != null) {
                BangTopicRecommend data = new BangTopicRecommend();
                data.setQuestion(obj.optString("question"));
                data.setAnswer(obj.optString("answer"));
                data.setQuestionId(obj.optInt("question_id"));
                data.setThreadId(obj.optInt("thread_id"));
                mContent.setQuestionAnswer(data);
            }
        }

        /**
         * Builds one ThreadDetailCommentData per element of "comment_list", in server order. When
         * the key is absent the list ends up empty. Each comment's author is parsed inline with
         * the same rules as getUser, and the comment's own "baby_list" is attached to that author.
         */
        private void setCommentList(JSONObject json) {
            JSONArray array = json.optJSONArray("comment_list");
            JSONObject obj;
            ListEntry listEntry = new ListEntry();
            ThreadDetailCommentData data;
            for (int i = 0; array != null && i < array.length(); i++) {
                obj = array.optJSONObject(i);
                data = new ThreadDetailCommentData();
                data.setPostId(obj.optInt("id"));
                data.setFloor(obj.optInt("floor"));
                data.setReplyPostId(obj.optInt("replyPostId"));
                JSONObject userObj = obj.optJSONObject("user");

                User user = new User();
                user.setUserId(userObj.optString("userid"));
                user.setRealName(userObj.optString("realname"));
                user.setAvatar(userObj.optString("avatar"));
                user.setLevel(userObj.optInt("level"));
                user.setCategory(userObj.optInt("category"));
                int vip = userObj.optInt("is_vip");
                if (vip == 1) {
                    user.setIsVip(true);
                } else {
                    user.setIsVip(false);
                }
                user.setMaiShou(userObj.optInt("is_maishou"));
                if (!userObj.isNull("is_mengzhu")) {
                    user.setIsMengzhu(userObj.optInt("is_mengzhu"));
                }

                if (!obj.isNull("baby_list")) {
                    user.setBabys(this.getBabysData(obj));
                }

                data.setUser(user);
                data.setContent(obj.optString("content"));

                data.setPublishTime(obj.optString("publish_time"));

                // pic, share and the three share kinds are each read only when present and not
                // JSON null. A comment may therefore carry none, some or all of them.
                if (!obj.isNull("pic")) {
                    JSONObject picObj = obj.optJSONObject("pic");
                    data.setBigImage(picObj.optString("bigPic"));
                    data.setSmallImage(picObj.optString("smallPic"));
                }

                if (!obj.isNull("share")) {
                    JSONObject shareObj = obj.optJSONObject("share");

                    if (!shareObj.isNull("knowledge")) {
                        JSONObject kObj = shareObj.optJSONObject("knowledge");
                        data.setKnowledgeSkillId(kObj.optInt("skill_id"));
                        data.setKnowledgeImage(kObj.optString("image"));
                    }

                    if (!shareObj.isNull("mall")) {
                        JSONObject mObj = shareObj.optJSONObject("mall");
                        data.setMallSkillId(mObj.optInt("skill_id"));
                        data.setMallImage(mObj.optString("image"));
                    }

                    // A flash share carries three ids plus an image, while knowledge and mall
                    // shares carry one skill id and an image each.
                    if (!shareObj.isNull("flash")) {
                        JSONObject fObj = shareObj.optJSONObject("flash");
                        data.setProductid(fObj.optInt("productid"));
                        data.setFlashId(fObj.optInt("flash_id"));
                        data.setGoodsId(fObj.optInt("goods_id"));
                        data.setFlashImage(fObj.optString("image"));
                    }

                }

                listEntry.add(data);

            }

            mContent.setCommentList(listEntry);
        }

    }

}
