/*
 * Builds the GET address for the "bang.bangthread" method and turns the server's reply into a
 * BangBangThreads object. setData must run before getUrl, because the url field stays null until
 * setData assigns it. The nested response class first lets its base class fill the base contents,
 * then checks the status. On status zero it reads four optional sections of the data JSON: "head",
 * "manager_list", "list" and "params". The manager list is parsed before the thread list because
 * every parsed thread is handed that same manager list. A JSONException marks the response as
 * failed but keeps any sections already stored on the contents.
 */
package com.sylalin.ams.bang;

import android.content.Context;
import android.util.Log;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.PublishTypeData;
import com.sylalin.app.data.User;
import com.sylalin.app.data.bang.BangBangThreads;
import com.sylalin.app.data.bang.BangThreadHeadData;
import com.sylalin.app.data.bang.BangThreadManagerData;
import com.sylalin.app.model.Logger;
import com.sylalin.app.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The url field is written only by setData, so getUrl returns null for an instance on which
 * setData was never called.
 */
public class BangBangThreadRequest extends DefaultAmsRequest {
    private String url;

    /**
     * Each call starts a new buffer and replaces url, so calling it again for another page
     * discards the old parameters. The result is the host, the method path, the method name, and
     * then page, fid and offsetid, appended in that order.
     */
    public void setData(int fid,int offsetid,int page) {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHost + AmsSession.sAmsRequestMethod + getRequestMethod());
        sb.append(AmsSession.appendRequestParam("page", page));
        sb.append(AmsSession.appendRequestParam("fid", fid));
        sb.append(AmsSession.appendRequestParam("offsetid", offsetid));

        url = sb.toString();
    }

    @Override
    public String getRequestMethod() {
        // The same string is appended into the address by setData and is also used as the log tag
        // in getUrl.
        return "bang.bangthread";
    }

    @Override
    public String getUrl() {
        // Logs the full address on every call, including when it is still null.
        Logger.i(getRequestMethod(), "getUrl():" + url);
        return url;
    }

    @Override
    public String getPost() {
        // There is no request body, so page, fid and offsetid reach the server only through the
        // address built in setData.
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




    public static final class BangBangThreadResponse extends GetBaseResponse {
        private BangBangThreads contents;
        /**
         * Starts true and is only ever set to false, either by a non-zero status or by a
         * JSONException in parseFrom. A response that has not been parsed yet therefore reports
         * success.
         */
        private boolean mIsSuccess = true;
        private Context mContext;
        /**
         * Filled while parsing "manager_list" and read later in jsonToBangIndexs. It stays null
         * when the reply has no manager list.
         */
        private ListEntry managerListDatas;
        
        public BangBangThreads getContents() {
            return contents;
        }

        public boolean getIsSuccess() {
            return mIsSuccess;
        }
        
        public BangBangThreadResponse(Context context){
        	super();
        	// Created here so that getContents never returns null, even when parsing fails or the
        	// status is non-zero.
        	contents = new BangBangThreads();
            // Kept only for the emoji conversion of each thread's content in jsonToBangIndexs.
            mContext = context;
        }

        @Override
        public void parseFrom(AmsResult amsResult) {
            // Must run first, because getBaseContents below reads the status and data that the
            // base class stores.
            super.parseFrom(amsResult);
            // A non-zero status skips all JSON parsing, which leaves contents as the empty object
            // made in the constructor.
            if (getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            } else {

                try {
                	String data = getBaseContents().getData();
                	// Writes the entire data payload to the info log each time a reply is parsed.
                	Log.i("===info===", data);
					// Throws JSONException when the data is not a JSON object, and that ends in
					// the catch block below.
					JSONObject jsonData = new JSONObject(data);
					JSONObject headJsonObject = jsonData.optJSONObject("head");
                    if(headJsonObject != null){
                    	contents.setThreadHeadEntry(jsontoBangHeadThreadEntry(headJsonObject));
                    }
					
					// This must stay before the "list" section, because jsonToBangIndexs copies
					// managerListDatas into each thread. If the two were swapped, the threads
					// would be built while the field is still null.
					JSONObject managerJsonObject = jsonData.optJSONObject("manager_list");
                    if(managerJsonObject != null){
                    	managerListDatas = jsontoBangManagerListThreadEntry(managerJsonObject);
                    	contents.setThreadManagerListEntry(managerListDatas);
                    }
					
					// jsonToBangIndexs requires a "posts" array on every thread. One thread
					// without it throws, so the thread list and the "params" section are never
					// set.
					JSONArray threadsListJson = jsonData.optJSONArray("list");
                    if(threadsListJson != null){
                    	 contents.setThreadListEntry(jsonToBangIndexs(threadsListJson));
                    }
					
					JSONObject paramsJsonObject = jsonData.optJSONObject("params");
					if(paramsJsonObject != null){
						contents.setThreadParamsEntry( jsontoBangParamsThreadEntry(paramsJsonObject));
					}
					
                    
				} catch (JSONException e) {
					// Sections stored before the exception, such as head or manager list, remain
					// on contents, so callers should check getIsSuccess before relying on them.
					mIsSuccess = false;
				}
            }
        }

        
        /**
         * Fills the header object field by field. optInt and optString give 0 and an empty string
         * for missing keys, so absent fields never leave nulls.
         */
        private Entry jsontoBangHeadThreadEntry(JSONObject jsonObject){
        	BangThreadHeadData headData = new BangThreadHeadData();
        	headData.setBang_id(jsonObject.optInt("bang_id"));
        	headData.setMagazine_id(jsonObject.optInt("magazine_id"));
        	headData.setName(jsonObject.optString("name"));
        	headData.setSort_name(jsonObject.optString("sort_name"));
        	headData.setDesc(jsonObject.optString("desc"));
        	headData.setAvatar(jsonObject.optString("avatar"));
        	headData.setPic(jsonObject.optString("pic"));
        	headData.setLogo(jsonObject.optString("logo"));
        	headData.setConmment_num(jsonObject.optInt("comment_num"));
        	headData.setIs_submit(jsonObject.optInt("is_submit"));
        	headData.setManager(jsonObject.optString("manager"));
        	headData.setThread_num(jsonObject.optInt("thread_num"));
        	headData.setPic(jsonObject.optString("picurl"));
        	headData.setTotal_view(jsonObject.optInt("total_view"));
        	headData.setIsJoin(jsonObject.optInt("is_join"));
        	headData.setTotal_comment(jsonObject.optInt("total_comment"));
        	// A missing or non-array "member" leaves the loop with nothing to do, so the header
        	// still gets an empty list. Each member becomes a User carrying only its id and
        	// avatar.
        	JSONArray memberArray = jsonObject.optJSONArray("member");
        	ListEntry memberListEntry = new ListEntry();
        	for (int i = 0; memberArray != null && i < memberArray.length(); i++) {
        		JSONObject memberObject = memberArray.optJSONObject(i);
        		User user = new User();
        		user.setUserId(memberObject.optString("user_id"));
        		user.setAvatar(memberObject.optString("avatar"));
        		memberListEntry.add(user);
        	}
        	headData.setMemberListEntry(memberListEntry);
        	ArrayList<String> publishList = new ArrayList<String>();
        	// If the key is missing or JSON null, the publish type is not touched at all. If the
        	// array is present but empty, the publish type is set to null explicitly. For example,
        	// ["1","2"] gives a PublishTypeData whose list is ["1","2"].
        	if(!jsonObject.isNull("can_send_thread_type")){
        		JSONArray publishArray = jsonObject.optJSONArray("can_send_thread_type");
        		for (int i = 0; i < publishArray.length(); i++) {
        			// optString turns non-string elements into text, so a number 3 in the array is
        			// stored as "3".
        			String type = publishArray.optString(i);
        			publishList.add(type);
        		}
        		if(publishArray.length() > 0){
        			PublishTypeData sendType = new PublishTypeData();
        			sendType.setPublishTypeList(publishList);
        			headData.setPublishType(sendType);
        		}else{
        			headData.setPublishType(null);
        		}
        	}
        	
        	return headData;
        }
        
        /**
         * Reads the page, the order string and the "fid" value; the "fid" value is stored through
         * setThread_id.
         */
        private Entry jsontoBangParamsThreadEntry(JSONObject jsonObject) {
        	BangBangThreads.BangParamsData headData = new BangBangThreads.BangParamsData();
		 	headData.setPage(jsonObject.optInt("page"));
		 	headData.setThread_id( jsonObject.optInt("fid"));
		 	headData.setOrder(jsonObject.optString("order"));
		 	return headData;
		}
        
        /**
         * Always returns exactly five entries in this fixed order: set_essence, set_top,
         * remove_thread, cancel_essence, cancel_top. A missing key still adds an empty
         * placeholder, so each action keeps its position in the list.
         */
        private ListEntry jsontoBangManagerListThreadEntry(JSONObject jsonObject) {
 		   ListEntry listEntry = new ListEntry();
 			
 			JSONObject setEssenceJsonObject = jsonObject.optJSONObject("set_essence");
 			listEntry.add(parseBangPrimissionEntry(setEssenceJsonObject));
 			
 			JSONObject setTopJsonObject = jsonObject.optJSONObject("set_top");
 			listEntry.add(parseBangPrimissionEntry(setTopJsonObject));
 			
 			JSONObject removeThreadJsonObject = jsonObject.optJSONObject("remove_thread");
 			listEntry.add(parseBangPrimissionEntry(removeThreadJsonObject));
 			
 			JSONObject cancleEssenceJsonObject = jsonObject.optJSONObject("cancel_essence");
 			listEntry.add(parseBangPrimissionEntry(cancleEssenceJsonObject));
 			
 			JSONObject cancleTopJsonObject = jsonObject.optJSONObject("cancel_top");
 			listEntry.add(parseBangPrimissionEntry(cancleTopJsonObject));
 			return listEntry;
 	   }
        
 	   /**
 	    * Returns an empty data object rather than null when the section is missing, so the list
 	    * built above never holds a null entry.
 	    */
 	   private Entry parseBangPrimissionEntry(JSONObject jsonObject){
 		   BangThreadManagerData.BangBangThreadManagerListData managerListData = new BangThreadManagerData.BangBangThreadManagerListData();
 		  if (jsonObject == null) {
 			  return managerListData;
 		  }
 		  managerListData.setTitle(jsonObject.optString("title"));
 		  managerListData.setRequestMethod(jsonObject.optString("requestMethod"));
 		  JSONObject paramsJsonObject = jsonObject.optJSONObject("params");
 		  // The "params" object is optional. When it is absent, parseBangManagerEntry returns an
 		  // empty BangManagerData instead of null.
 		  managerListData.setParamsListEntry(parseBangManagerEntry(paramsJsonObject));
 		  return managerListData;
 	   }
 	   
 	   /**
 	    * optInt gives 0 for any missing id, and the type becomes an empty string when absent.
 	    */
 	   private BangThreadManagerData.BangManagerData parseBangManagerEntry(JSONObject jsonObject){
 		   BangThreadManagerData.BangManagerData managerData = new BangThreadManagerData.BangManagerData();
 		   if (jsonObject == null) {
 			   return managerData;
 		   }
 		   managerData.setType(jsonObject.optString("type"));
 		   managerData.setBang_id(jsonObject.optInt("bang_id"));
 		   managerData.setThread_id(jsonObject.optInt("thread_id"));
 		   managerData.setSkill_id(jsonObject.optInt("skill_id"));
 		   return managerData;
 	   }
        
        /**
         * Converts each array element into a BangBangThread and keeps the server's order. It
         * returns null only for a null array, which parseFrom never passes in.
         */
        private ListEntry jsonToBangIndexs(JSONArray threadsData)
                throws JSONException {
            ListEntry maBangIndexList = null;
            if (threadsData != null) {
                maBangIndexList = new ListEntry();
                int len = threadsData.length();
                for (int i = 0; i < len; i++) {
                    JSONObject bangItem = threadsData.optJSONObject(i);
                    BangBangThreads.BangBangThread mBangThread = new BangBangThreads.BangBangThread();
                    // Colours cycle through five values by position. For example, the eighth
                    // thread (i = 7) gets 7 % 5 = 2.
                    mBangThread.setBgColorType(i%5);
                    
                    // Every thread receives the same ListEntry instance that contents holds, so a
                    // change to it is seen by all threads.
                    if (managerListDatas != null) {
                    	mBangThread.setManagerListEntry(managerListDatas);
					}
                    
                    // isNull is true for both missing keys and JSON null, so in those cases the
                    // setter is skipped and the thread keeps its own default value.
                    if (!bangItem.isNull("id")) {
                        mBangThread.setId(bangItem.optInt("id"));
                    }
                    if (!bangItem.isNull("type")) {
                        mBangThread.setType(bangItem.optInt("type"));
                    }
                    if (!bangItem.isNull("content")) {
                        mBangThread.setContent(bangItem.optString("content"));
                        // The span form is derived from the content just stored, using the
                        // response's Context. Threads with no content get neither value.
                        mBangThread.setSpanContent(StringUtils.emojiToString(mContext,mBangThread.getContent()));
                    }
                    if (!bangItem.isNull("orig_content")) {
                        mBangThread
                                .setOrig_content(bangItem.optString("orig_content"));
                    }
                    if (!bangItem.isNull("picurl")) {
                        mBangThread.setPicurl(bangItem.optString("picurl"));
                    }
                    if (!bangItem.isNull("tag")) {
                        mBangThread.setTag(bangItem.optString("tag"));
                    }
                    if (!bangItem.isNull("user_id")) {
                        mBangThread.setUser_id(bangItem.optInt("user_id"));
                    }
                    if (!bangItem.isNull("is_private")) {
                        mBangThread.setIs_private(bangItem.optInt("is_private"));
                    }
                    if (!bangItem.isNull("replies")) {
                        mBangThread.setReplies(bangItem.optInt("replies"));
                    }
                    if (!bangItem.isNull("created")) {
                        mBangThread.setCreated(bangItem.optString("created"));
                    }
                    if (!bangItem.isNull("updated")) {
                        mBangThread.setUpdated(bangItem.optString("updated"));
                    }
                    if (!bangItem.isNull("datatag")) {
                        mBangThread.setDatatag(bangItem.optInt("datatag"));
                    }
                    if (!bangItem.isNull("mood")) {
                        mBangThread.setMood(bangItem.optInt("mood"));
                    }
                    if (!bangItem.isNull("treasureid")) {
                        mBangThread.setTreasureid(bangItem.optInt("treasureid"));
                    }
                    if (!bangItem.isNull("productid")) {
                        mBangThread.setProductid(bangItem.optInt("productid"));
                    }
                    // Uses "sort" when it is non-zero and otherwise falls back to "ding". For
                    // example, sort 0 with ding 1 gives 1, sort 3 gives 3, and if both are missing
                    // the result is 0.
                    mBangThread.setSort(bangItem.optInt("sort", 0) == 0 ? bangItem.optInt("ding", 0) : bangItem.optInt("sort", 0));
                    if (!bangItem.isNull("userlevel")) {
                        mBangThread.setUserlevel(bangItem.optInt("userlevel"));
                    }
                    if (!bangItem.isNull("local_city_id")) {
                        mBangThread.setLocal_city_id(bangItem
                                .optInt("local_city_id"));
                    }
                    if (!bangItem.isNull("babybirthday")) {
                        mBangThread.setBabybirthday(bangItem
                                .optString("babybirthday"));
                    }
                    if (!bangItem.isNull("hot")) {
                        mBangThread.setHot(bangItem.optInt("hot"));
                    }
                    if (!bangItem.isNull("clicks")) {
                        mBangThread.setClicks(bangItem.optInt("clicks"));
                    }
                    if (!bangItem.isNull("fromterm")) {
                        mBangThread.setFromterm(bangItem.optString("fromterm"));
                    }
                    if (!bangItem.isNull("version")) {
                        mBangThread.setVersion(bangItem.optInt("version"));
                    }
                    if (!bangItem.isNull("last_comment_time")) {
                        mBangThread.setLast_comment_time(bangItem
                                .optLong("last_comment_time"));
                    }
                    if (!bangItem.isNull("thread_id")) {
                        mBangThread.setThread_id(bangItem.optInt("thread_id"));
                    }
                    if (!bangItem.isNull("thread_type")) {
                        mBangThread.setThread_type(bangItem
                                .optInt("thread_type"));
                    }
                    if (!bangItem.isNull("status")) {
                        mBangThread.setStatus(bangItem.optInt("status"));
                    }
                    if (!bangItem.isNull("private_bang")) {
                        mBangThread.setPrivate_bang(bangItem.optInt("private_bang"));
                    }
                    if (!bangItem.isNull("photo_update_time")) {
                        mBangThread.setPhoto_update_time(bangItem
                                .optLong("photo_update_time"));
                    }
                    if (!bangItem.isNull("flash_id")) {
                        mBangThread.setFlash_id(bangItem.optInt("flash_id"));
                    }
                    if (!bangItem.isNull("goods_id")) {
                        mBangThread.setGoods_id(bangItem.optInt("goods_id"));
                    }
                    if (!bangItem.isNull("app_type")) {
                        mBangThread.setApp_type(bangItem.optInt("app_type"));
                    }

                    if (!bangItem.isNull("ding")) {
                        mBangThread.setDing(bangItem.optInt("ding"));
                    }
                    if (!bangItem.isNull("essence")) {
                        mBangThread.setEssence(bangItem.optInt("essence"));
                    }
                    if (!bangItem.isNull("h_created")) {
                        mBangThread.setH_created(bangItem.optString("h_created"));
                    }
                    if (!bangItem.isNull("isfav")) {
                        mBangThread.setIsfav(bangItem.optInt("isfav"));
                    }
                    if (!bangItem.isNull("islove")) {
                        mBangThread.setIslove(bangItem.optInt("islove"));
                    }
                    if (!bangItem.isNull("isshare")) {
                        mBangThread.setIsshare(bangItem.optInt("isshare"));
                    }
                    if (!bangItem.isNull("bangbang_logo")) {
                        mBangThread.setBangbang_logo(bangItem.optString("bangbang_logo",""));
                    }
                    if (!bangItem.isNull("bangbang_id")) {
                        mBangThread.setBangbang_id(bangItem.optString("bangbang_id",""));
                    }
                    if (!bangItem.isNull("flash_goods")) {
                        mBangThread.setFlash_goods(bangItem.optString("flash_goods",""));
                    }
                    
                    // "thread_type" was already stored above through setThread_type; here the same
                    // number also goes to setThreadtype.
                    if (!bangItem.isNull("thread_type")) {
                        mBangThread.setThreadtype(bangItem.optInt("thread_type"));
                    }
                    if (!bangItem.isNull("mood_pic")) {
                        mBangThread.setMood_pic(bangItem.optString("mood_pic"));
                    }
                    if (!bangItem.isNull("mini_pic")) {
                        mBangThread.setMini_pic(bangItem.optString("mini_pic"));
                    }

                    if (!bangItem.isNull("treasureurl")) {
                        mBangThread.setTreasureurl(bangItem.optString("treasureurl"));
                    }
                    
                    if (!bangItem.isNull("producturl")) {
                        mBangThread.setProducturl(bangItem.optString("producturl"));
                    }
                    
                    if (!bangItem.isNull("url")) {
                        mBangThread.setUrl(bangItem.optString("url"));
                    }
                    
                    if (!bangItem.isNull("baby_age")) {
                        mBangThread.setBaby_age(bangItem.optString("baby_age"));
                    }
                    
                    if (!bangItem.isNull("newer")) {
                        mBangThread.setNewer(bangItem.optInt("newer"));
                    }
                    
                    if (!bangItem.isNull("is_redirect_dayima")) {
                        // optBoolean accepts JSON booleans and the strings "true" or "false"; any
                        // other value becomes false.
                        mBangThread.setIs_redirect_dayima(bangItem.optBoolean("is_redirect_dayima"));
                    }
                    if (!bangItem.isNull("is_redirect_mellemex")) {
                        mBangThread.setIs_redirect_mellemex(bangItem.optBoolean("is_redirect_mellemex"));
                    }

                    // The author object is optional. Without it, no user is set on the thread.
                    JSONObject userJson = bangItem.optJSONObject("user");
                    if (userJson != null) {
                        User mUser = new User();
                        mUser.setRealName(userJson.optString("realname"));
                        mUser.setAvatar(userJson.optString("avatar"));
                        mUser.setAttest(userJson.optInt("attest"));
                        if (!userJson.isNull("babytime")) {
                            mUser.setBabyTime(userJson.optString("babytime"));

                        }
                        // VIP is false only when "vip" is missing, null or exactly "novip". Any
                        // other value, such as "gold" or 1, counts as VIP.
                        if (userJson.isNull("vip")
                                || userJson.optString("vip").equals("novip")) {
                            mUser.setIsVip(false);
                        } else {
                            mUser.setIsVip(true);
                        }
                        // Only the value 1 marks a new user; 0, 2 or a missing key all give false.
                        if (userJson.optInt("newer", 0) == 1) {
                            mUser.setIsNewer(true);
                        } else {
                            mUser.setIsNewer(false);
                        }
                        
                        // optInt stores 0 when "maishou" is missing.
                        mUser.setMaiShou(userJson.optInt("maishou"));
                        
                        mBangThread.setUser(mUser);
                    }

                    // getJSONArray throws JSONException when "posts" is missing or not an array.
                    // That aborts the whole list, and parseFrom then marks the response as failed.
                    JSONArray postJson = bangItem.getJSONArray("posts");
                    ListEntry postsList = new ListEntry();
                    int lenj = postJson.length();
                    // Posts are added in array order, and each post carries its own id, thread id
                    // and author.
                    for (int j = 0; j < lenj; j++) {
                        JSONObject postItem = postJson.optJSONObject(j);
                        BangBangThreads.BangBangPost mPosts = new BangBangThreads.BangBangPost();
                        mPosts.setId(postItem.optInt("id"));
                        mPosts.setThreadId(postItem.optInt("thread_id"));
                        mPosts.setUser_id(postItem.optInt("user_id"));
                        mPosts.setContent(postItem.optString("content"));
                        mPosts.setCreated(postItem.optString("created"));
                        // Like the thread fields, these optional post fields are set only when
                        // present and not JSON null.
                        if (!postItem.isNull("treasureid")) {
                            mPosts.setTreasureid(postItem.optInt("treasureid"));
                        }
                        
                        if (!postItem.isNull("productid")) {
                            mPosts.setProductid(postItem.optInt("productid"));
                        }
                        
                        if (!postItem.isNull("picurl")) {
                            mPosts.setPicurl(postItem.optString("picurl"));
                        }
                        
                        if (!postItem.isNull("smallpicurl")) {
                            mPosts.setSmallpicurl(postItem.optString("smallpicurl"));
                        }
                        
                        if (!postItem.isNull("treasureurl")) {
                            mPosts.setTreasureurl(postItem.optString("treasureurl"));
                        }
                        
                        if (!postItem.isNull("producturl")) {
                            mPosts.setProducturl(postItem.optString("producturl"));
                        }
                        
                        // This field is not guarded, so a post without "h_created" stores an empty
                        // string.
                        mPosts.setH_created(postItem.optString("h_created"));
                        
                        // The post's author follows the same VIP, newer and maishou rules as the
                        // thread's author above.
                        JSONObject mPostUserJSON = postItem.optJSONObject("user");
                        if (mPostUserJSON != null) {
                            User mPostUser = new User();
                            mPostUser.setRealName(mPostUserJSON.optString("realname"));
                            mPostUser.setAvatar(mPostUserJSON.optString("avatar"));
                            mPostUser.setAttest(mPostUserJSON.optInt("attest"));
                            if (!mPostUserJSON.isNull("babytime")) {
                                mPostUser.setBabyTime(mPostUserJSON.optString("babytime"));

                            }
                            if (mPostUserJSON.isNull("vip")
                                    || mPostUserJSON.optString("vip").equals("novip")) {
                                mPostUser.setIsVip(false);
                            } else {
                                mPostUser.setIsVip(true);
                            }
                            if (mPostUserJSON.optInt("newer", 0) == 1) {
                                mPostUser.setIsNewer(true);
                            } else {
                                mPostUser.setIsNewer(false);
                            }
                            mPostUser.setMaiShou(mPostUserJSON.optInt("maishou"));
                            mPosts.setUser(mPostUser);
                        }
                        
                        postsList.add(mPosts);
                    }
                    // Set even when the array is empty, so a thread always has a posts list after
                    // parsing.
                    mBangThread.setPostsLists(postsList);
                    
                    // Only a non-empty array creates a picture list. Threads without one keep
                    // whatever default their class has.
                    JSONArray picArray = bangItem.optJSONArray("newpicurl");
                    if(picArray != null&&picArray.length()>0){
                        ListEntry newpicurls = new ListEntry();                  
                        int k = picArray.length();
                        for (int j = 0; j < k; j++) {
                            JSONObject newpicurlObj = picArray.optJSONObject(j);
                            BangBangThreads.BangNewpicurl newpicurl = new BangBangThreads.BangNewpicurl();
                            // Elements that are not objects are skipped, but the index still comes
                            // from the loop counter. So [obj, 5, obj] gives two pictures with
                            // indexes 0 and 2, matching their original array positions.
                            if (newpicurlObj != null) {
                                newpicurl.setBigPic(newpicurlObj.optString("bigPic"));
                                newpicurl.setSmallPic(newpicurlObj.optString("smallPic"));
                                newpicurl.setIndex(j);
                                newpicurls.add(newpicurl);
                            }
                        }
                        mBangThread.setNewpicurls(newpicurls);
                    }

                    // The thread is added only after all of its fields, posts and pictures are
                    // filled. A failure part way through therefore never adds a half-built thread.
                    maBangIndexList.add(mBangThread);
                }
            }

            // Returns the list that parseFrom stores as the thread list on contents.
            return maBangIndexList;
        }
    }
}
