/*
 * Sends trade-related requests to the server and turns each JSON reply into a result for the
 * caller. The requests publish an item, load an item's detail with its seller, pictures and
 * comments, mark an item sold, send a buy message, and report that the app opened. Each method
 * builds a fresh UtanRequestParameters keyed by requestMethod, sends it with the inherited
 * httpPost or httpGet, and treats a top-level status of 0 as success. Failure values differ by
 * method: object results give null, setShopSoldout gives 1, and buyProduct and startApp give 0. No
 * state is kept between calls.
 */
package utan.android.melleMex.shop.modules;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.BaseAction;
import utan.android.melleMex.maBang.vo.User;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.shop.vo.PublishIdleProduct;
import utan.android.melleMex.shop.vo.ShopIdlePublishData;
import utan.android.melleMex.shop.vo.ShopProductComment;
import utan.android.melleMex.shop.vo.ShopProductDetail;
import utan.android.melleMex.todayAdvise.vo.Ad;

public class ShopTradeDetailAction extends BaseAction {
	/**
	 * 发布一个宝贝
	 *
	 */
	public PublishIdleProduct publishProduct(Context mContext,ShopIdlePublishData mShopIdlePublishData) {
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("requestMethod", "Bang.newthread");
		// All item fields are sent under thread[...] keys, taken from mShopIdlePublishData as
		// given and without checks.
		mUtanRequestParameters.put("thread[content]",mShopIdlePublishData.content );
		mUtanRequestParameters.put("thread[datatag]",mShopIdlePublishData. datatag);		
		mUtanRequestParameters.put("thread[new_level]",mShopIdlePublishData. new_level);
		mUtanRequestParameters.put("thread[origin_price]",mShopIdlePublishData. origin_price);
		mUtanRequestParameters.put("thread[price]",mShopIdlePublishData.price);
		mUtanRequestParameters.put("thread[submit_city]",mShopIdlePublishData.submit_city );
		// pic_num decides how many of the three picture strings are added under the repeated
		// pics[] key. For example, pic_num 2 adds m_picstring1 and m_picstring2, and any value
		// above 3 still adds only three.
		if(mShopIdlePublishData.pic_num>0){
			mUtanRequestParameters.put("pics[]", mShopIdlePublishData.m_picstring1);
		}	
		if(mShopIdlePublishData.pic_num>1){
			mUtanRequestParameters.put("pics[]", mShopIdlePublishData.m_picstring2);
		}
		if(mShopIdlePublishData.pic_num>2){
			mUtanRequestParameters.put("pics[]", mShopIdlePublishData.m_picstring3);
		}		
		// Created before the request and given the reply's status, but it is returned only when
		// that status is 0. Any other status yields null.
		PublishIdleProduct mPublishIdleProduct=new PublishIdleProduct();			
		// Publishing uses httpPost, while every other method here uses httpGet.
		String data = httpPost(mUtanRequestParameters);
		if (data != null) {
			try {
				JSONObject allDataJson = new JSONObject(data);
				mPublishIdleProduct.status = allDataJson.getInt("status");
				if (mPublishIdleProduct.status == 0) {
					JSONObject datajson = allDataJson.optJSONObject("data");
					// msg holds the server's text for the result, and a missing msg gives an empty
					// string.
					mPublishIdleProduct.msg=datajson.optString("msg");	
					return mPublishIdleProduct;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 得到产品详细内容,内有很多的推荐展示
	 * 
	 */
	public ShopProductDetail getProductDetail(Context mContext,String skill_id) {
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("requestMethod","shop.tradedetail");
		mUtanRequestParameters.put("skill_id",skill_id);
		String data = httpGet(mUtanRequestParameters);
		if (data != null) {
			try {
				JSONObject allDataJson = new JSONObject(data);
				int status = allDataJson.getInt("status");
				if(status==0){
					// id, thread_id, soldout, comment_cnt and the isfav, islove and isshare flags
					// are required ints. If any is missing, it throws and the method returns null.
					JSONObject datajson = allDataJson.optJSONObject("data");
					ShopProductDetail mShopProductDetail =new ShopProductDetail();
					mShopProductDetail.id = datajson.getInt("id");
					mShopProductDetail.thread_id = datajson.getInt("thread_id");
					mShopProductDetail.soldout = datajson.getInt("soldout");
					mShopProductDetail.comment_cnt = datajson.getInt("comment_cnt");
					mShopProductDetail.isfav=datajson.getInt("isfav");
					mShopProductDetail.islove=datajson.getInt("islove");
					mShopProductDetail.isshare=datajson.getInt("isshare");
					// The text fields use optString, so missing ones become empty strings.
					mShopProductDetail.title = datajson.optString("title");
					mShopProductDetail.detail = datajson.optString("detail");
					mShopProductDetail.user_id = datajson.optString("user_id");
					mShopProductDetail.created = datajson.optString("created");
					
					mShopProductDetail.price = datajson.optString("price");
					mShopProductDetail.origin_price = datajson.optString("origin_price");
					mShopProductDetail.new_level = datajson.optString("new_level");
					mShopProductDetail.city = datajson.optString("city");
					mShopProductDetail.url=datajson.optString("url");					
					// The seller's profile, including honor, is copied from the nested user
					// object.
					JSONObject userjson = datajson.optJSONObject("user");
					User mUser=new User();
					mUser.realname=userjson.optString("realname");
					mUser.avatar=userjson.optString("avatar");
					mUser.honor=userjson.optString("honor");
					mUser.babytime=userjson.optString("babytime");
					mUser.vip=userjson.optString("vip");
					mUser.attest=userjson.optInt("attest");	
					mShopProductDetail.mUser=mUser;
					
					mShopProductDetail.comments = new ArrayList<ShopProductComment>();
					// Both lists are created even when the reply has no comments or pictures.
					mShopProductDetail.ads=new ArrayList<Ad>();
					JSONArray pic_listArr = datajson.optJSONArray("pics");
					// pic_num is 0 when pics is missing, which gives a zero-length pics array and
					// no ads.
					mShopProductDetail.pic_num=pic_listArr==null?0:pic_listArr.length();
					mShopProductDetail.pics=new String[mShopProductDetail.pic_num];
					// Each picture URL is stored twice: in pics by index and as the picUrl of a
					// new Ad. As a result, ads has the same count and order as pics. For example,
					// 3 URLs give pics[0..2] and 3 Ads.
					for(int i=0;i<mShopProductDetail.pic_num;i++){
						mShopProductDetail.pics[i]=pic_listArr.getString(i);
						Ad ads=new Ad();
						ads.picUrl=mShopProductDetail.pics[i];
						mShopProductDetail.ads.add(ads);
					}
					
					JSONArray comments_listArr = datajson.optJSONArray("comments");
					final int commennum = comments_listArr==null?0:comments_listArr.length();
					for (int i = 0; i < commennum; i++) {
						ShopProductComment mShopProductComment =new ShopProductComment();
						JSONObject itemJSON = comments_listArr.optJSONObject(i);
						mShopProductComment.id = itemJSON.optInt("id");
						mShopProductComment.user_id = itemJSON.optInt("user_id");
						mShopProductComment.content = itemJSON.optString("content");
						mShopProductComment.h_created = itemJSON.optString("h_created");
						// Each comment carries its own user object. honor is not read here, unlike
						// for the seller.
						JSONObject userjsonchild = itemJSON.optJSONObject("user");
						User mUserhay=new User();
						mUserhay.realname=userjsonchild.optString("realname");
						mUserhay.avatar=userjsonchild.optString("avatar");
						mUserhay.babytime=userjsonchild.optString("babytime");
						mUserhay.vip=userjsonchild.optString("vip");
						mUserhay.attest=userjsonchild.optInt("attest");	
						mShopProductComment.mUser=mUserhay;						
						mShopProductDetail.comments.add(mShopProductComment);
					}
					return mShopProductDetail;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 把一个宝贝设置成已售出
	 * 
	 */
	public int setShopSoldout(Context mContext,String skill_id) {
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("requestMethod","shop.soldout");
		mUtanRequestParameters.put("skill_id",skill_id);
		String data = httpGet(mUtanRequestParameters);
		if (data != null) {
			// res starts at 1 and becomes 0 only when status is 0. A parse error or any non-zero
			// status therefore returns 1.
			int res=1;
			try {
				JSONObject allDataJson = new JSONObject(data);
				int status = allDataJson.getInt("status");
				if(status==0){
					res=status;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return res;
		}
		// A null reply also returns 1, so 0 is the only success value.
		return 1;
	}
	
	/**
	 * 购买一个产品.
	 * 
	 */
	public int buyProduct(Context mContext,String skill_id,String type) {
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("requestMethod","message.autosend");
		// The item id is sent under the key id, together with the caller's type, to
		// message.autosend.
		mUtanRequestParameters.put("id",skill_id);
		mUtanRequestParameters.put("type", type);
		String data = httpGet(mUtanRequestParameters);
		if (data != null) {
			try {
				JSONObject allDataJson = new JSONObject(data);
				int status = allDataJson.getInt("status");
				if(status==0){
					JSONObject datajson = allDataJson.optJSONObject("data");
					// optInt gives 0 when thread_id is missing, which is the same value returned
					// for every failure below.
					int thread_id = datajson.optInt("thread_id");
					return thread_id;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached on a null reply, a non-zero status or a parse error.
		return 0;
	}
	
	/**
	 * 通知服务器应用已启动
	 * 
	 */
	public int startApp(Context mContext) {
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("requestMethod", "user.lastopen");
		String data = httpGet(mUtanRequestParameters);

		if (data != null) {
			try {
				JSONObject allDataJson = new JSONObject(data);
				int status = allDataJson.getInt("status");
				if (status == 0) {
					// status is 0 on this branch, and the fallback below is also 0. Every path
					// therefore returns 0, and the value carries no success signal.
					return status;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

}
