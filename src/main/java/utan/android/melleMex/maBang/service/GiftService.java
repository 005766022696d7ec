/*
 * Fetches gift-shop, gift-bag, received-gift and friend lists over HTTP and parses the JSON
 * replies into Daoju, Gift and User objects. Each public method builds a new AsyncTask:
 * doInBackground calls the inherited httpGet, and onPostExecute parses on the main thread, stores
 * the result in one of the static lists and passes that list to the listener with the caller's
 * resultCode. The static lists are shared by every request, so only the latest parse of each kind
 * is kept. Each parse of a non-null reply also nulls one or two of the other lists. Callers reach
 * the methods through the single instance that getInstance returns.
 */
package utan.android.melleMex.maBang.service;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import utan.android.melleMex.BaseAction;
import utan.android.melleMex.common.net.RequestParameters;
import utan.android.melleMex.maBang.vo.Daoju;
import utan.android.melleMex.maBang.vo.Gift;
import utan.android.melleMex.maBang.vo.User;
import utan.android.melleMex.util.UtanServiceListen;

public class GiftService extends BaseAction {
	/**
	 * Created by the first getInstance call and reused afterwards.
	 */
	private static GiftService  mGiftService = null;
	/**
	 * Written only by getShopList. Each entry is one page of up to three gifts from one category.
	 */
	public static List<Daoju> mDaojuList = null;
	//bag，gift
	public static List<Gift> mGiftList = null;
	/**
	 * Written by getFriendList. The other three parses null it when their reply is not null.
	 */
	public static List<User> mUserList = null;
	   
	 private GiftService(){
		 
	 }
	 public static GiftService getInstance()
	    {
	        if(mGiftService == null)
	        	mGiftService = new GiftService();
	        return mGiftService;
	    }
	 //礼物商店
	public void getShopList(final RequestParameters mRequestParameters,
			final UtanServiceListen mMyGiftServiceCallBack, final int resultCode) {
		// Parses categories into pages of three gifts, and each page becomes one Daoju in
		// mDaojuList. The callback always runs, even on null data or a parse error. mDaojuList is
		// reset first and cleared on a parse error, so in those cases the callback gets null.
		AsyncTask<Object, Object, String> execute = new AsyncTask<Object, Object, String>() {

			@Override
			protected String doInBackground(final Object... params) {

				// Runs off the main thread. The returned string, possibly null, is what
				// onPostExecute receives as data.
				return httpGet(mRequestParameters);
			}

			@Override
			protected void onPostExecute(final String data) {
				mDaojuList = null;
				if (data != null) {
					Log.v("Props.index",data);
					// Any earlier bag, received-gift or friend result is dropped once a shop reply
					// arrives.
					mGiftList = null;
					mUserList = null;
					try {
						JSONObject mJSONObject = new JSONObject(data);
						int status = mJSONObject.getInt("status");
						if (status==0) {
							JSONObject jsonD = mJSONObject.getJSONObject("data");
							JSONArray list = jsonD.getJSONArray("list");
							mDaojuList = new ArrayList<Daoju>();
							Log.v("list.length()",""+list.length());
							for (int i = 0,listlength=list.length(); i < listlength; i++) {
								JSONObject giftTypeItem = list.getJSONObject(i);
								Daoju mDaoju = new Daoju();
								
								// Page index inside the current category. It counts up from 0 each
								// time a new page starts.
								int type =0;
								int id = giftTypeItem.getInt("id");
								String name = giftTypeItem.getString("name");
								JSONArray child = giftTypeItem.getJSONArray("child");
								
							
								int dj_num = child.length();
								// 每页三个礼物，计算页数
								int mumGiftList = dj_num/3;
								// This is ceiling division. For 7 gifts, 7/3 is 2 and the
								// remainder 1 adds a page, so there are 3 pages and every one of
								// them gets listnum 3.
								if(dj_num%3>0){
									mumGiftList=mumGiftList+1;
								}
								Log.v("mumGiftList",mumGiftList+"");
								// This local list hides the static mGiftList, so the static field
								// stays null after the reset above.
								List<Gift> mGiftList =new ArrayList<Gift>();
								for (int j = 0; j < dj_num; j++) {
									// Every third gift (j = 0, 3, 6, …) starts a new page with the
									// category's id, name, total count and page index. With 7
									// gifts the pages get type 0, 1 and 2 and hold 3, 3 and 1
									// gifts.
									if(j%3==0){
										mDaoju = new Daoju();
										mGiftList =new ArrayList<Gift>();
										mDaoju.id= id;
										mDaoju.name= name;
										mDaoju.dj_num=dj_num;
										mDaoju.type=type;
										mDaoju.listnum=mumGiftList;
										type++;
									}
									JSONObject giftItem = child.getJSONObject(j);
									Gift mGift = new Gift();
									mGift.has_count = giftItem.getInt("has_count");
									mGift.id = giftItem.getInt("id");
									mGift.isTrade = giftItem.getInt("isTrade");
									mGift.udou = giftItem.getInt("udou");
									mGift.status = giftItem.getInt("status");
									mGift.intro = giftItem.getString("intro");
									mGift.name = giftItem.getString("name");
									mGift.picurl = giftItem.getString("picurl");
									mGift.spicurl = giftItem.getString("spicurl");
									mGift.remark = giftItem.getInt("remark");
									mGiftList.add(mGift);
									// The page is added once, right after its first gift. Later
									// gifts go into the same list object, so the page still fills
									// up to three. A category with an empty child array adds no
									// page.
									if(j%3==0){
										mDaoju.mGiftList=mGiftList;
										mDaojuList.add(mDaoju);
									}
								}
								
								
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A missing key or wrong type in any item drops the whole result,
						// including pages already built.
						mDaojuList = null;
					}
				}
				if (mMyGiftServiceCallBack != null) {
					mMyGiftServiceCallBack.callBack(resultCode, mDaojuList);
				}
			}
		};
		// An AsyncTask can run only once, which is why every call builds a new one.
		execute.execute();

	}
	
	//礼物包
	public void getBagList(final RequestParameters mRequestParameters,
			final UtanServiceListen mMyGiftServiceCallBack, final int resultCode) {
		// mGiftList is reset first, so null data, a non-zero status or a parse error gives null.
		AsyncTask<Object, Object, String> execute = new AsyncTask<Object, Object, String>() {

			@Override
			protected String doInBackground(final Object... params) {

				return httpGet(mRequestParameters);
			}

			@Override
			protected void onPostExecute(final String data) {
				mGiftList = null;
				if (data != null) {
					// This clears the friend result but leaves mDaojuList as it was.
					mUserList = null;
					Log.v("bag",data);
					try {
						JSONObject mJSONObject = new JSONObject(data);
						int status = mJSONObject.getInt("status");
						if (status==0) {
							JSONObject jsonD = mJSONObject.getJSONObject("data");
							
							
							
							JSONArray list = jsonD.getJSONArray("list");
							mGiftList = new ArrayList<Gift>();
							for (int i = 0,listlength=list.length(); i < listlength; i++) {
								JSONObject giftTypeItem = list.getJSONObject(i);
								Gift mGift = new Gift();
								// Bag items fill picurl, name, num, props_id and userid, a
								// different set of Gift fields from the shop parse.
								mGift.picurl = giftTypeItem.getString("picurl");
								mGift.name = giftTypeItem.getString("name");
								mGift.num = giftTypeItem.getInt("num");
								mGift.props_id = giftTypeItem.getInt("props_id");
								mGift.userid = giftTypeItem.getInt("userid");
								mGiftList.add(mGift);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						mGiftList = null;
					}
				}
				if (mMyGiftServiceCallBack != null) {
					mMyGiftServiceCallBack.callBack(resultCode, mGiftList);
				}
			}
		};
		execute.execute();

	}
	
	//我收到赠送的
	public void getGiftList(final RequestParameters mRequestParameters,
			final UtanServiceListen mMyGiftServiceCallBack, final int resultCode) {
		AsyncTask<Object, Object, String> execute = new AsyncTask<Object, Object, String>() {

			@Override
			protected String doInBackground(final Object... params) {

				return httpGet(mRequestParameters);
			}

			@Override
			protected void onPostExecute(final String data) {
				// A null reply, a non-zero status or a parse error all leave this null for the
				// callback.
				mGiftList = null;
				if (data != null) {
					mUserList = null;
					Log.v("gift",data);
					try {
						JSONObject mJSONObject = new JSONObject(data);
						int status = mJSONObject.getInt("status");
						if (status==0) {
							JSONObject jsonD = mJSONObject.getJSONObject("data");
							JSONArray list = jsonD.getJSONArray("list");
							// nextpage and myscore belong to the whole reply, so each Gift gets a
							// copy of them. If either key is missing, the exception is caught
							// below and the result becomes null.
							int nextpage = jsonD.getInt("nextpage");
							int myscore = jsonD.getInt("myscore");
							mGiftList = new ArrayList<Gift>();
							for (int i = 0,listlength=list.length(); i < listlength; i++) {
								JSONObject giftTypeItem = list.getJSONObject(i);
								Gift mGift = new Gift();
								mGift.picurl = giftTypeItem.getString("picurl");
								mGift.name = giftTypeItem.getString("name");
								mGift.give_realname = giftTypeItem.getString("give_realname");
								mGift.create_time = giftTypeItem.getString("create_time");
								mGift.give_userid = giftTypeItem.getInt("give_userid");
								mGift.userid = giftTypeItem.getInt("userid");
								mGift.nextpage = nextpage;
								mGift.myscore = myscore;
								mGiftList.add(mGift);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						mGiftList = null;
					}
				}
				if (mMyGiftServiceCallBack != null) {
					mMyGiftServiceCallBack.callBack(resultCode, mGiftList);
				}
			}
		};
		execute.execute();

	}
	
	public void getFriendList(final RequestParameters mRequestParameters,
			final UtanServiceListen mMyGiftServiceCallBack, final int resultCode) {
		AsyncTask<Object, Object, String> execute = new AsyncTask<Object, Object, String>() {

			@Override
			protected String doInBackground(final Object... params) {

				return httpGet(mRequestParameters);
			}

			@Override
			protected void onPostExecute(final String data) {
				// Reset first, so a null reply, a non-zero status or a parse error give the
				// callback null. The other parses do not touch this list's contents.
				mUserList = null;
				if (data != null) {
					// This clears the bag or received-gift result but leaves mDaojuList as it was.
					mGiftList = null;
					Log.v("friend",data);
					try {
						JSONObject mJSONObject = new JSONObject(data);
						int status = mJSONObject.getInt("status");
						if (status==0) {
							JSONObject jsonD = mJSONObject.getJSONObject("data");
							JSONArray userList = jsonD.getJSONArray("users");
							mUserList = new ArrayList<User>();
							for (int i = 0,listlength=userList.length(); i < listlength; i++) {
								JSONObject giftTypeItem = userList.getJSONObject(i);
								User mUser = new User();
								// The avatar comes from the "avatar4" key. userid is kept as a
								// string here, while the Gift parses read it as an int.
								mUser.avatar = giftTypeItem.getString("avatar4");
								mUser.userid = giftTypeItem.getString("userid");
								mUser.realname = giftTypeItem.getString("realname");
								mUserList.add(mUser);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						mUserList = null;
					}
				}
				if (mMyGiftServiceCallBack != null) {
					mMyGiftServiceCallBack.callBack(resultCode, mUserList);
				}
			}
		};
		execute.execute();

	}
	
	
}
