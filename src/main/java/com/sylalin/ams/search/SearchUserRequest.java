/*
 * Searches users by keyword through search.index as a mode 0 request, with every parameter in the
 * URL and no body. setData builds and stores the full URL on sAmsRequestHost, so it must run
 * before getUrl. SearchUserResponse parses the reply's data object into a ListEntry of User items
 * and records the offset the server returns.
 */
package com.sylalin.ams.search;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.User;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户搜索
 * 
 */
public class SearchUserRequest extends DefaultAmsRequest
{
    private String url;

    public SearchUserRequest()
    {

    }

    /**
     * offsetid is passed through unchanged as offset, and the URL always carries type set to user.
     */
    public void setData(final String keyWords, final int offsetid)
    {

        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHost);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        sb.append(AmsSession.appendRequestParam("type", "user"));
        try
        {
            // The keyword is URL-encoded as UTF-8 before it is appended, and encode throws
            // NullPointerException when keyWords is null. If the encoding were reported
            // unsupported, the k parameter would be left out and the rest of the URL still built.
            sb.append(AmsSession.appendRequestParam("k",  URLEncoder.encode(keyWords, "utf-8")));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        sb.append(AmsSession.appendRequestParam("offset", offsetid));
        url = sb.toString();
    }

    @Override
    public String getRequestMethod()
    {
        return "search.index";
    }

    @Override
    public String getUrl()
    {
        return url;
    }

    @Override
    public String getPost()
    {
        return null;
    }

    @Override
    public int getHttpMode()
    {
        return 0;
    }

    @Override
    public String getPriority()
    {
        return "high";
    }

    public static final class SearchUserResponse extends GetBaseResponse
    {

        private boolean mIsSuccess = true;

        private ListEntry contents = new ListEntry();

        public SearchUserResponse()
        {

        };

        public boolean getIsSuccess()
        {
            return mIsSuccess;
        }

        public ListEntry getContents()
        {
            return contents;
        }

        @Override
        public void parseFrom(AmsResult amsResult)
        {
            super.parseFrom(amsResult);
            if (getBaseContents().getStatus() != 0)
            {
                mIsSuccess = false;
            }
            else
            {

                try
                {
                    // The data is an object holding offset and a users array. The offset is stored
                    // on the list through setIndex, or 0 when absent.
                    JSONObject obj = new JSONObject(getBaseContents().getData());
                    contents.setIndex(obj.optInt("offset"));
                    JSONArray usersArray = obj.optJSONArray("users");
                    User userEntry = null;
                    for (int i = 0; i < usersArray.length(); i++)
                    {
                        JSONObject myUserObj = usersArray.optJSONObject(i);
                        userEntry = new User();
                        userEntry.setIsVip(myUserObj.optBoolean("is_vip"));
                        userEntry.setMaiShou(myUserObj.optInt("is_maishou"));
                        // is_mengzhu is applied only when the key is present and not JSON null.
                        // Otherwise the User keeps whatever value it starts with.
                        if (!myUserObj.isNull("is_mengzhu"))
                        {
                            userEntry.setIsMengzhu(myUserObj.optInt("is_mengzhu"));
                        }
                        userEntry.setUserId(myUserObj.optString("id"));
                        userEntry.setAvatar4(myUserObj.optString("avatar"));
                        userEntry.setRealName(myUserObj.optString("realname"));
                        // Any is_attention other than 0 counts as followed, while is_newuser must
                        // be exactly 1. For example, a value of 2 gives true for attention but
                        // false for the newer flag.
                        userEntry.setIsAttention(myUserObj.optInt("is_attention") == 0 ? false : true);
                        userEntry.setBabyTime(myUserObj.optString("baby_status"));
                        userEntry.setSex(myUserObj.optInt("baby_sex"));
                        userEntry.setIsNewer(myUserObj.optInt("is_newuser") == 1);
                        
                        contents.add(userEntry);

                    }

                }
                catch (JSONException e)
                {
                    // Only the JSONObject constructor throws JSONException here, so on malformed
                    // data nothing is added and the index is not set.
                    mIsSuccess = false;
                }

            }

        };
    }
}
