/*
 * Wraps the server calls for thread features: posting a comment, loading a thread with its
 * replies, favouriting, liking, moderating and reporting, and fetching gift and goods data. Each
 * call puts a "requestMethod" name and its arguments into a request and sends it with the
 * inherited httpGet or httpPost. Synchronous methods parse the JSON reply and return status
 * strings or arrays, with null or "-1" when the reply is missing or cannot be parsed. Asynchronous
 * methods fetch on an AsyncTask background thread, parse in onPostExecute on the UI thread, and
 * pass the result with the caller's resultCode to a UtanServiceListen callback. A lazily created
 * singleton holds two static lists, the last gift list and the last thread list, and each load
 * replaces them.
 */
package utan.android.melleMex.maBang.service;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.BaseAction;
import utan.android.melleMex.common.net.RequestParameters;
import utan.android.melleMex.maBang.vo.BangThread;
import utan.android.melleMex.maBang.vo.Gift;
import utan.android.melleMex.maBang.vo.Newpicurl;
import utan.android.melleMex.maBang.vo.User;
import utan.android.melleMex.maBang.vo.WeiboMain;
import utan.android.melleMex.maBang.vo.WeiboPost;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.shop.vo.ShopProductItem;
import utan.android.melleMex.todayAdvise.vo.ItemDataBangThread;
import utan.android.melleMex.todayAdvise.vo.QuestionItem;
import utan.android.melleMex.util.StringUtils;
import utan.android.melleMex.util.UtanServiceListen;

public class MamabWeiboService extends BaseAction {
	/**
	 * Shared instance, created on the first getInstance call; the private constructor keeps other
	 * code from making more.
	 */
	private static MamabWeiboService mMamabWeiboService = null;
	private MamabWeiboService() {
		
	}
	/**
	 * Last gift list parsed by getDjList, shared across calls; each reply that arrives resets it
	 * before parsing.
	 */
	private static List<Gift> mGiftList=null;
	
	/**
	 * Returns the same object on every call after the first.
	 */
	public static MamabWeiboService getInstance(){
		if(mMamabWeiboService==null){
			mMamabWeiboService= new MamabWeiboService();
		}
				
		return mMamabWeiboService;
		
	}
	/**
	 * string[0] 增加的积分 ;   string[1] product_rmd_id;  string[2] product_rmd_num
	 * @param thread_id   帖子id
	 * @param content   评论内容
	 * @param parent    被评论的评论ID
	 * @param picurl   图片地址
	 * @param productid  商品ID
	 * @param treasureid  专题ID
	 * @param flash_id 快闪ID
	 * @param goods_id 商品ID
	 * @return 失败时返回null
	 */
	public String[] takeComment(String thread_id,String content,String parent,String picurl,int productid,int treasureid,int flash_id,int goods_id){
		// Builds a "Bang.newpost" POST; on success the result is {score, recommendation id,
		// recommendation count} as described above.
		RequestParameters mRequestParameters=new UtanRequestParameters();
		mRequestParameters.put("requestMethod", "Bang.newpost");
		mRequestParameters.put("post[thread_id]", thread_id);
		mRequestParameters.put("post[content]", content);
		
	
		// parent and picurl are sent only when non-empty, so a top-level comment with no picture
		// omits both keys.
		if(!StringUtils.isEmpty(parent)){
			mRequestParameters.put("parent", parent);
		}
		if(!StringUtils.isEmpty(picurl)){
			mRequestParameters.put("picurl", picurl);
		}
		if(StringUtils.isEmpty(String.valueOf(productid))){
			
		}
			// String.valueOf of an int is never empty, so productid and treasureid are always
			// sent; for example productid 0 goes out as "0".
			mRequestParameters.put("productid", String.valueOf(productid));
			if(!StringUtils.isEmpty(String.valueOf(treasureid))){
				
				
			}
			mRequestParameters.put("treasureid", String.valueOf(treasureid));
		// For the same reason flash_id and goods_id are sent on every call, zero included.
		if(!StringUtils.isEmpty(String.valueOf(flash_id))){
			mRequestParameters.put("flash_id", String.valueOf(flash_id));
		}
		
		if(!StringUtils.isEmpty(String.valueOf(goods_id))){
			mRequestParameters.put("goods_id", String.valueOf(goods_id));
		}
		
		// A reply that cannot be parsed ends in the catch below, and the method returns null.
		String data=httpPost(mRequestParameters);
		String rmdid="";
		// Defaults used when the post object lacks the recommendation fields: an empty id and a
		// count of "0".
		String rmdnum="0";
		try {
			JSONObject resultObj=new JSONObject(data);
			String status=resultObj.optString("status");
			// Only status "0" counts as success; any other status falls through to null.
			if(status.equals("0")){
				JSONObject dataObj=resultObj.optJSONObject("data");
				// optInt gives 0 when score is missing, so the first element is then "0".
				String score=dataObj.optInt("score")+"";

				// With no post object the caller still gets the score, with both recommendation
				// fields empty.
				if(dataObj.isNull("post")){
				return new String[]{score ,"",""};
				}
				JSONObject postObj= dataObj.getJSONObject("post");
				if(postObj!=null){
					// The id is kept only if the count is also present; for example id "12" with
					// an empty count gives {score, "", "0"}.
					if (!StringUtils.isEmpty(postObj.optString("product_rmd_id")))
						rmdid=postObj.optString("product_rmd_id");
					if (!StringUtils.isEmpty(postObj.optString("product_rmd_num")))
						rmdnum=postObj.optString("product_rmd_num");
					else
						rmdid="";
					return new String[]{score , rmdid,rmdnum};
				}
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return null;
		
	}
	
	/**
	 * Adds its keys to the caller's parameter object, so that object is changed. Returns "0" when
	 * status is 0 and otherwise the server's msg, which is "" when msg is absent. Returns null
	 * when the reply is missing or not valid JSON, or when status is not a number.
	 */
	public String getProducrmdCheck(final RequestParameters mRequestParameters,String rmdid){
		mRequestParameters.put("requestMethod", "post.rmdproduct");
		mRequestParameters.put("rmd_id",rmdid);  //单品推荐ID
		String data=httpGet(mRequestParameters);
		if(data!=null ){
			try {
				   JSONObject jsondata=new JSONObject(data);
			    	if(!jsondata.isNull("status") && jsondata.getInt("status")==0 ){
			    		return "0";
			    	}else{
			    		return jsondata.optString("msg");
			    		
			    	}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		 return null;
		
	}
	/**
	 * 获取美币馈赠
	 * @param mRequestParameters 获取数据
	 * @param mMamabWeiboServiceCallBack 
	 * @param resultCode
	 */
	public void getPropsGive(final RequestParameters mRequestParameters,final UtanServiceListen mMamabWeiboServiceCallBack, final int resultCode) {
		// The reply's integer status is passed to the callback as a string. The callback runs even
		// when the request fails.
		AsyncTask<Object, Object, String>  mAsyncTask=new AsyncTask<Object, Object, String>() {

			@Override
			protected String doInBackground(Object... params) {
				return  httpGet(mRequestParameters);
			}

			@Override
			protected void onPostExecute(String data) {
			// Stays -1 when there is no reply or when status is missing or not numeric, so the
			// callback receives "-1".
			int status=-1;
			if(data!=null ){
			    try {
					   JSONObject jsondata=new JSONObject(data);
					  status=jsondata.getInt("status");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if (mMamabWeiboServiceCallBack != null) {
				mMamabWeiboServiceCallBack.callBack(resultCode,status+"");
			}
			}
		};
		mAsyncTask.execute();
		
	}
	/**
	 * 获取道具列表 
	 * @param mRequestParameters 获取数据
	 * @param mMamabWeiboServiceCallBack 
	 * @param resultCode
	 */
	public void getDjList(final RequestParameters mRequestParameters,final UtanServiceListen mMamabWeiboServiceCallBack, final int resultCode) {
		// Parses the gift list into mGiftList and passes it to the callback.
		AsyncTask<Object, Object, String>  mAsyncTask=new AsyncTask<Object, Object, String>() {

			@Override
			protected String doInBackground(Object... params) {
				return  httpGet(mRequestParameters);
			}

			@Override
			protected void onPostExecute(String data) {
				if(data!=null){
					// Cleared first so a non-zero status or a parse error leaves null rather than
					// the previous list.
					mGiftList=null;
					Log.v("dj list->", data);
					try {
						JSONObject jsonData = new JSONObject(data);
						int status = jsonData.getInt("status");
						if (status == 0) {
							JSONObject jsondata = jsonData.getJSONObject("data");
							JSONArray list1 = jsondata.getJSONArray("list");

							// The list is assigned before the loop. If an item lacks picurl or
							// props_id, getString or getInt throws and the items read so far stay
							// in the list.
							mGiftList = new ArrayList<Gift>();
							int listlength = list1.length();
							for (int i = 0; i < listlength; i++) {
								JSONObject giftTypeItem = list1.getJSONObject(i);
								Gift mGift = new Gift();
								mGift.picurl = giftTypeItem.getString("picurl");
								// num is read with optInt, so a missing count becomes 0, while
								// picurl and props_id are required.
								mGift.num=giftTypeItem.optInt("num");
								mGift.props_id=giftTypeItem.getInt("props_id");
								mGiftList.add(mGift);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				

				// Unlike getPropsGive, no callback is made when the request returned nothing.
				if (mMamabWeiboServiceCallBack != null && data!=null) {
					mMamabWeiboServiceCallBack.callBack(resultCode,
							mGiftList);
				}
			}
		};
		mAsyncTask.execute();
		
	}
	
	/**
	 * 检测是否是第一次分享还是第2次分享
	 * @param mRequestParameters 获取数据
	 */
	public void isShare(final RequestParameters mRequestParameters) {
		// Sends the request in the background and ignores the reply.
		AsyncTask<Object, Object, String>  mAsyncTask=new AsyncTask<Object, Object, String>() {

			@Override
			protected String doInBackground(Object... params) {
				return  httpGet(mRequestParameters);
			}

			@Override
			protected void onPostExecute(String result) {
				
			}
		};
		mAsyncTask.execute();
		
	}
	
	/**
	 * Last thread list from getMaBangList or addWeiboList. Index 0 holds the main thread, and each
	 * later entry holds one reply.
	 */
	private static List<BangThread> mMamabWeiboList = null;


	/*
	 * 获取主贴及其评论列表
	 */
	public void getMaBangList(final RequestParameters mRequestParameters,
			final UtanServiceListen mMamabWeiboServiceCallBack, final int resultCode) {
		
		// Loads a thread and its replies into mMamabWeiboList, then passes that list to the
		// callback.
		AsyncTask<Object, Object, String>  mAsyncTask=new AsyncTask<Object, Object, String>() {

			@Override
			protected String doInBackground(Object... params) {
				return  httpGet(mRequestParameters);
			}

			@Override
			protected void onPostExecute(String data) {
				// Reset so the callback gets null when there is no reply or status is non-zero.
				mMamabWeiboList = null;
				if (data != null) {
					try {
						Log.v("weibo data", data);
						data=data.replaceAll("\\\\ud", "_ud"); //替换表情符号的转义字符
							JSONObject jsonData = new JSONObject(data);
						int status = jsonData.getInt("status");
						if (status == 0) {
							
							JSONObject jsonD = jsonData.getJSONObject("data");
							JSONObject jsonThread = jsonD
									.getJSONObject("thread");

							 // The thread's user is required, but the three recommendation objects
							 // are optional, and optJSONObject returns null when one is absent.
							 JSONObject jsonUser= jsonThread.getJSONObject("user");
							JSONObject jsonRmd_zhishi=jsonThread.optJSONObject("rmd_zhishi")	;
							JSONObject jsonRmd_goods=jsonThread.optJSONObject("rmd_goods")	;
							JSONObject jsonRmd_qa=jsonThread.optJSONObject("rmd_qa")	;	
							// The list exists before the required fields are read. If one of them
							// is missing, the exception leaves an empty or partial list, and the
							// callback still receives it.
							mMamabWeiboList = new ArrayList<BangThread>();
							BangThread mBangThread = new BangThread();
							WeiboMain mWeiboMain = new WeiboMain();
							mWeiboMain.id = jsonThread.getInt("id");
							mWeiboMain.clicks=jsonThread.getInt("clicks");
							mWeiboMain.islove=jsonThread.optInt("islove");
							mWeiboMain.isfav=jsonThread.optInt("isfav");
							mWeiboMain.isshare=jsonThread.optInt("isshare");
							mWeiboMain.url=jsonThread.optString("url");
							mWeiboMain.status=jsonThread.optString("status");
							// Each entry of newpicurl becomes a Newpicurl with its small and big
							// picture URLs. The field is left unset when the key is null or
							// absent.
							if (!jsonThread.isNull("newpicurl")) {
								List<Newpicurl> newpicurls = new ArrayList<Newpicurl>();
								JSONArray picArray = jsonThread.optJSONArray("newpicurl");
								int j = picArray.length();
								for (int i = 0; i < j; i++) {
									Newpicurl newpicurl = new Newpicurl();
									JSONObject picObj = picArray.optJSONObject(i);
									newpicurl.smallPic = picObj.optString("smallPic");
									newpicurl.bigPic = picObj.optString("bigPic");
									newpicurls.add(newpicurl);
								}
								mWeiboMain.newpicurls = newpicurls;
							}

							// These optional fields keep the defaults of WeiboMain when the JSON
							// value is null or absent.
							if(!jsonThread.isNull("productid")){
								mWeiboMain.productid = jsonThread.optInt("productid");
							}
							if(!jsonThread.isNull("treasureurl")){
								mWeiboMain.treasureurl = jsonThread.getString("treasureurl");
							}
							if(!jsonThread.isNull("producturl")){
								mWeiboMain.producturl = jsonThread.getString("producturl");
							}
							if(!jsonThread.isNull("treasureid")){
								mWeiboMain.treasureid = jsonThread.optInt("treasureid");
							}
							if(!jsonThread.isNull("thread_type")){
								mWeiboMain.threadtype=jsonThread.optInt("thread_type");
							}
							if(!jsonThread.isNull("mood_pic")){
								mWeiboMain.mood_pic = jsonThread.optString("mood_pic");
							}
							if(!jsonThread.isNull("mini_pic")){
								mWeiboMain.mini_pic = jsonThread.optString("mini_pic");
							}
							// replies, user_id, content and h_created are read with get methods,
							// so a missing one throws and stops the parse.
							mWeiboMain.replies = jsonThread.getInt("replies");
							mWeiboMain.user_id = jsonThread.getInt("user_id");
							mWeiboMain.content = jsonThread.getString("content");
							mWeiboMain.h_created = jsonThread
									.getString("h_created");
							// picurl is normalised to "" so later code sees an empty string rather
							// than a missing value.
							if(!jsonThread.isNull("picurl")){
								mWeiboMain.picurl = jsonThread.getString("picurl");
							}else{
								mWeiboMain.picurl="";
							}
							mWeiboMain.bangbang_logo=jsonThread.optString("bangbang_logo");
							mWeiboMain.bangbang_id=jsonThread.optString("bangbang_id");
							mWeiboMain.title=jsonThread.optString("title");
							mWeiboMain.movie_content=jsonThread.optString("movie_content");
							mWeiboMain.music_id=jsonThread.optString("music_id");

							User mUser = new User();
							mUser.avatar = jsonUser.optString("avatar");
							
							
							mUser.realname = jsonUser.optString("realname");
							mUser.babytime = jsonUser.optString("babytime");
							// optString turns a JSON null into the text "null", so both "null" and
							// "" are replaced by the fixed placeholder label.
							if(mUser.babytime.equals("null")||mUser.babytime.equals("")||mUser.babytime==null){
								mUser.babytime="备孕中";
							}

							// attest is required here, while the other user fields fall back to
							// defaults.
							mUser.attest = jsonUser.getInt("attest");
							mUser.maishou = jsonUser.optInt("maishou");
							// Any vip value other than "novip" marks the user as VIP; a null or
							// absent vip means not VIP.
							if(!jsonUser.isNull("vip")){
								if(!jsonUser.getString("vip").equals("novip")){
									mUser.isVip=true;
								}else{
									mUser.isVip=false;
								}
							}else{
								mUser.isVip=false;
							}

							// Each recommendation that is present is attached to the head entry
							// only; replies never carry one.
							if (jsonRmd_goods != null) {
								
								ShopProductItem mShopProductItem = new ShopProductItem();
								// The goods item's id comes from tag_id and its description from
								// content.
								mShopProductItem.id = jsonRmd_goods.optInt("tag_id");
								mShopProductItem.title = jsonRmd_goods.optString("title");
								mShopProductItem.describe = jsonRmd_goods.optString("content");
								mShopProductItem.minpic = jsonRmd_goods.optString("pic");
								mBangThread.mShopProductItem = mShopProductItem;

							}
							if (jsonRmd_zhishi != null) {
								
								QuestionItem mQuestionItem = new QuestionItem();
								mQuestionItem.title = jsonRmd_zhishi.optString("title");
								mQuestionItem.content = jsonRmd_zhishi.optString("content");
								mQuestionItem.id = jsonRmd_zhishi.optString("skill_id");
								mBangThread.mQuestionItem = mQuestionItem;

							}
							if (jsonRmd_qa != null) {
								
								ItemDataBangThread bangThread = new ItemDataBangThread();
								bangThread.title = jsonRmd_qa.optString("title");
								bangThread.content = jsonRmd_qa.optString("content");
								bangThread.thread_id = jsonRmd_qa.optString("thread_id");
								mBangThread.mBangThread = bangThread;

							}

							mWeiboMain.mUser = mUser;
							mBangThread.mWeiboMain = mWeiboMain;
							// Added before the replies so the main thread is always at index 0 of
							// a successful list.
							mMamabWeiboList.add(mBangThread);
							
							
							// posts is required; each reply becomes its own BangThread with only
							// mWeiboPost set.
							JSONArray mJSONAraay = jsonD
									.getJSONArray("posts");
							int length = mJSONAraay.length();
							for (int i = 0; i < length; i++) {
								BangThread mBangThread1 = new BangThread();
								JSONObject mjsonPost = mJSONAraay
										.getJSONObject(i);
								JSONObject mjsonPostUser = mjsonPost
										.getJSONObject("user");
								WeiboPost mWeiboPost = new WeiboPost();
								mWeiboPost.id = mjsonPost.getInt("id");
								mWeiboPost.content = mjsonPost
										.getString("content");
								mWeiboPost.h_created = mjsonPost
										.getString("h_created");
								mWeiboPost.pro_type = mjsonPost.optString("pro_type");
								if(!mjsonPost.isNull("picurl")){
									mWeiboPost.picurl = mjsonPost.getString("picurl");
								}else{
									mWeiboPost.picurl="";
								}
								if(!mjsonPost.isNull("flash_id"))
								mWeiboPost.flash_id = mjsonPost.optInt("flash_id");
								
								if(!mjsonPost.isNull("goods_id"))
								mWeiboPost.goods_id = mjsonPost.optInt("goods_id");
								
								// flash_url and treasureurl both write treasureurl; treasureurl is
								// read later, so it wins when both are present.
								if(!mjsonPost.isNull("flash_url"))
								mWeiboPost.treasureurl=mjsonPost.optString("flash_url");
								
								if(!mjsonPost.isNull("productid"))
									mWeiboPost.productid=mjsonPost.optInt("productid");
								
								if(!mjsonPost.isNull("producturl"))
								mWeiboPost.producturl=mjsonPost.optString("producturl");
								
								if(!mjsonPost.isNull("treasureid"))
								mWeiboPost.treasureid = mjsonPost.optInt("treasureid");
								
								if(!mjsonPost.isNull("treasureurl"))
								mWeiboPost.treasureurl=mjsonPost.optString("treasureurl");
								
								// Both recommendation fields default to "0" when null or empty. In
								// takeComment a missing id becomes "".
								if(!mjsonPost.isNull("product_rmd_num")&&!StringUtils.isEmpty(mjsonPost.optString("product_rmd_num")))
									mWeiboPost.product_rmd_num=mjsonPost.optString("product_rmd_num");
								else
									mWeiboPost.product_rmd_num="0";
								
								if(!mjsonPost.isNull("product_rmd_id")&&!StringUtils.isEmpty(mjsonPost.optString("product_rmd_id")))
									mWeiboPost.product_rmd_id=mjsonPost.optString("product_rmd_id");
								else mWeiboPost.product_rmd_id="0";
								
								mWeiboPost.user_id = mjsonPost
										.getInt("user_id");
								User mPostUser = new User();
								// The reply user's attest, avatar, babytime and realname are read
								// with get methods, so any missing one throws and ends parsing at
								// that reply.
								mPostUser.attest = mjsonPostUser
										.getInt("attest");
								mPostUser.avatar = mjsonPostUser
										.getString("avatar");
								mPostUser.babytime = mjsonPostUser
										.getString("babytime");
								mPostUser.realname = mjsonPostUser
										.getString("realname");
								mPostUser.maishou = mjsonPostUser.optInt("maishou");
								if(!mjsonPostUser.isNull("vip")){
									if(!mjsonPostUser.getString("vip").equals("novip")){
										mPostUser.isVip=true;
									}else{
										mPostUser.isVip=false;
									}
								}else{
									mPostUser.isVip=false;
								}
								// The same placeholder rule as the thread author's, applied after
								// the VIP check.
								if(mPostUser.babytime.equals("null")||mPostUser.babytime.equals("")||mPostUser.babytime==null){
									mPostUser.babytime="备孕中";
								}
								mWeiboPost.mUser = mPostUser;
								mBangThread1.mWeiboPost = mWeiboPost;
								
								
								mMamabWeiboList.add(mBangThread1);
							}
							

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Always called: with null, a partial list, or the full thread and its replies.
				if (mMamabWeiboServiceCallBack != null) {
					mMamabWeiboServiceCallBack.callBack(resultCode,
							mMamabWeiboList);
				}
			}
		};
		mAsyncTask.execute();
	}
	


	/**
	 * @param thread_id  帖子id
	 * @param isCollect  true收藏，false取消收藏
	 * @return
	 * 
	 */
	public String[] collect(String thread_id,boolean isCollect) {

		// Favourites or unfavourites a thread, depending on isCollect.
		UtanRequestParameters mUtanRequestParameters=new UtanRequestParameters();
		String requestm;
		if(isCollect){
			requestm="Bang.favthread";
		}else{
			requestm="Bang.unfavthread";
		}
		
		mUtanRequestParameters.put("requestMethod",requestm);
		mUtanRequestParameters.put("thread_id", thread_id);
		String response=httpGet(mUtanRequestParameters);
		if(response!=null){
			try {
				JSONObject mJSONObject=new JSONObject(response);
			// When favouriting, a third element carries data.isshare, or "" when data is absent.
			// Unfavouriting returns only status and msg.
			if(isCollect){
				JSONObject isShareObj=mJSONObject.optJSONObject("data");
				return new String[]{mJSONObject.optString("status"),mJSONObject.optString("msg"),isShareObj==null?"":isShareObj.optString("isshare")};
			}
			return new String[]{mJSONObject.optString("status"),mJSONObject.optString("msg")};
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Reached when the reply is missing or not valid JSON.
		return null;
		
	}
	
	/**
	 * Likes a thread and returns {status, msg}, or null when the reply is missing or unparsable.
	 */
	public String[] love(String thread_id){
		UtanRequestParameters mUtanRequestParameters=new UtanRequestParameters();
		mUtanRequestParameters.put("requestMethod","Bang.lovethread");
		mUtanRequestParameters.put("thread_id", thread_id);
		String data=httpGet(mUtanRequestParameters);
		if(data!=null){
			try {
				JSONObject mJSONObject=new JSONObject(data);
				return new String[]{mJSONObject.optString("status"),mJSONObject.optString("msg")};
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
    
	/**
	 * 根据主贴id删除帖子
	 * @param id 主贴id
	 * @return status，失败时为"-1"
	 */
	public String deleteThreadById(String id){
		// Returns the server status as a string. It is "-1" when the reply is empty or unparsable,
		// and "" when the reply has no status.
		RequestParameters mUtanRequestParameters=new UtanRequestParameters();
		mUtanRequestParameters.put("requestMethod", "bang.delthread");
		mUtanRequestParameters.put("id", id);
		String data=httpGet(mUtanRequestParameters);
		String status="-1";
		if(!StringUtils.isEmpty(data))
		{
			try {
				JSONObject jobj=new JSONObject(data);
				status=jobj.optString("status");
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		return status;
	}
	/**
	 * 根据主贴id锁定帖子
	 * @param id 主贴id
	 * @return status，失败时为"-1"
	 */
	public String lockingThreadById(String id){
		// Same request and status handling as deleteThreadById, but locks the thread.
		RequestParameters mUtanRequestParameters=new UtanRequestParameters();
		mUtanRequestParameters.put("requestMethod","bang.lockingthread");
		mUtanRequestParameters.put("id", id);
		String data=httpGet(mUtanRequestParameters);
		String status="-1";
		if(!StringUtils.isEmpty(data))
		{
			try {
				JSONObject jobj=new JSONObject(data);
				status=jobj.optString("status");
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		return status;
	}
	/**
	 * 根据主贴id封禁帖子
	 * @param id 主贴id
	 * @return status，失败时为"-1"
	 */
	public String forbideThreadById(String id){
		// Same request and status handling as deleteThreadById, but bans the thread.
		RequestParameters mUtanRequestParameters=new UtanRequestParameters();
		mUtanRequestParameters.put("requestMethod", "bang.forbidethread");
		mUtanRequestParameters.put("id", id);
		String data=httpGet(mUtanRequestParameters);
		String status="-1";
		if(!StringUtils.isEmpty(data))
		{
			try {
				JSONObject jobj=new JSONObject(data);
				status=jobj.optString("status");
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		return status;
	}
	/**
	 * 根据主贴id举报帖子
	 * @param id 主贴id
	 * @return status，失败时为"-1"
	 */
	public String reportThreadById(String id){
		RequestParameters mUtanRequestParameters=new UtanRequestParameters();
		mUtanRequestParameters.put("requestMethod", "bang.report");
		mUtanRequestParameters.put("id", id);
		// Type "1" marks the reported id as a thread; reportPostById sends "2" for a comment.
		mUtanRequestParameters.put("type", "1");  //1帖子2评论
		String data=httpGet(mUtanRequestParameters);
		String status="-1";
		if(!StringUtils.isEmpty(data))
		{
			try {
				JSONObject jobj=new JSONObject(data);
				status=jobj.optString("status");
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		return status;
	}
	
	/**
	 * 根据评论id删除评论
	 * @param id 评论id
	 * @return status，失败时为"-1"
	 */
	public String deletePostById(String id){
		// Same status handling as deleteThreadById, applied to a single comment.
		RequestParameters mUtanRequestParameters=new UtanRequestParameters();
		mUtanRequestParameters.put("requestMethod", "bang.delpost");
		mUtanRequestParameters.put("id", id);
		String data=httpGet(mUtanRequestParameters);
		String status="-1";
		if(!StringUtils.isEmpty(data))
		{
			try {
				JSONObject jobj=new JSONObject(data);
				status=jobj.optString("status");
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		return status;
	}
	/**
	 * 根据评论id举报评论
	 * @param id 评论id
	 * @return status，失败时为"-1"
	 */
	public String reportPostById(String id){
		// Shares the "bang.report" method with reportThreadById and differs only in the type
		// value.
		RequestParameters mUtanRequestParameters=new UtanRequestParameters();
		mUtanRequestParameters.put("requestMethod", "bang.report");
		mUtanRequestParameters.put("id", id);
		mUtanRequestParameters.put("type","2");  //1帖子2评论
		String data=httpGet(mUtanRequestParameters);
		String status="-1";
		if(!StringUtils.isEmpty(data))
		{
			try {
				JSONObject jobj=new JSONObject(data);
				status=jobj.optString("status");
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		return status;
	}
	
	/**
	 * Replaces the shared thread list with a single given entry and calls the callback at once on
	 * the caller's thread, with no request.
	 */
	public void addWeiboList(BangThread mBangThread,
			final UtanServiceListen mMamabWeiboServiceCallBack, final int resultCode) {
		
		mMamabWeiboList=new ArrayList<BangThread>();
		mMamabWeiboList.add(mBangThread);
		if (mMamabWeiboServiceCallBack != null) {
			mMamabWeiboServiceCallBack.callBack(resultCode,
					mMamabWeiboList);
		}
		
	}
	
	/**
	 * Sends a URL with type "2". On status "0" it returns {status, pic, content} from data.
	 * Otherwise it returns null, including when data is missing and the lookup throws.
	 */
	public String[] getGoods(String url){
		RequestParameters mUtanRequestParameters=new UtanRequestParameters();
		mUtanRequestParameters.put("requestMethod", "bang.getgoods");
		mUtanRequestParameters.put("url", url);
		mUtanRequestParameters.put("type", "2");
		String data=httpGet(mUtanRequestParameters);
		if(!StringUtils.isEmpty(data))
		{
			try {
				JSONObject resultObj=new JSONObject(data);
				String status=resultObj.optString("status");
				if(status.equals("0")){
					JSONObject dataObj=resultObj.optJSONObject("data");
					return new String[]{status,dataObj.optString("pic"), dataObj.optString("content")};
				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		return null;
	
	}
	
}
