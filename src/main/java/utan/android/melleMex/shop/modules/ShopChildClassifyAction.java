/*
 * Fetches shop catalogue data from the server and maps the JSON replies into value objects. Each
 * public method builds a fresh UtanRequestParameters holding a requestMethod name and its
 * arguments, sends it with the inherited httpGet, and then reads the top-level status. A status of
 * 0 leads into the data object, whose brand, product or tag arrays are copied item by item into
 * new lists. A null reply, a non-zero status or a JSONException from a required field all end in a
 * null return, so callers must check for null. The methods keep no fields, so they can be called
 * in any order.
 */
package utan.android.melleMex.shop.modules;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.BaseAction;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.shop.vo.ShopBrandItem;
import utan.android.melleMex.shop.vo.ShopCateProduct;
import utan.android.melleMex.shop.vo.ShopChildCate;
import utan.android.melleMex.shop.vo.ShopProductItem;
import utan.android.melleMex.shop.vo.ShopTagItem;

public class ShopChildClassifyAction extends BaseAction {
	
	/**
	 * 按标签和偏移量搜索,得到品牌列表和产品列表
	 * 
	 */
	public ShopCateProduct getSearch(Context mContext,String tag,String offset) {
		// A new parameter set is built on every call: requestMethod names the server operation,
		// and the following puts are its arguments.
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("requestMethod","skill.price");
		mUtanRequestParameters.put("tag",tag);
		mUtanRequestParameters.put("offset",offset);
		// httpGet comes from BaseAction. A null result skips all parsing and falls through to the
		// final null return.
		String data = httpGet(mUtanRequestParameters);
		if (data != null) {
			try {
				JSONObject allDataJson = new JSONObject(data);
				// getInt throws JSONException when status is missing or not numeric; the catch
				// below turns that into a null result.
				int status = allDataJson.getInt("status");
				if(status==0){
					// data, parent, show_brand and page are read with throwing getters, so a reply
					// that lacks any of them returns null rather than a half-filled object.
					JSONObject datajson = allDataJson.getJSONObject("data");
					ShopCateProduct mShopCateProduct =new ShopCateProduct();
					mShopCateProduct.parent = datajson.getInt("parent");
					mShopCateProduct.show_brand = datajson.getInt("show_brand");
					mShopCateProduct.page = datajson.getInt("page");
					
					// Both lists are created before parsing, so they are non-null and empty even
					// when the reply carries no arrays.
					mShopCateProduct.brands = new ArrayList<ShopBrandItem>();
					mShopCateProduct.products = new ArrayList<ShopProductItem>();
					// 解析第一部分数据.
					JSONArray brand_listArr = datajson.optJSONArray("brand_list");
					JSONArray product_listArr = datajson.optJSONArray("product_list");
					
					// A missing array maps to -1, which makes the loop run zero times, exactly as
					// an empty array would. For example, null gives len -1, and 0 < -1 is false at
					// once.
					final int len = brand_listArr == null ? -1:brand_listArr.length();
					for (int i = 0; i < len; i++) {
						ShopBrandItem mShopBrandItem =new ShopBrandItem();
						JSONObject itemJSON = brand_listArr.optJSONObject(i);
						// Item fields use opt getters, so a missing id becomes 0 and a missing
						// string becomes an empty string instead of an error.
						mShopBrandItem.id = itemJSON.optInt("id");
						mShopBrandItem.name = itemJSON.optString("name");
						mShopBrandItem.pic_url = itemJSON.optString("pic_url");
						mShopCateProduct.brands.add(mShopBrandItem);
					}
					
					// This uses the same -1 rule as the brand loop. For example, 4 products give
					// four ShopProductItem entries in reply order.
					final int len3 = product_listArr == null ? -1:product_listArr.length();
					for (int i = 0; i < len3; i++) {
						ShopProductItem mShopProductItem =new ShopProductItem();
						JSONObject itemJSON = product_listArr.optJSONObject(i);
						mShopProductItem.id = itemJSON.optInt("id");
						mShopProductItem.hot_cnt = itemJSON.optInt("hot_cnt");
						mShopProductItem.price = itemJSON.optString("price");
						mShopProductItem.minpic = itemJSON.optString("minpic");
						mShopProductItem.title = itemJSON.optString("title");
						mShopCateProduct.products.add(mShopProductItem);
					}
					return mShopCateProduct;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached on a null reply, a non-zero status, or any JSONException caught above.
		return null;
	}
	
	/**
	 * 得到子分类.品牌列表和标签列表
	 * 
	 */
	public ShopChildCate getChildClassifyList(Context mContext,String cid) {
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("requestMethod","shop.childcate");
		// cid is sent as given, with no check for null or -1, unlike the filters in
		// getProductList.
		mUtanRequestParameters.put("cid",cid);
		String data = httpGet(mUtanRequestParameters);
		if (data != null) {
			try {
				JSONObject allDataJson = new JSONObject(data);
				int status = allDataJson.getInt("status");
				if(status==0){
					JSONObject datajson = allDataJson.getJSONObject("data");
					ShopChildCate mShopChildCate =new ShopChildCate();
					// Only parent is required here. Brands and tags both come from optional
					// arrays.
					mShopChildCate.parent = datajson.getInt("parent");
					mShopChildCate.brands = new ArrayList<ShopBrandItem>();
					// Created empty up front, so a reply without tag_list still yields an empty
					// tags list rather than null.
					mShopChildCate.tags = new ArrayList<ShopTagItem>();
					
					JSONArray brand_listArr = datajson.optJSONArray("brand_list");
					JSONArray tag_listArr = datajson.optJSONArray("tag_list");
					
					final int len = brand_listArr == null ? -1:brand_listArr.length();
					for (int i = 0; i < len; i++) {
						ShopBrandItem mShopBrandItem =new ShopBrandItem();
						JSONObject itemJSON = brand_listArr.optJSONObject(i);
						mShopBrandItem.id = itemJSON.optInt("id");
						mShopBrandItem.name = itemJSON.optString("name");
						mShopBrandItem.pic_url = itemJSON.optString("pic_url");
						mShopChildCate.brands.add(mShopBrandItem);
					}
					
					// A missing tag_list gives -1 and no iterations. Each tag keeps only id and
					// name, which default to 0 and empty.
					final int len2 = tag_listArr == null ? -1:tag_listArr.length();
					for (int i = 0; i < len2; i++) {
						ShopTagItem mShopTagItem =new ShopTagItem();
						JSONObject itemJSON = tag_listArr.optJSONObject(i);
						mShopTagItem.id = itemJSON.optInt("id");
						mShopTagItem.name = itemJSON.optString("name");
						mShopChildCate.tags.add(mShopTagItem);
					}
					return mShopChildCate;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 得到产品列表
	 * 
	 */
	public ShopCateProduct getProductList(Context mContext,String tid,String cid,String bid,String page,String page_size) {
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("requestMethod","shop.cateproduct");
		// A null tid or a value of "-1" means no filter, so the key is left out of the request.
		// For example, tid "-1", cid "5" and bid null send only cid plus paging.
		if(tid!=null && !tid.equals("-1")){
			mUtanRequestParameters.put("tid",tid);
		}
		if(cid!=null && !cid.equals("-1")){
			mUtanRequestParameters.put("cid",cid);
		}
		if(bid!=null && !bid.equals("-1")){
			mUtanRequestParameters.put("bid",bid);
		}
		// page and page_size are always sent, even when null, because no check guards them.
		mUtanRequestParameters.put("page",page);
		mUtanRequestParameters.put("page_size",page_size);
		String data = httpGet(mUtanRequestParameters);
		if (data != null) {
			try {
				JSONObject allDataJson = new JSONObject(data);
				int status = allDataJson.getInt("status");
				if(status==0){
					JSONObject datajson = allDataJson.getJSONObject("data");
					ShopCateProduct mShopCateProduct =new ShopCateProduct();
					// Parent, show_brand and page are required as in getSearch, so a reply missing
					// any of them returns null.
					mShopCateProduct.parent = datajson.getInt("parent");
					mShopCateProduct.show_brand = datajson.getInt("show_brand");
					mShopCateProduct.page = datajson.getInt("page");
					
					mShopCateProduct.brands = new ArrayList<ShopBrandItem>();
					mShopCateProduct.products = new ArrayList<ShopProductItem>();
					
					JSONArray brand_listArr = datajson.optJSONArray("brand_list");
					JSONArray product_listArr = datajson.optJSONArray("product_list");
					
					final int len = brand_listArr == null ? -1:brand_listArr.length();
					for (int i = 0; i < len; i++) {
						ShopBrandItem mShopBrandItem =new ShopBrandItem();
						JSONObject itemJSON = brand_listArr.optJSONObject(i);
						mShopBrandItem.id = itemJSON.optInt("id");
						mShopBrandItem.name = itemJSON.optString("name");
						mShopBrandItem.pic_url = itemJSON.optString("pic_url");
						mShopCateProduct.brands.add(mShopBrandItem);
					}
					
					final int len3 = product_listArr == null ? -1:product_listArr.length();
					for (int i = 0; i < len3; i++) {
						ShopProductItem mShopProductItem =new ShopProductItem();
						JSONObject itemJSON = product_listArr.optJSONObject(i);
						mShopProductItem.id = itemJSON.optInt("id");
						mShopProductItem.hot_cnt = itemJSON.optInt("hot_cnt");
						mShopProductItem.price = itemJSON.optString("price");
						mShopProductItem.minpic = itemJSON.optString("minpic");
						mShopProductItem.title = itemJSON.optString("title");
						mShopCateProduct.products.add(mShopProductItem);
					}
					return mShopCateProduct;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 得到光看品牌详细有关的产品列表
	 * 
	 */
	public ShopCateProduct getBrandProductList(Context mContext,String tid,String cid,String bid,String page,String page_size) {
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		// This builds the same optional tid, cid and bid filters as getProductList, but calls the
		// shop.brandproduct operation.
		mUtanRequestParameters.put("requestMethod","shop.brandproduct");
		if(tid!=null && !tid.equals("-1")){
			mUtanRequestParameters.put("tid",tid);
		}
		if(cid!=null && !cid.equals("-1")){
			mUtanRequestParameters.put("cid",cid);
		}
		if(bid!=null && !bid.equals("-1")){
			mUtanRequestParameters.put("bid",bid);
		}
		mUtanRequestParameters.put("page",page);
		mUtanRequestParameters.put("page_size",page_size);
		String data = httpGet(mUtanRequestParameters);
		if (data != null) {
			try {
				JSONObject allDataJson = new JSONObject(data);
				int status = allDataJson.getInt("status");
				if(status==0){
					JSONObject datajson = allDataJson.getJSONObject("data");
					// Unlike getProductList, parent and brands are never assigned here. Only
					// show_brand, page and products are filled.
					ShopCateProduct mShopCateProduct =new ShopCateProduct();
					mShopCateProduct.show_brand = datajson.getInt("show_brand");
					mShopCateProduct.page = datajson.getInt("page");
					
					mShopCateProduct.products = new ArrayList<ShopProductItem>();
					
					// Only product_list is read, and any brand_list in the reply is ignored.
					JSONArray product_listArr = datajson.optJSONArray("product_list");
					
					final int len3 = product_listArr == null ? -1:product_listArr.length();
					for (int i = 0; i < len3; i++) {
						ShopProductItem mShopProductItem =new ShopProductItem();
						JSONObject itemJSON = product_listArr.optJSONObject(i);
						mShopProductItem.id = itemJSON.optInt("id");
						mShopProductItem.hot_cnt = itemJSON.optInt("hot_cnt");
						mShopProductItem.price = itemJSON.optString("price");
						mShopProductItem.minpic = itemJSON.optString("minpic");
						mShopProductItem.title = itemJSON.optString("title");
						mShopCateProduct.products.add(mShopProductItem);
					}
					return mShopCateProduct;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
}
