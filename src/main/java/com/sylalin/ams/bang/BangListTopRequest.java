/*
 * Fetches the pinned posts shown in the Bang list with a parameterless GET and turns the returned
 * JSON array into a list of Bang entries. setData assembles the URL and must come before getUrl.
 * The response parses each array element into a BangData that holds the Bang's ids and name, plus
 * a nested BangTopData that holds the pinned post's title, background picture, avatar and poster
 * name.
 */
package com.sylalin.ams.bang;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.bang.BangData;
import com.sylalin.app.data.bang.BangTopData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮帮列表置顶帖子列表
 */
public class BangListTopRequest extends DefaultAmsRequest {

    /**
     * Stays null until setData runs.
     */
    private String url;

    public void setData() {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHost);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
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
        return "bang.banglisttop";
    }

    public static final class BangListTopResponse extends GetBaseResponse{

        private boolean mIsSuccess;
        /**
         * Created in the constructor so getContent never returns null; it holds BangData items in
         * the same order as the array.
         */
        private ListEntry mContent;
        
        public BangListTopResponse() {
            mIsSuccess = true;
            mContent = new ListEntry();
        }
        
        @Override
        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        public ListEntry getContent() {
            return mContent;
        }
        
        @Override
        public void parseFrom(AmsResult amsResult) {
            super.parseFrom(amsResult);
            // Any non-zero status means failure, and the data is left unparsed.
            if(getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            } else {
                try {
                    String data = getBaseContents().getData();
                    // The data must be a JSON array; an object or malformed text throws
                    // JSONException and marks failure.
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        // getJSONObject throws for an element that is not an object, which ends
                        // the loop; items parsed before it stay in the list.
                        JSONObject obj = array.getJSONObject(i);
                        BangData bangdata = new BangData();
                        /**
                         * 帮帮id
                         */
                        bangdata.setBangId(obj.optInt("bang_id"));
                        /**
                         * 专区id
                         */
                        bangdata.setMagazineId(obj.optInt("magazine_id"));
                        /**
                         * 帮帮名字
                         */
                        bangdata.setBangName(obj.optString("name"));
                        // The pinned-post fields sit on the same JSON object as the Bang fields
                        // and are split into their own holder here.
                        BangTopData topData = new BangTopData();
                        /**
                         * 置顶标题
                         */
                        topData.setContent(obj.optString("top_title"));
                        /**
                         * 置顶背景
                         */
                        topData.setBackground(obj.optString("top_pic"));
                        /**
                         * 置顶头像
                         */
                        topData.setAvatar(obj.optString("avatar"));
                        /**
                         * 楼主名称
                         */
                        topData.setRealname(obj.optString("realname"));
                        bangdata.setBangTopData(topData);
                        mContent.add(bangdata);
                    }
                } catch (JSONException e) {
                    mIsSuccess = false;
                }
            }
        }
    }
}
