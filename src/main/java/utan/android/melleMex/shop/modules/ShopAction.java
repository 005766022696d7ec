/*
 * Fetches shop data from a server and turns each JSON reply into the app's value objects: the shop
 * home page, categories, group-buy pages, the second-hand list, shops and their products, shop
 * details, and a shop recommendation. Each public method follows the same path: it writes a
 * "requestMethod" name into the caller's RequestParameters, calls the inherited httpGet, parses
 * the text as a JSON object, and reads "data" only when "status" is present and equals 0. Arrays
 * are walked with a length of -1 when absent, so a missing array yields an empty list rather than
 * skipping the result. A null reply, a non-zero or null status, or a JSONException all end in a
 * null return, so callers must treat null as failure.
 */
package utan.android.melleMex.shop.modules;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.BaseAction;
import utan.android.melleMex.common.net.RequestParameters;
import utan.android.melleMex.maBang.vo.User;
import utan.android.melleMex.shop.vo.ChannelVo;
import utan.android.melleMex.shop.vo.DianpuItemVo;
import utan.android.melleMex.shop.vo.DianpusVo;
import utan.android.melleMex.shop.vo.ShopCate;
import utan.android.melleMex.shop.vo.ShopCateItem;
import utan.android.melleMex.shop.vo.ShopIndexGood;
import utan.android.melleMex.shop.vo.ShopIndexVo;
import utan.android.melleMex.shop.vo.ShopProductItem;
import utan.android.melleMex.shop.vo.ShopTGouItem;
import utan.android.melleMex.todayAdvise.vo.Ad;

/**
 * 商城接口
 */
public class ShopAction extends BaseAction {

	/**
	 * 获取商城首页
	 * 
	 * @param mRequestParameters
	 * @return
	 */
	public ShopIndexVo getShopIndex(RequestParameters mRequestParameters) {
		// The server picks the endpoint from this entry, so it must be set before httpGet sends
		// the parameters; the caller's object keeps the entry after the call returns.
		mRequestParameters.put("requestMethod", "shop.index");
		String requestData = httpGet(mRequestParameters);
		// A null body from httpGet skips parsing and falls through to the null return at the end
		// of the method.
		if (requestData != null) {
			try {
				JSONObject jsondata = new JSONObject(requestData);
				// isNull is checked first because getInt throws on a missing key. A non-numeric
				// status also throws, and that is caught below, so {"status":1} and {"status":"x"}
				// both give null, while {"status":0,"data":{...}} is parsed.
				if (!jsondata.isNull("status")
						&& jsondata.getInt("status") == 0) {
					JSONObject jsond = jsondata.optJSONObject("data");
					// The goods list and the advertisement board are read from one "data" object,
					// so a single request fills both halves of the home view.
					JSONArray goodsJson = jsond.optJSONArray("list");
					JSONArray boardJson = jsond.optJSONArray("board");

					ShopIndexVo vo = new ShopIndexVo();

					vo.goods = new ArrayList<ShopIndexGood>();
					vo.ads = new ArrayList<Ad>();

					// Using -1 when the array is absent makes the loop run zero times, so vo.goods
					// stays an empty list rather than null.
					int len = goodsJson == null ? -1 : goodsJson.length();
					for (int i = 0; i < len; i++) {
						ShopIndexGood mShopIndexGood = new ShopIndexGood();
						JSONObject itemJSON = goodsJson.optJSONObject(i);
						mShopIndexGood.id = itemJSON.optString("id");
						mShopIndexGood.title = itemJSON.optString("title");
						// The server's "minpic" key maps to picurl; optString gives "" for a
						// missing key, so a good without a picture still gets added with an empty
						// URL.
						mShopIndexGood.picurl = itemJSON.optString("minpic");
						vo.goods.add(mShopIndexGood);
					}

					// The board loop reuses len; it must be reassigned here, otherwise the goods
					// count would drive this loop.
					len = boardJson == null ? -1 : boardJson.length();
					for (int i = 0; i < len; i++) {
						Ad mAd = new Ad();
						JSONObject itemJSON = boardJson.optJSONObject(i);
						mAd.link = itemJSON.optString("url");
						mAd.picUrl = itemJSON.optString("pic_url");
						vo.ads.add(mAd);
					}
					// Both lists are always non-null on this path, even when the reply held
					// neither array.
					return vo;
				}
			} catch (JSONException e) {
				// Parse failures are only printed, so the caller sees the same null as for a
				// network or status failure.
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取商城分类
	 * 
	 * @param mRequestParameters
	 * @return
	 */
	public ShopCate getShopcate(RequestParameters mRequestParameters) {
		mRequestParameters.put("requestMethod", "shop.shopcate");
		String requestData = httpGet(mRequestParameters);
		if (requestData != null) {
			try {
				JSONObject jsondata = new JSONObject(requestData);
				if (!jsondata.isNull("status")
						&& jsondata.getInt("status") == 0) {
					JSONObject jsond = jsondata.optJSONObject("data");
					// This endpoint uses "cate_list" and "board_list", not the "list" and "board"
					// keys of the home page.
					JSONArray catesJson = jsond.optJSONArray("cate_list");
					JSONArray boardJson = jsond.optJSONArray("board_list");

					ShopCate cate = new ShopCate();

					cate.items = new ArrayList<ShopCateItem>();
					cate.ads = new ArrayList<Ad>();

					int len = catesJson == null ? -1 : catesJson.length();
					for (int i = 0; i < len; i++) {
						ShopCateItem mShopCateItem = new ShopCateItem();
						JSONObject itemJSON = catesJson.optJSONObject(i);
						mShopCateItem.id = itemJSON.optString("id");
						mShopCateItem.name = itemJSON.optString("name");
						mShopCateItem.tag = itemJSON.optString("tag");
						mShopCateItem.picurl = itemJSON.optString("pic");
						cate.items.add(mShopCateItem);
					}

					len = boardJson == null ? -1 : boardJson.length();
					for (int i = 0; i < len; i++) {
						Ad mAd = new Ad();
						JSONObject itemJSON = boardJson.optJSONObject(i);
						mAd.link = itemJSON.optString("url");
						mAd.picUrl = itemJSON.optString("pic_url");
						// Unlike the home page, category ads also carry a type and a display name,
						// taken from "type" and "title".
						mAd.type = itemJSON.optString("type");
						mAd.name = itemJSON.optString("title");
						cate.ads.add(mAd);
					}
					return cate;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取商城团购首页
	 * 
	 * @param mRequestParameters
	 * @return
	 */
	public ArrayList<ArrayList<ShopTGouItem>> getShopTuangouIndex(
			RequestParameters mRequestParameters) {
		// The reply's "data" here is an array of arrays: each inner array becomes one inner list,
		// so the result is a list of groups of group-buy items.
		mRequestParameters.put("requestMethod", "shop.tuangou");
		String requestData = httpGet(mRequestParameters);
		if (requestData != null) {
			try {
				JSONObject jsondata = new JSONObject(requestData);
				if (!jsondata.isNull("status")
						&& jsondata.getInt("status") == 0) {
					JSONArray jsond = jsondata.optJSONArray("data");
					ArrayList<ArrayList<ShopTGouItem>> list = new ArrayList<ArrayList<ShopTGouItem>>();
					int len = jsond == null ? -1 : jsond.length();
					for (int i = 0; i < len; i++) {
						ArrayList<ShopTGouItem> mShopTGItems = new ArrayList<ShopTGouItem>();
						// If an entry of the outer array is not itself an array, items is null,
						// lenj becomes -1, and an empty group is still added, so the outer list
						// size always equals the "data" array length.
						JSONArray items = jsond.optJSONArray(i);
						int lenj = items == null ? -1 : items.length();
						for (int j = 0; j < lenj; j++) {
							ShopTGouItem mShopTGouItem = new ShopTGouItem();
							JSONObject itemJSON = items.optJSONObject(j);
							mShopTGouItem.id = itemJSON.optString("id");
							mShopTGouItem.title = itemJSON.optString("title");
							mShopTGouItem.minpic = itemJSON.optString("minpic");
							mShopTGouItem.price = itemJSON.optString("price");
							mShopTGouItem.time = itemJSON.optString("time");
							mShopTGItems.add(mShopTGouItem);
						}
						// Groups keep the server's order; for data [[a,b],[c]] the result is
						// [[a,b],[c]].
						list.add(mShopTGItems);
					}
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取商城团购列表
	 * 
	 * @param mRequestParameters
	 * @return
	 */
	public ArrayList<ShopTGouItem> getShopTuangouList(
			RequestParameters mRequestParameters) {
		mRequestParameters.put("requestMethod", "shop.tuangoulist");
		String requestData = httpGet(mRequestParameters);
		if (requestData != null) {
			try {
				JSONObject jsondata = new JSONObject(requestData);
				if (!jsondata.isNull("status")
						&& jsondata.getInt("status") == 0) {
					JSONObject jsond = jsondata.optJSONObject("data");
					// The flat group-buy list sits under data.list, while the group-buy home page
					// puts its array directly in data; each item carries the same five fields in
					// both.
					JSONArray jsona = jsond.optJSONArray("list");
					ArrayList<ShopTGouItem> list = new ArrayList<ShopTGouItem>();
					int len = jsona == null ? -1 : jsona.length();
					for (int i = 0; i < len; i++) {
						JSONObject item = jsona.optJSONObject(i);
						ShopTGouItem mShopTGouItem = new ShopTGouItem();
						mShopTGouItem.id = item.optString("id");
						mShopTGouItem.title = item.optString("title");
						mShopTGouItem.minpic = item.optString("minpic");
						mShopTGouItem.price = item.optString("price");
						mShopTGouItem.time = item.optString("time");
						list.add(mShopTGouItem);
					}
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取二手市场列表
	 * 
	 * @param mRequestParameters
	 * @return
	 */
	public ArrayList<ShopProductItem> getUsedTradelist(
			RequestParameters mRequestParameters) {
		mRequestParameters.put("requestMethod", "shop.tradelist");
		String requestData = httpGet(mRequestParameters);
		if (requestData != null) {
			try {
				JSONObject jsondata = new JSONObject(requestData);
				if (!jsondata.isNull("status")
						&& jsondata.getInt("status") == 0) {
					// For the second-hand list, "data" itself is the array, with no wrapping
					// object.
					JSONArray jsona = jsondata.optJSONArray("data");
					ArrayList<ShopProductItem> list = new ArrayList<ShopProductItem>();
					int len = jsona == null ? -1 : jsona.length();
					for (int i = 0; i < len; i++) {
						JSONObject item = jsona.optJSONObject(i);
						ShopProductItem mShopProductItem = new ShopProductItem();
						// id is read as an int here; optInt returns 0 when "id" is missing or not
						// numeric, so 0 cannot be told apart from an absent id.
						mShopProductItem.id = item.optInt("id");
						mShopProductItem.title = item.optString("title");
						mShopProductItem.minpic = item.optString("minpic");
						mShopProductItem.price = item.optString("price");
						// The server's "origin_price" is stored as costPrice, next to price, level
						// and city, which the other product readers leave unset.
						mShopProductItem.costPrice = item
								.optString("origin_price");
						mShopProductItem.level = item.optString("level");
						mShopProductItem.city = item.optString("city");
						list.add(mShopProductItem);
					}
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取店铺首页信息
	 * 
	 * @return
	 */
	public ArrayList<DianpusVo> getDianpuIndex(
			RequestParameters mRequestParameters) {
		// The reply is three levels deep: each entry of "data" holds a category under "cate" and
		// its shops under "list", and each shop holds its own "products" array.
		mRequestParameters.put("requestMethod", "shop.dianpu");
		String requestData = httpGet(mRequestParameters);
		if (requestData != null) {
			try {
				JSONObject jsondata = new JSONObject(requestData);
				if (!jsondata.isNull("status")
						&& jsondata.getInt("status") == 0) {
					JSONArray jsona = jsondata.optJSONArray("data");
					ArrayList<DianpusVo> list = new ArrayList<DianpusVo>();
					int len = jsona == null ? -1 : jsona.length();
					for (int i = 0; i < len; i++) {
						JSONObject item = jsona.optJSONObject(i);
						// The category's id and name become the DianpusVo's own id and name, while
						// its shops go into dianpuItems.
						JSONObject cateJson = item.optJSONObject("cate");
						JSONArray listJson = item.optJSONArray("list");
						DianpusVo mDianpusVo = new DianpusVo();
						mDianpusVo.id = cateJson.optString("id");
						mDianpusVo.name = cateJson.optString("name");

						mDianpusVo.dianpuItems = new ArrayList<DianpuItemVo>();
						// A category with no "list" array still yields a DianpusVo with an empty
						// dianpuItems list.
						int jlen = listJson == null ? -1 : listJson.length();
						for (int j = 0; j < jlen; j++) {
							DianpuItemVo mDianpuItemVo = new DianpuItemVo();
							JSONObject dianpuItemJson = listJson
									.optJSONObject(j);
							mDianpuItemVo.id = dianpuItemJson.optString("id");
							mDianpuItemVo.name = dianpuItemJson
									.optString("name");
							mDianpuItemVo.intro = dianpuItemJson
									.optString("intro");
							mDianpuItemVo.evaluate = dianpuItemJson
									.optString("evaluate");
							mDianpuItemVo.avatar = dianpuItemJson
									.optString("avatar");
							mDianpuItemVo.recommend = dianpuItemJson
									.optString("recommend");

							mDianpuItemVo.products = new ArrayList<ShopProductItem>();
							JSONArray productsJson = dianpuItemJson
									.optJSONArray("products");
							// Products here fill only id, title, minpic and price; a shop with no
							// "products" array gets an empty products list.
							int nlen = productsJson == null ? -1 : productsJson
									.length();
							for (int n = 0; n < nlen; n++) {
								ShopProductItem mShopProductItem = new ShopProductItem();
								JSONObject mShopProductItemJson = productsJson
										.optJSONObject(n);
								mShopProductItem.id = mShopProductItemJson
										.optInt("id");
								mShopProductItem.title = mShopProductItemJson
										.optString("title");
								mShopProductItem.minpic = mShopProductItemJson
										.optString("minpic");
								mShopProductItem.price = mShopProductItemJson
										.optString("price");

								mDianpuItemVo.products.add(mShopProductItem);
							}
							mDianpusVo.dianpuItems.add(mDianpuItemVo);
						}
						// Categories, shops and products all keep the server's order at every
						// level.
						list.add(mDianpusVo);
					}
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 根据父类id查询店铺列表
	 * 
	 * @param mRequestParameters
	 * @return
	 */
	public ArrayList<DianpuItemVo> getDianpusBypid(
			RequestParameters mRequestParameters) {
		// The shops for a parent id are found at data.list.shop, one level deeper than in other
		// replies.
		mRequestParameters.put("requestMethod", "shop.dianpucate");
		String requestData = httpGet(mRequestParameters);
		if (requestData != null) {
			try {
				JSONObject jsondata = new JSONObject(requestData);
				if (!jsondata.isNull("status")
						&& jsondata.getInt("status") == 0) {
					JSONObject jsond = jsondata.optJSONObject("data");
					JSONObject shopsObject = jsond.optJSONObject("list");
					// A missing "list" object makes shopsJson null, which then drives the loop
					// count to -1, so the method returns an empty list instead of failing.
					JSONArray shopsJson = shopsObject == null ? null : shopsObject.optJSONArray("shop");

					ArrayList<DianpuItemVo> list = new ArrayList<DianpuItemVo>();
					// Each shop is parsed the same way as in the shop home page, but without the
					// wrapping category.
					int jlen = shopsJson == null ? -1 : shopsJson.length();
					for (int j = 0; j < jlen; j++) {
						DianpuItemVo mDianpuItemVo = new DianpuItemVo();
						JSONObject shopJson = shopsJson.optJSONObject(j);
						mDianpuItemVo.id = shopJson.optString("id");
						mDianpuItemVo.name = shopJson.optString("name");
						mDianpuItemVo.intro = shopJson.optString("intro");
						mDianpuItemVo.evaluate = shopJson.optString("evaluate");
						mDianpuItemVo.avatar = shopJson.optString("avatar");
						mDianpuItemVo.recommend = shopJson
								.optString("recommend");

						mDianpuItemVo.products = new ArrayList<ShopProductItem>();
						JSONArray productsJson = shopJson
								.optJSONArray("products");
						int nlen = productsJson == null ? -1 : productsJson
								.length();
						for (int n = 0; n < nlen; n++) {
							ShopProductItem mShopProductItem = new ShopProductItem();
							JSONObject mShopProductItemJson = productsJson
									.optJSONObject(n);
							mShopProductItem.id = mShopProductItemJson
									.optInt("id");
							mShopProductItem.title = mShopProductItemJson
									.optString("title");
							mShopProductItem.minpic = mShopProductItemJson
									.optString("minpic");
							mShopProductItem.price = mShopProductItemJson
									.optString("price");

							mDianpuItemVo.products.add(mShopProductItem);
						}
						list.add(mDianpuItemVo);
					}
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 店铺详情
	 * 
	 * @param mRequestParameters
	 * @return
	 */
	public DianpuItemVo getDianPuDetail(RequestParameters mRequestParameters) {
		// The detail reply is a single shop object in "data", with three nested arrays read below.
		mRequestParameters.put("requestMethod", "shop.dianpudetail");
		String requestData = httpGet(mRequestParameters);
		if (requestData != null) {
			try {
				JSONObject jsondata = new JSONObject(requestData);
				if (!jsondata.isNull("status")
						&& jsondata.getInt("status") == 0) {
					JSONObject dataJson = jsondata.optJSONObject("data");

					DianpuItemVo vo = new DianpuItemVo();
					vo.id = dataJson.optString("id");
					vo.name = dataJson.optString("name");
					vo.intro = dataJson.optString("intro");
					vo.evaluate = dataJson.optString("evaluate");
					vo.avatar = dataJson.optString("avatar");
					vo.recommend = dataJson.optString("recommend");

					vo.products = new ArrayList<ShopProductItem>();
					// All three lists are created before parsing, so callers receive empty lists,
					// not null, for any array the reply leaves out.
					vo.recommendUsers = new ArrayList<User>();
					vo.channels = new ArrayList<ChannelVo>();

					JSONArray productsJson = dataJson.optJSONArray("products");
					// Recommending users come from the "mama" array; only "user_id" and "avatar"
					// are copied into each User.
					JSONArray recommendUsersJson = dataJson.optJSONArray("mama");
					JSONArray channelJson = dataJson.optJSONArray("channel");

					int nlen = productsJson == null ? -1 : productsJson
							.length();
					for (int n = 0; n < nlen; n++) {
						ShopProductItem mShopProductItem = new ShopProductItem();
						JSONObject mShopProductItemJson = productsJson
								.optJSONObject(n);
						mShopProductItem.id = mShopProductItemJson.optInt("id");
						mShopProductItem.title = mShopProductItemJson
								.optString("title");
						mShopProductItem.minpic = mShopProductItemJson
								.optString("minpic");
						mShopProductItem.price = mShopProductItemJson
								.optString("price");

						vo.products.add(mShopProductItem);
					}
					int mlen = recommendUsersJson == null ? -1
							: recommendUsersJson.length();
					for (int m = 0; m < mlen; m++) {
						User mUser = new User();
						JSONObject userJson = recommendUsersJson
								.optJSONObject(m);
						mUser.userid = userJson.optString("user_id");
						mUser.avatar = userJson.optString("avatar");

						vo.recommendUsers.add(mUser);
					}
					// The channel loop uses i as its bound and x as the index; each channel copies
					// title, icon and url.
					int i = channelJson == null ? -1 : channelJson.length();
					for (int x = 0; x < i; x++) {
						ChannelVo mChannelVo = new ChannelVo();
						JSONObject userJson = channelJson.optJSONObject(x);
						mChannelVo.title = userJson.optString("title");
						mChannelVo.icon = userJson.optString("icon");
						mChannelVo.url = userJson.optString("url");

						vo.channels.add(mChannelVo);
					}
					return vo;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 店铺所有产品
	 * 
	 * @param mRequestParameters
	 * @return
	 */
	public ArrayList<ShopProductItem> getDianPuProductList(
			RequestParameters mRequestParameters) {
		// The shop's product list comes from data.list, and each product fills the same four
		// fields as products nested inside shop entries.
		mRequestParameters.put("requestMethod",
				"shop.dianpuproduct");
		String requestData = httpGet(mRequestParameters);
		if (requestData != null) {
			try {
				JSONObject jsondata = new JSONObject(requestData);
				if (!jsondata.isNull("status")
						&& jsondata.getInt("status") == 0) {
					JSONObject jsond = jsondata.optJSONObject("data");
					JSONArray productsJson = jsond.optJSONArray("list");
					ArrayList<ShopProductItem> list = new ArrayList<ShopProductItem>();

					int nlen = productsJson == null ? -1 : productsJson
							.length();
					for (int n = 0; n < nlen; n++) {
						ShopProductItem mShopProductItem = new ShopProductItem();
						JSONObject mShopProductItemJson = productsJson
								.optJSONObject(n);
						mShopProductItem.id = mShopProductItemJson.optInt("id");
						mShopProductItem.title = mShopProductItemJson
								.optString("title");
						mShopProductItem.minpic = mShopProductItemJson
								.optString("minpic");
						mShopProductItem.price = mShopProductItemJson
								.optString("price");

						list.add(mShopProductItem);
					}
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 推荐店铺
	 * 
	 * @param mRequestParameters
	 * @return
	 */
	public User AddRmddianpu(RequestParameters mRequestParameters) {
		// On success the reply's "data" describes one user, returned with only userid and avatar
		// set.
		mRequestParameters.put("requestMethod", "shop.rmddianpu");
		String requestData = httpGet(mRequestParameters);
		if (requestData != null) {
			try {
				JSONObject jsondata = new JSONObject(requestData);
				if (!jsondata.isNull("status")
						&& jsondata.getInt("status") == 0) {
					// The user id is read from the "user_id" key, the same key the shop detail
					// uses for recommending users.
					JSONObject dataJson = jsondata.optJSONObject("data");
					User user = new User();
					user.userid = dataJson.optString("user_id");
					user.avatar = dataJson.optString("avatar");

					return user;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
