/*
 * Requests one page of comment notifications through a GET to message.getListOfComment, paged by
 * offsetId. The nested response reads a bare JSON array and builds a MessageCommentData for each
 * item. Each entry carries an embedded User and, when present, a Baby holding that user's title.
 * setData must run before getUrl. getContents can be used even when the parse fails, since the
 * list is created in the constructor.
 */
package com.sylalin.ams.newmessage;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.Baby;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.User;
import com.sylalin.app.data.message.MessageCommentData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: ListOfCommentsRequest
 * @Description: 获得评论消息列表
 */
public class ListOfCommentsRequest extends DefaultAmsRequest {
    
    private String url;
    
    /**
     * The URL is rebuilt from scratch on each call, so only the latest offsetId is sent.
     */
    public void setData(int offsetId) {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHostNew);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        sb.append(AmsSession.appendRequestParam("offsetId", offsetId));
        url = sb.toString(); 
    }
    
    @Override
    public String getUrl() {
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

    @Override
    public String getRequestMethod() {
        return "message.getListOfComment";
    }
    
    /**
     * @ClassName: ListOfCommentsResponse
     * @Description: response
     */
    public static class ListOfCommentsResponse extends GetBaseResponse {
        
        private boolean mIsSuccess = true;
        private ListEntry mContents;

        public ListOfCommentsResponse() {
            mContents = new ListEntry();
        }

        @Override
        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        public ListEntry getContents() {
            return mContents;
        }

        @Override
        public void parseFrom(AmsResult amsResult) {
            super.parseFrom(amsResult);
            if (this.getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            } else {
                try {
                    String data = this.getBaseContents().getData();
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                       JSONObject obj = array.optJSONObject(i);
                       MessageCommentData entry = new MessageCommentData();
                       entry.setId(obj.optInt("id"));
                       entry.setSkillId(obj.optInt("skillId"));
                       entry.setThreadId(obj.optInt("threadId"));
                       entry.setContentPic(obj.optString("contentPic"));
                       entry.setContent(obj.optString("content"));
                       entry.setPosition(obj.optInt("position"));
                       // isNull treats both a missing key and an explicit JSON null as absent, so
                       // such entries carry no User at all.
                       if (!obj.isNull("user")){
                           User user = new User();
                           JSONObject objUser = obj.optJSONObject("user");
                           // userid is stored as a string here, whereas ListOfAttentionRequest
                           // reads its userid as an int.
                           user.setUserId(objUser.optString("userid"));
                           user.setRealName(objUser.optString("realname"));
                           user.setAvatar(objUser.optString("avatar"));
                           user.setLevel(objUser.optInt("level"));
                           user.setCategory(objUser.optInt("category"));
                           // optBoolean yields false when isVip is missing or not a boolean. The
                           // key isMaishou is read as an int and passed to setMaiShou.
                           user.setIsVip(objUser.optBoolean("isVip"));
                           user.setMaiShou(objUser.optInt("isMaishou"));
                           user.setSex(objUser.optInt("sex"));
                           // Only the title of the babysetting object is copied; its other keys
                           // are ignored.
                           if (!objUser.isNull("babysetting")) {
                                JSONObject objBaby = objUser.optJSONObject("babysetting");
                                Baby baby = new Baby();
                                baby.setTitle(objBaby.optString("title"));
                                user.setBaby(baby);
                           }
                           entry.setUser(user);
                       }
                       entry.setShowTime(obj.optString("showTime"));
                       mContents.add(entry);
                    }
                } catch (Exception e) {
                    mIsSuccess = false;
                }
            }
        }
    }
}
