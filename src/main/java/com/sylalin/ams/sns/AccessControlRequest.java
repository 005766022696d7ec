/*
 * Builds one mode 0 request for any of the fourteen action codes passed to setData, with every
 * parameter in the URL. setData stores the code first, because getRequestMethod reads it while the
 * URL is being assembled. The code also picks the host and the name of the id parameter. getUrl
 * returns the stored URL and logs it. AccessControlResponse checks the status and reads an rtype
 * value only for ACCESS_TYPE_FAV_KNOWLEDGE.
 */
package com.sylalin.ams.sns;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.model.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessControlRequest extends DefaultAmsRequest {
	/**
	 * These are action codes for setData and AccessControlResponse. Each of 1 to 14 maps to one
	 * method name, except that 1 and 2 share bang.report and 12 and 14 share favorite.cancel.
	 */
	public static final int ACCESS_TYPE_REPORT_THREAD = 1;
    public static final int ACCESS_TYPE_REPORT_POST = 2;
    public static final int ACCESS_TYPE_DELETE_THREAD = 3;
    public static final int ACCESS_TYPE_FORBIDE_THREAD = 4;
    public static final int ACCESS_TYPE_LOCKING_THREAD = 5;
    public static final int ACCESS_TYPE_DELETE_POST = 6;
    public static final int ACCESS_TYPE_LOVE_THREAD = 7;
    public static final int ACCESS_TYPE_UNLOVE_THREAD = 8;
    public static final int ACCESS_TYPE_ZANG_THREAD = 9;
    public static final int ACCESS_TYPE_KNOWLEDGE_ZAN = 10;
    public static final int ACCESS_TYPE_FAV_KNOWLEDGE = 11;
    public static final int ACCESS_TYPE_UNFAV_KNOWLEDGE = 12;
    public static final int ACCESS_TYPE_LEAVE_FRIEND = 13;
    public static final int ACCESS_TYPE_UNFAV_THREAD = 14;

    /**
     * The type from this request's setData call decides getRequestMethod. Its response is given
     * the same type.
     */
    private int mType;
    
    private String url;

    public AccessControlRequest() {

    }

    public void setData(String id, int type) {
        mType = type;
        StringBuffer sb = new StringBuffer();
        // Codes 12, 13 and 14 use the new host; every other code uses sAmsRequestHost.
        if(type == ACCESS_TYPE_LEAVE_FRIEND || type == ACCESS_TYPE_UNFAV_KNOWLEDGE || type == ACCESS_TYPE_UNFAV_THREAD) {
            sb.append(AmsSession.sAmsRequestHostNew);
        } else {
            sb.append(AmsSession.sAmsRequestHost);
        }
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        // The id's parameter name depends on the code: thread_id for 7, 9 and 14, and skill_id for
        // 10 to 12, where 10 also adds digg set to 1. It is friend_id for 13 and plain id for 1 to
        // 6 and 8.
        if(type == ACCESS_TYPE_ZANG_THREAD || type == ACCESS_TYPE_LOVE_THREAD || type == ACCESS_TYPE_UNFAV_THREAD) {
            sb.append(AmsSession.appendRequestParam("thread_id", id));
        } else if(type == ACCESS_TYPE_KNOWLEDGE_ZAN) {
        	sb.append(AmsSession.appendRequestParam("skill_id", id));
        	sb.append(AmsSession.appendRequestParam("digg", 1));
        } else if(type == ACCESS_TYPE_FAV_KNOWLEDGE || type == ACCESS_TYPE_UNFAV_KNOWLEDGE) {
        	sb.append(AmsSession.appendRequestParam("skill_id", id));
        } else if(type == ACCESS_TYPE_LEAVE_FRIEND){
            sb.append(AmsSession.appendRequestParam("friend_id", id));
        } else {
        	sb.append(AmsSession.appendRequestParam("id", id));
        }
        // Report codes also send their own value as type. So setData("55",
        // ACCESS_TYPE_REPORT_POST) yields sAmsRequestHost, the method prefix and bang.report, with
        // id 55 and type 2.
        if (type == ACCESS_TYPE_REPORT_THREAD || type == ACCESS_TYPE_REPORT_POST) {
            sb.append(AmsSession.appendRequestParam("type", type));
        }
        url = sb.toString();
    }

    @Override
    public String getRequestMethod() {
    	// Codes outside 1 to 14, including the initial 0 before setData runs, fall through to an
    	// empty method name.
    	String method = "";
        if (mType == ACCESS_TYPE_DELETE_POST) {
            method =  "bang.delpost";
        } else if (mType == ACCESS_TYPE_DELETE_THREAD) {
        	method =  "bang.delthread";
        } else if (mType == ACCESS_TYPE_FORBIDE_THREAD) {
        	method =  "bang.forbidethread";
        } else if (mType == ACCESS_TYPE_LOCKING_THREAD) {
        	method =  "bang.lockingthread";
        } else if (mType == ACCESS_TYPE_REPORT_POST || mType == ACCESS_TYPE_REPORT_THREAD) {
        	method =  "bang.report";
        } else if (mType == ACCESS_TYPE_LOVE_THREAD) {
        	method =  "Bang.favthread";
        } else if (mType == ACCESS_TYPE_UNLOVE_THREAD) {
        	method =  "Bang.unfavthread";
        } else if (mType == ACCESS_TYPE_ZANG_THREAD){
        	method =  "Bang.lovethread";
        } else if (mType == ACCESS_TYPE_KNOWLEDGE_ZAN){
        	method =  "Skill.digg";
        } else if (mType == ACCESS_TYPE_FAV_KNOWLEDGE) {
        	method =  "Skill.fav";
        } else if (mType == ACCESS_TYPE_UNFAV_KNOWLEDGE || mType == ACCESS_TYPE_UNFAV_THREAD) {
        	method =  "favorite.cancel";
        } else if (mType == ACCESS_TYPE_LEAVE_FRIEND) {
        	method =  "Relationship.Cancelattention";
        }
        return method;
    }

    @Override
    public String getUrl() {
    	// Each time the URL is fetched, it is logged with the method name as the tag.
    	Logger.i(getRequestMethod(),"getUrl():" + url);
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

    public static final class AccessControlResponse extends GetBaseResponse {

        private boolean  mIsSuccess = true;
        private int rtype;
        private final int mType;

        /**
         * parseFrom reads the data payload only when type is ACCESS_TYPE_FAV_KNOWLEDGE. For any
         * other code, success rests on the status alone.
         */
        public AccessControlResponse(int type) {
            mType = type;
        };
        
        /**
         * Holds rtype from a favourite-knowledge reply; it is 0 when the key is absent, when
         * parsing fails, or for any other type.
         */
        public int getContent() {
        	return rtype;
        }
        @Override
        public boolean getIsSuccess() {
            return mIsSuccess;
        }


        @Override
        public void parseFrom(AmsResult amsResult) {
            super.parseFrom(amsResult);
            if (getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            } else {
                try {
                    if(mType == ACCESS_TYPE_FAV_KNOWLEDGE) {
	                    JSONObject obj = new JSONObject(getBaseContents().getData());
	                    rtype = obj.optInt("rtype");
                    }
                } catch (JSONException e) {
                    // Malformed data in the favourite-knowledge case marks failure, and rtype
                    // stays 0.
                    mIsSuccess = false;
                    e.printStackTrace();
                }
            }
        };
    }
}
