/*
 * Builds the request URL for the user.dynamic call and parses the reply into a PersonDynamicData
 * that holds two lists. Callers run one setData overload to fill url before getUrl is read.
 * UserDynamicResponse.parseFrom then walks the returned JSON array and dispatches each entry by
 * its numeric type to a static helper that turns the content object into a data model. Picture and
 * movie entries go to the picture list, while follow, thread-comment, thread and question entries
 * go to the dynamic list. The helpers share the user, bang, image and baby parsers, which read
 * nested user, bang, image_list and baby_list keys.
 */
package com.sylalin.ams.user;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.Baby;
import com.sylalin.app.data.DynamicMovieData;
import com.sylalin.app.data.DynamicPicData;
import com.sylalin.app.data.ImageData;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.ThreadDetailCommentData;
import com.sylalin.app.data.ThreadDetailData;
import com.sylalin.app.data.User;
import com.sylalin.app.data.bang.BangData;
import com.sylalin.app.data.person.PersonAskQuestionData;
import com.sylalin.app.data.person.PersonAttentionData;
import com.sylalin.app.data.person.PersonDynamicData;
import com.sylalin.app.data.person.PersonThreadCommentData;
import com.sylalin.app.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request keeps no state other than url, so getUrl returns null until a setData overload has
 * run.
 */
public class UserDynamicRequest extends DefaultAmsRequest {

    /**
     * Each setData call rebuilds this URL from scratch; it is null until one of them has run.
     */
    private String url;

    @Override
    public String getRequestMethod() {
        return "user.dynamic";
    }

    /**
     * mIsSuccess starts true and only parseFrom clears it, so reading it before parseFrom reports
     * success.
     */
    public static final class UserDynamicResponse extends GetBaseResponse {
        private boolean mIsSuccess = true;
        /**
         * The two lists of this object are replaced only when the status is 0 and the data parses;
         * on failure callers see whatever a fresh PersonDynamicData holds.
         */
        private PersonDynamicData mContents = new PersonDynamicData();

        @Override
        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        public PersonDynamicData getContent() {
            return mContents;
        }

        @Override
        public void parseFrom(AmsResult amsResult) {
            super.parseFrom(amsResult);
            // Any non-zero status counts as failure, and the data string is then not examined at
            // all.
            if (getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            } else {
                // Both lists are built locally and attached to mContents only after the whole
                // array parses, so a JSON error never leaves partial lists in mContents.
                ListEntry picListEntry = new ListEntry();
                ListEntry dynamicListEntry = new ListEntry();
                String data = this.getBaseContents().getData();
                // The literal text false means there is no activity; it yields two empty lists and
                // still counts as success.
                if (data.equals("false")) {
                    mContents.setDynamicListEntry(dynamicListEntry);
                    mContents.setPicsListEntry(picListEntry);
                } else {
                    try {
                        JSONArray arrays = new JSONArray(data);
                        // Entries are routed by type: DynamicPicData.TYPE and 20 go to the picture
                        // list, while 12, 24, 25 and 9 go to the dynamic list. Any other type is
                        // dropped silently.
                        for (int i = 0; i < arrays.length(); i++) {
                            JSONObject obj = arrays.optJSONObject(i);
                            // optInt yields 0 when a key is missing or not numeric, so entries
                            // without offset_id or thread_id get 0 rather than failing.
                            int type = obj.optInt("type");
                            int offset_id = obj.optInt("offset_id");
                            int thread_id = obj.optInt("thread_id");
                            if (type == DynamicPicData.TYPE) {
                                DynamicPicData picEntry = getDynamicPicData(obj
                                        .optJSONObject("content"));
                                // The index is the entry's position in the server array, not its
                                // position in the target list, so indexes within one list can skip
                                // numbers. For example, a pic at 0, a follow entry at 1 and a pic
                                // at 2 give the picture list indexes 0 and 2.
                                picEntry.setIndex(i);
                                picEntry.setThreadId(thread_id);
                                picEntry.setType(type);
                                picEntry.setOffsetId(offset_id);
                                picListEntry.add(picEntry);
                            } else if (type == 20) {
                                JSONObject content = obj.optJSONObject("content");
                                DynamicMovieData movieEntry = getDynamicMovieData(content);
                                movieEntry.setThreadId(thread_id);
                                movieEntry.setOffsetId(offset_id);
                                movieEntry.setType(type);
                                movieEntry.setIndex(i);
                                // The single content object is wrapped in brackets so the stored
                                // text reads as a one-element JSON array. For example,
                                // {"title":"a"} becomes [{"title":"a"}].
                                movieEntry.setMovieContent("[" + content.toString() + "]");
                                picListEntry.add(movieEntry);
                            } else if (type == 12) {
                                // Follow entries record no thread id; only type, offset and index
                                // are copied from the outer object.
                                PersonAttentionData attentionData = getPersonAttentionData(obj.optJSONObject("content"));
                                attentionData.setType(type);
                                attentionData.setOffsetId(offset_id);
                                attentionData.setIndex(i);
                                dynamicListEntry.add(attentionData);
                            } else if (type == 24) {
                                // Thread-comment entries also take no outer thread id; their
                                // thread id comes from the nested thread object instead.
                                PersonThreadCommentData threadCommentData = getThreadCommentData(obj.optJSONObject("content"));
                                threadCommentData.setType(type);
                                threadCommentData.setOffsetId(offset_id);
                                threadCommentData.setIndex(i);
                                dynamicListEntry.add(threadCommentData);
                            } else if (type == 25) {
                                // isNull is true for a missing key as well as for JSON null, so
                                // thread entries without content are skipped instead of being
                                // added empty.
                                if (!obj.isNull("content")) {
                                    ThreadDetailData threadDetailData = setThreadList(obj.optJSONObject("content"));
                                    threadDetailData.setType(type);
                                    threadDetailData.setOffsetId(offset_id);
                                    threadDetailData.setIndex(i);
                                    dynamicListEntry.add(threadDetailData);
                                }
                            } else if (type == 9) {
                                // Question entries follow the same rule: without content they are
                                // skipped, and the index gap stays.
                                if (!obj.isNull("content")) {
                                    PersonAskQuestionData askQuestionData = getAskQuestionData(obj.optJSONObject("content"));
                                    askQuestionData.setType(type);
                                    askQuestionData.setOffsetId(offset_id);
                                    askQuestionData.setIndex(i);
                                    dynamicListEntry.add(askQuestionData);
                                }

                            }
                        }

                        mContents.setPicsListEntry(picListEntry);
                        mContents.setDynamicListEntry(dynamicListEntry);
                    } catch (JSONException e) {
                        mIsSuccess = false;
                    }
                }

            }
        }
    }


    /**
     * 获取帖子评论的数据
     */
    private static PersonThreadCommentData getThreadCommentData(JSONObject object) {
        PersonThreadCommentData threadCommentData = new PersonThreadCommentData();
        threadCommentData.setShowTime(object.optString("show_time"));
        ThreadDetailCommentData threadDetailCommentData = new ThreadDetailCommentData();
        // The comment part and the thread part are always attached, but each stays a freshly
        // constructed object when its key is missing or null.
        if (!object.isNull("comment")) {
            JSONObject commentObject = object.optJSONObject("comment");
            // The comment author comes from the comment's nested user object, and parseJsonForUser
            // also attaches a baby_list found on the comment object.
            User commentUser = parseJsonForUser(commentObject);
            threadDetailCommentData.setUser(commentUser);
            threadDetailCommentData.setContent(commentObject.optString("content"));
            threadDetailCommentData.setSmallImage(commentObject.optString("small_pic"));
        }
        threadCommentData.setThreadDetailCommentData(threadDetailCommentData);
        ThreadDetailData detailData = new ThreadDetailData();
        if (!object.isNull("thread")) {
            JSONObject threadObject = object.optJSONObject("thread");
            User threadUser = parseJsonForUser(threadObject);
            detailData.setUser(threadUser);
            detailData.setThreadId(threadObject.optInt("id"));
            detailData.setContent(threadObject.optString("content"));
            detailData.setCommentCnt(threadObject.optInt("comment_cnt"));
            // image_list is parsed only when present, and unlike setThreadList this path does not
            // copy the first image into a cover image.
            if (!threadObject.isNull("image_list")) {
                detailData.setImageList(parseImageListEntry(threadObject.optJSONArray("image_list")));
            }
            detailData.setThreadType(threadObject.optInt("thread_type"));

        }
        threadCommentData.setThreadDetailData(detailData);
        return threadCommentData;
    }

    /**
     * Copies smallPic and bigPic from each array element into an ImageData and keeps array order;
     * an empty array gives an empty list.
     */
    private static ListEntry parseImageListEntry(JSONArray jsonArray) {
        ListEntry listEntry = new ListEntry();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.optJSONObject(i);
            ImageData data = new ImageData();
            data.setSmallPic(obj.optString("smallPic"));
            data.setBigPic(obj.optString("bigPic"));
            listEntry.add(data);
        }

        return listEntry;
    }

    /**
     * User fields are read from the user object nested in jsonObject, but baby_list is read from
     * jsonObject itself, as a sibling of user rather than a child of it.
     */
    private static User parseJsonForUser(JSONObject jsonObject) {
        JSONObject userObject = jsonObject.optJSONObject("user");
        User user = new User();
        user.setUserId(userObject.optString("userid"));
        user.setAvatar(userObject.optString("avatar"));
        user.setRealName(userObject.optString("realname"));

        user.setLevel(userObject.optInt("level"));
        user.setCategory(userObject.optInt("category"));
        int vip = userObject.optInt("is_vip");
        // is_vip maps to true only for exactly 1. A missing key reads as 0, so it is false, and
        // values such as 2 are false too.
        if (vip == 1) {
            user.setIsVip(true);
        } else {
            user.setIsVip(false);
        }
        user.setMaiShou(userObject.optInt("is_maishou"));
        // is_mengzhu is applied only when present and non-null, so otherwise User keeps its
        // default; is_maishou, by contrast, always gets a value, which is 0 when missing.
        if (!userObject.isNull("is_mengzhu")) {
            user.setIsMengzhu(userObject.optInt("is_mengzhu"));
        }
        if (!jsonObject.isNull("baby_list")) {
            user.setBabys(getBabysData(jsonObject));
        }
        return user;
    }

    /**
     * 获取提问数据
     */
    private static PersonAskQuestionData getAskQuestionData(JSONObject object) {
        PersonAskQuestionData askQuestionData = new PersonAskQuestionData();
        askQuestionData.setTitle(object.optString("title"));
        askQuestionData.setCommentNum(object.optInt("comment_num"));
        askQuestionData.setArea(object.optString("area"));
        askQuestionData.setBgColorType(object.optInt("bg_color_type"));
        askQuestionData.setViewNum(object.optInt("view"));
        askQuestionData.setQuestionId(object.optInt("question_id"));
        askQuestionData.setShowTime(object.optString("show_time"));
        askQuestionData.setThread_id(object.optInt("thread_id"));
        // The asker comes from the question object's user key and the group from its bang key,
        // both read from the same object as the question fields.
        User user = parseJsonForUser(object);
        askQuestionData.setUser(user);
        BangData bangData = parseBangData(object);
        askQuestionData.setBangData(bangData);
        return askQuestionData;
    }

    /**
     * 关注的数据
     */
    private static PersonAttentionData getPersonAttentionData(JSONObject attentionObject) {
        PersonAttentionData attentionData = new PersonAttentionData();
        attentionData.setShowTime(attentionObject.optString("show_time"));
        JSONObject followerObject = attentionObject.optJSONObject("follower");
        // The follower object and the followed object are each passed whole to parseJsonForUser,
        // so each needs its own nested user key and may carry its own baby_list.
        User followerUser = parseJsonForUser(followerObject);
        attentionData.setFollowerUser(followerUser);
        JSONObject followedObject = attentionObject.optJSONObject("followed");
        User followedUser = parseJsonForUser(followedObject);
        attentionData.setFollowedUser(followedUser);
        return attentionData;
    }

    /**
     * Builds a thread from a type 25 content object in this order: scalar fields, then the author
     * only when user is present, then bang, images and comments.
     */
    private static ThreadDetailData setThreadList(JSONObject jsonData) {
        ThreadDetailData mContent = new ThreadDetailData();


        mContent.setThreadId(jsonData.optInt("id"));
        mContent.setThreadType(jsonData.optInt("thread_type"));
        mContent.setContent(jsonData.optString("content"));
        mContent.setCommentCnt(jsonData.optInt("comment_cnt"));
        mContent.setVisitCnt(jsonData.optInt("visit_cnt"));
        mContent.setLoveCnt(jsonData.optInt("love_cnt"));
        mContent.setPublishTime(jsonData.optString("publish_time"));
        mContent.setArea(jsonData.optString("area"));
        mContent.setBgColorType(jsonData.optInt("bg_color_type"));

        if (!jsonData.isNull("user")) {
            // getUser leaves out baby_list, so it is added here from the thread object when
            // present.
            User user = getUser(jsonData);
            if (!jsonData.isNull("baby_list")) {
                user.setBabys(getBabysData(jsonData));
            }
            mContent.setUser(user);
        }


        BangData bangData = parseBangData(jsonData);
        mContent.setBang(bangData);

        // setImage and setCommentList always set a list, which is empty when their array key is
        // missing.
        setImage(mContent, jsonData);

        setCommentList(mContent, jsonData);


        return mContent;
    }

    /**
     * Reads baby_list from the given object after callers have checked isNull. Birthday, age,
     * pregnancy and status are stored as strings, while sex is an int.
     */
    private static ListEntry getBabysData(JSONObject babysObject) {
        JSONArray babysArray = babysObject.optJSONArray("baby_list");
        ListEntry listEntry = new ListEntry();
        for (int i = 0; i < babysArray.length(); i++) {
            Baby baby = new Baby();
            JSONObject babyObject = babysArray.optJSONObject(i);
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
     * Copies id, name, icon and magazine_id from the nested bang object into a new BangData.
     */
    private static BangData parseBangData(JSONObject jsonMessage) {
        JSONObject obj = jsonMessage.optJSONObject("bang");
        BangData data = new BangData();
        data.setBangId(obj.optInt("id"));
        data.setBangName(obj.optString("name"));
        data.setBangIcon(obj.optString("icon"));
        data.setMagazineId(obj.optInt("magazine_id"));
        return data;
    }

    private static void setImage(ThreadDetailData mContent, JSONObject jsonMessage) {
        JSONArray array = jsonMessage.optJSONArray("image_list");
        ListEntry listEntry = new ListEntry();

        // The loop condition checks array for null, so a missing image_list still reaches the
        // setter below with an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            ImageData data = new ImageData();
            // The first image's bigPic doubles as the thread's single cover image; with no images,
            // setImage is never called.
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
     * Same field mapping as parseJsonForUser but without baby_list, which setThreadList handles
     * itself.
     */
    private static User getUser(JSONObject jsonThread) {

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
        if (!obj.isNull("is_mengzhu")) {
            user.setIsMengzhu(obj.optInt("is_mengzhu"));
        }
        return user;
    }


    private static void setCommentList(ThreadDetailData mContent, JSONObject json) {
        JSONArray array = json.optJSONArray("comment_list");
        ListEntry listEntry = new ListEntry();

        // Comments keep the array's order, and a missing comment_list yields an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            ThreadDetailCommentData data = new ThreadDetailCommentData();
            data.setContent(obj.optString("content"));
            data.setPublishTime(obj.optString("publish_time"));

            //添加作者
            JSONObject userObj = obj.optJSONObject("user");
            // Comment authors get only name, category and the vip, maishou and mengzhu flags; user
            // id, avatar and level stay unset.
            User user = new User();
            user.setRealName(userObj.optString("realname"));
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
            data.setUser(user);

            listEntry.add(data);

        }

        mContent.setCommentList(listEntry);
    }

    /**
     * 获取视频背景的数据
     */
    private static DynamicMovieData getDynamicMovieData(JSONObject content) {
        DynamicMovieData movieEntry = new DynamicMovieData();
        ArrayList<String> fraImg = new ArrayList<String>();
        // fra_ImgArray is optional. When it is missing the movie gets an empty frame list, and
        // optString turns any non-string element into its text.
        JSONArray fraJSONArray = content.optJSONArray("fra_ImgArray");
        if (fraJSONArray != null) {
            for (int j = 0; j < fraJSONArray.length(); j++) {
                fraImg.add(fraJSONArray.optString(j));
            }
        }
        movieEntry.setFraImgArray(fraImg);
        movieEntry.setClicks(content.optInt("clicks"));
        movieEntry.setReplies(content.optInt("replies"));
        movieEntry.setFraTitle(content
                .optString("fra_title"));
        movieEntry.setMusicId(content.optString("music_id"));
        movieEntry.setSamllUrl(content.optString("small_url"));
        movieEntry.setTitle(content.optString("title"));
        return movieEntry;
    }

    /**
     * 获取图片背景的数据
     */
    private static DynamicPicData getDynamicPicData(JSONObject content) {
        // Copies only the image URLs and the click and reply counters; index, thread id, type and
        // offset are set by the caller.
        DynamicPicData picEntry = new DynamicPicData();
        picEntry.setBigPic(content
                .optString("bigPic"));
        picEntry.setClicks(content.optInt("clicks"));
        picEntry.setReplies(content.optInt("replies"));
        picEntry
                .setSmallPic(content.optString("smallPic"));
        return picEntry;
    }

    /**
     * offset_id is appended only when StringUtils.isEmpty reports type as empty, so with any
     * non-empty type the offsetId argument has no effect. Parameters follow host, method prefix
     * and method name in a fixed order.
     */
    public void setData(String owner_uid, String type, int page, int offsetId) {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHostNew);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        sb.append(AmsSession.appendRequestParam("owner_uid", owner_uid));
        if (StringUtils.isEmpty(type)) {
            sb.append(AmsSession.appendRequestParam("offset_id", offsetId));
        }
        sb.append(AmsSession.appendRequestParam("type", type));
        sb.append(AmsSession.appendRequestParam("page", page));
        url = sb.toString();

    }

    /**
     * Builds the same URL as the four-argument overload but never sends offset_id.
     */
    public void setData(String owner_uid, String type, int page) {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHostNew);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        sb.append(AmsSession.appendRequestParam("owner_uid", owner_uid));
        sb.append(AmsSession.appendRequestParam("type", type));
        sb.append(AmsSession.appendRequestParam("page", page));
        url = sb.toString();
    }


    @Override
    public String getUrl() {
        return url;
    }


    /**
     * No post body is supplied; every parameter travels in the URL built by setData.
     */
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


}
