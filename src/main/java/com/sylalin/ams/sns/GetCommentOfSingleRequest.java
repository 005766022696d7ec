/*
 * Fetches one comment entry by id through thread.getCommentOfSingle, as a mode 0 request on the
 * new host. The entry holds floor, content, author, picture and share links. setData puts the id
 * in the URL, so it must precede getUrl. GetCommentOfSingleResponse parses the data object into
 * the ThreadDetailCommentData it holds. setCommentList fills the post fields and a User, calling
 * getBabysData for the babies, then copies the optional picture and share sections.
 */
package com.sylalin.ams.sns;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.Baby;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.ThreadDetailCommentData;
import com.sylalin.app.data.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommentOfSingleRequest extends DefaultAmsRequest {

    private String url;

    public GetCommentOfSingleRequest() {

    }

    public void setData(int threadId) {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHostNew);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        sb.append(AmsSession.appendRequestParam("id", threadId));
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
        return "thread.getCommentOfSingle";
    }

    public static final class GetCommentOfSingleResponse extends GetBaseResponse {

        private boolean  mIsSuccess = true;
        /**
         * This is allocated up front and never reassigned, so getContent is never null. On a
         * nonzero status or malformed data it keeps its initial values; on success setCommentList
         * fills it in place.
         */
        private ThreadDetailCommentData mContent = new ThreadDetailCommentData();

        public GetCommentOfSingleResponse() {

        };

        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        public ThreadDetailCommentData getContent() {
            return mContent;
        }

        @Override
        public void parseFrom(AmsResult amsResult) {
            super.parseFrom(amsResult);
            if (getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            } else {

                try {
                	String contents = getBaseContents().getData();
                	JSONObject jsonObject = new JSONObject(contents);
                	setCommentList(jsonObject);
                } catch (JSONException e) {
                    mIsSuccess = false;
                }
            }
        };
        
        /**
         * This expects baby_list to be present and non-null, which setCommentList checks before
         * calling. Each array element becomes one Baby, with the name key stored as the real name
         * and missing keys read as empty strings or 0.
         */
        private ListEntry getBabysData(JSONObject object) {
			JSONArray babyLists = object.optJSONArray("baby_list");
			ListEntry babysList = new ListEntry();
			for (int i = 0; i < babyLists.length(); i++) {
				Baby baby = new Baby();
				JSONObject babyObject = babyLists.optJSONObject(i);
				baby.setUserId(babyObject.optString("user_id"));
				baby.setId(babyObject.optString("id"));
				baby.setRealName(babyObject.optString("name"));
				baby.setAvatar(babyObject.optString("avatar"));
				baby.setAge(babyObject.optString("age"));
				baby.setSex(babyObject.optInt("sex"));
				baby.setBirthday(babyObject.optString("birthday"));
				baby.setPregnancy(babyObject.optString("pregnancy"));
				baby.setStatus(babyObject.optString("status"));
				babysList.add(baby);
			}
			return babysList;
		}
        
        private void setCommentList(JSONObject commentObject) {
        	
        	mContent.setPostId(commentObject.optInt("id"));
        	
        	// Unlike the user search reply, the id comes from userid here, and is_vip is read as a
        	// number where only 1 means VIP.
        	JSONObject userObject = commentObject.optJSONObject("user");
            User user = new User();
        	user.setUserId(userObject.optString("userid"));
        	user.setRealName(userObject.optString("realname"));
        	user.setAvatar(userObject.optString("avatar"));
            user.setLevel(userObject.optInt("level"));
            user.setCategory(userObject.optInt("category"));
            
            int isVip = userObject.optInt("is_vip");
            if (isVip == 1) {
                user.setIsVip(true);
            } else {
                user.setIsVip(false);
            }
            user.setMaiShou(userObject.optInt("is_maishou"));
            // is_mengzhu is set only when present and not JSON null; otherwise the User keeps its
            // initial value.
            if (!userObject.isNull("is_mengzhu")) {
                user.setIsMengzhu(userObject.optInt("is_mengzhu"));
            }
            // baby_list sits on the comment object rather than inside user, yet it is attached to
            // the User.
            if (!commentObject.isNull("baby_list")) {
            	user.setBabys(getBabysData(commentObject));
            }
        	mContent.setUser(user);
        	// floor, replyPostId, content and publish_time default to 0 or an empty string when
        	// missing.
        	mContent.setFloor(commentObject.optInt("floor"));
        	mContent.setReplyPostId(commentObject.optInt("replyPostId"));
        	mContent.setContent(commentObject.optString("content"));
        	mContent.setPublishTime(commentObject.optString("publish_time"));
        	
        	// pic and share are optional. isNull is true for a missing key as well as for JSON
        	// null, so absent sections leave the matching fields untouched.
        	if (!commentObject.isNull("pic")) {
        		JSONObject pic = commentObject.optJSONObject("pic");
        		mContent.setBigImage(pic.optString("bigPic"));
        		mContent.setSmallImage(pic.optString("smallPic"));
        	}
        	
        	// The knowledge, mall and flash sections are checked independently, so one reply can
        	// fill all three sets of fields.
        	if (!commentObject.isNull("share")) {
        		JSONObject commentObj = commentObject.optJSONObject("share");
        		if (!commentObj.isNull("knowledge")) {
        			JSONObject knowledgeShae = commentObj.optJSONObject("knowledge");
        			mContent.setKnowledgeSkillId(knowledgeShae.optInt("skill_id"));
        			mContent.setKnowledgeImage(knowledgeShae.optString("image"));
        		}
        		
        		if (!commentObj.isNull("mall")) {
        			JSONObject mallShare = commentObj.optJSONObject("mall");
        			mContent.setMallSkillId(mallShare.optInt("skill_id"));
        			mContent.setMallImage(mallShare.optString("image"));
        		}
        		
        		if (!commentObj.isNull("flash")) {
        			JSONObject flashShare = commentObj.optJSONObject("flash");
        			mContent.setProductid(flashShare.optInt("productid"));
        			mContent.setFlashId(flashShare.optInt("flash_id"));
        			mContent.setGoodsId(flashShare.optInt("goods_id"));
        			mContent.setFlashImage(flashShare.optString("image"));
        		}
        	}
        }
    }
}
