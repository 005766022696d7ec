/*
 * Wraps the flash-sale shop's server calls and turns their JSON replies into the shop value
 * objects. Each method puts a requestMethod name into a parameter object. It sends that object
 * with the inherited httpGet or httpPost, then reads the reply with org.json. The listing, like
 * and remind methods take and add to the caller's RequestParameters, while the detail, cart,
 * address and buy methods build a fresh UtanRequestParameters. Every method returns null when no
 * reply string arrives or a JSONException is caught. The two detail readers also expand the item's
 * specification rules into a table of option combinations with their stock.
 */
package utan.android.melleMex.shop.modules;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.BaseAction;
import utan.android.melleMex.common.net.RequestParameters;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.shop.vo.DetailRule;
import utan.android.melleMex.shop.vo.DetailRuleOption;
import utan.android.melleMex.shop.vo.FlashGoodsVo;
import utan.android.melleMex.shop.vo.ShareContent;
import utan.android.melleMex.shop.vo.ShopFlashAddress;
import utan.android.melleMex.shop.vo.ShopFlashBuy;
import utan.android.melleMex.shop.vo.ShopFlashDetail;
import utan.android.melleMex.shop.vo.ShopProductItem;
import utan.android.melleMex.todayAdvise.vo.Ad;
import utan.android.melleMex.vo.CommonReturnData;
import utan.android.melleMex.vo.ShareContentVo;

/**
 * Declares no fields of its own, so each method stands alone and calls can come in any order;
 * every call makes one request and builds a new result object.
 */
public class ShopFlashAction extends BaseAction{
	/**
	 * 获取每期闪购信息
	 */
	public ArrayList<ShopProductItem> getFlashIndex(RequestParameters mRequestParameters) {
		ShopProductItem mShopProductItem;
		JSONArray  goodsJson;
		JSONObject jsondata;
		String json;
		// The method key is written into the caller's own parameter object, not a copy, so the
		// object passed in carries it after the call.
		mRequestParameters.put("requestMethod", "flashshop.index");
		json = httpGet(mRequestParameters);
		// A null reply skips parsing and falls through to return null; a reply whose status is
		// missing or non-zero also ends in null, and a non-numeric status does too, through the
		// JSONException from getInt.
		if (json != null) {
			try {
				jsondata = new JSONObject(json);
				if (!jsondata.isNull("status")&&jsondata.getInt("status") == 0) {
					goodsJson = jsondata.optJSONArray("data");
					JSONObject       itemJSON;
					ArrayList<ShopProductItem> list = new ArrayList<ShopProductItem>();
					// A missing or non-array data field gives -1, so the loop never runs and an
					// empty list is returned rather than null; each element must be a JSON object
					// for the field reads to work.
					int length = goodsJson == null ? -1 : goodsJson.length();
					for (int i=0; i<length; i++) {
						mShopProductItem = new ShopProductItem();
						itemJSON    = goodsJson.optJSONObject(i);
						// optInt and optString fall back to 0 and an empty string, so a missing
						// item field never fails the parse.
						mShopProductItem.id = itemJSON.optInt("id");
						mShopProductItem.title = itemJSON.optString("flash_name");
						mShopProductItem.start_time=itemJSON.optString("start_time");
						mShopProductItem.end_time = itemJSON.optString("end_time");
						mShopProductItem.minpic = itemJSON.optString("pic_url");
						mShopProductItem.bgColor = itemJSON.optString("color");
						mShopProductItem.discount = itemJSON.optString("discount");
						mShopProductItem.cateName = itemJSON.optString("cate");
						mShopProductItem.remind = itemJSON.optString("remind");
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
	 * 获取每期闪购数据
	 */
	public FlashGoodsVo getFlashGoods(RequestParameters mRequestParameters) {
		ShopProductItem mShopProductItem;
		JSONArray  goodsJson;//商品列表数据
		JSONObject shareContent;//分享数据
		JSONObject nextTopic;//下一期数据
		JSONObject jsond;
		JSONObject jsondata;
		String json;
		// As in getFlashIndex, the key is added to the caller's object before the GET.
		mRequestParameters.put("requestMethod", "flashshop.flashgoods");
		json = httpGet(mRequestParameters);
		if (json != null) {
			try {
				jsondata = new JSONObject(json);
				if (!jsondata.isNull("status")&&jsondata.getInt("status") == 0) {
					// Unlike the index call, data is required: getJSONObject throws JSONException
					// when it is absent or not an object, and the method then returns null.
					jsond            = jsondata.getJSONObject("data");
					shareContent     = jsond.optJSONObject("share_content");
					nextTopic        = jsond.optJSONObject("next_topic");    //下一期数据
					goodsJson        = jsond.optJSONArray("list");           //商品列表数据
					JSONObject            itemJSON;
					FlashGoodsVo vto          = new FlashGoodsVo();
					vto.shopProducts = new ArrayList<ShopProductItem>();
					// The share holder is created before the optional share_content is checked, so
					// callers always get a non-null mShareContentVo whose fields are filled only
					// when that object exists.
					vto.mShareContentVo = new ShareContentVo();
					// A missing list gives -1 and leaves shopProducts empty but non-null.
					int len = goodsJson == null ? -1 : goodsJson.length();
					for (int i=0; i<len; i++) {
						mShopProductItem = new ShopProductItem();
						itemJSON      = goodsJson.optJSONObject(i);
						mShopProductItem.id = itemJSON.optInt("goods_id");
						mShopProductItem.isSell = itemJSON.optInt("sell");
						mShopProductItem.price = itemJSON.optString("price");
						mShopProductItem.costPrice = itemJSON.optString("origin_price");
						mShopProductItem.minpic = itemJSON.optString("pic");
						mShopProductItem.title = itemJSON.optString("name");
						vto.shopProducts.add(mShopProductItem) ;
					}
					if(shareContent!=null)
					{
						vto.mShareContentVo.content  = shareContent.optString("content");
						vto.mShareContentVo.link = shareContent.optString("link");
						vto.mShareContentVo.picUrl = shareContent.optString("pic");
					}
					// Without next_topic, next_special_id and next_special_name are not assigned
					// by this method.
					if(nextTopic!=null)
					{
						vto.next_special_id          = nextTopic.optString("id");
						vto.next_special_name        = nextTopic.optString("name");
					}
					vto.id        = jsond.optString("id");
					vto.name      = jsond.optString("name");
					vto.left_time = jsond.optString("left_time");
					vto.pic       = jsond.optString("pic");
					vto.love      = jsond.optString("love");
					vto.cart_cnt  = jsond.optString("cart_cnt");
					return vto;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return null;
	}
	
	/**
	 * 添加喜欢
	 */
	public CommonReturnData addLove(RequestParameters mRequestParameters)
	{
		JSONObject jsondata;
		String     json;
		CommonReturnData data;
		mRequestParameters.put("requestMethod", "flashshop.loveflash");
		json = httpGet(mRequestParameters);
		if (json != null) {
			try {
				data=new CommonReturnData();
				jsondata = new JSONObject(json);
				// Any reply that parses as JSON yields a result, and a missing status becomes
				// -100; null therefore means no reply or unparsable text, while a refusal arrives
				// as a non-null result with a non-zero status.
				data.status=jsondata.optInt("status",-100);
				data.msg=jsondata.optString("msg");
				return data;

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return null;
	}
	/**
	 * 添加提醒
	 */
	public CommonReturnData addRemind(RequestParameters mRequestParameters)
	{
		JSONObject jsondata;
		String     json;
		CommonReturnData data;
		mRequestParameters.put("requestMethod", "flashshop.remind");
		json = httpGet(mRequestParameters);
		if (json != null) {
			try {
				data=new CommonReturnData();
				jsondata = new JSONObject(json);
				// Same shape as addLove, but a missing status falls back to -1.
				data.status=jsondata.optInt("status",-1);
				data.msg=jsondata.optString("msg");
				return data;

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return null;
	}
	/**
	 * 取消提醒
	 */
	public CommonReturnData cancelRemind(RequestParameters mRequestParameters)
	{
		JSONObject jsondata;
		String     json;
		CommonReturnData data;
		mRequestParameters.put("requestMethod", "flashshop.cancelremind");
		json = httpGet(mRequestParameters);
		if (json != null) {
			try {
				data=new CommonReturnData();
				jsondata = new JSONObject(json);
				// Mirrors addRemind, including the -1 fallback, with only the method key changed.
				data.status=jsondata.optInt("status",-1);
				data.msg=jsondata.optString("msg");
				return data;

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return null;
	}
	/**
	 * 获取商品详情
	 * @param flash_id        闪购期数ID
	 * @param goods_id        商品ID
	 */
	public ShopFlashDetail getFlashDetail(Context       mContext,
			String        flash_id,
			String        goods_id){
		// A fresh parameter object is built here instead of taking one from the caller, and it
		// carries the flash period id and goods id next to the method key.
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		ShopFlashDetail data;
		String     json;
		JSONObject jsondata;
		JSONObject goodsJson;
		mUtanRequestParameters.put("requestMethod", "flashshop.goodsinfo");// 一起有了的请求方法。
		mUtanRequestParameters.put("flash_id", flash_id);
		mUtanRequestParameters.put("goods_id",goods_id);

		json = httpGet(mUtanRequestParameters);
		if (json != null) {
			try {
				jsondata = new JSONObject(json);
				// As in the list readers, a missing or non-zero status ends in null, and data must
				// then be present as an object.
				if (!jsondata.isNull("status")&&jsondata.getInt("status") == 0) {
					goodsJson = jsondata.getJSONObject("data");
					data = new ShopFlashDetail();
					data.flash_id = goodsJson.optInt("flash_id");
					data.goods_id = goodsJson.optInt("goods_id");
					data.total_num = goodsJson.optInt("total_num");
					data.fav = goodsJson.optInt("fav");
					data.price = goodsJson.optString("price");
					data.origin_price  = goodsJson.optString("origin_price");
					data.name     = goodsJson.optString("name");
					data.pic      = goodsJson.optString("pic");
					data.attr     = goodsJson.optString("attr");
					data.purchase_url = goodsJson.optString("purchase_url");
					data.contact  = goodsJson.optString("contact");
					data.cart_cnt = goodsJson.optInt("cart_cnt");
					data.sell     = goodsJson.optInt("sell");
					ShareContent mShareContent = new ShareContent();
					// The data object must carry share_content (pic_list and rule may be absent), each rule needs
					// an option array, and stock_list is needed when rules exist. A missing one
					// gives null and the dereference throws NullPointerException, which the
					// JSONException catch does not handle.
					JSONObject contentJson = goodsJson.optJSONObject("share_content");
					mShareContent.content = contentJson.optString("content");
					mShareContent.pic = contentJson.optString("pic");
					mShareContent.link = contentJson.optString("link");
					data.share_content = mShareContent;
					// Each gallery URL is stored twice, in pic_list and wrapped as an Ad in ads,
					// in the same order; a missing pic_list leaves both empty with pic_list_nums
					// 0.
					JSONArray pic_arry=goodsJson.optJSONArray("pic_list");
					data.pic_list_nums=pic_arry==null?0:pic_arry.length();
					data.ads=new ArrayList<Ad>();
					data.pic_list=new String[data.pic_list_nums];
					for (int i=0;i<data.pic_list_nums;i++){
						data.pic_list[i]=pic_arry.getString(i);
						Ad ads=new Ad();
						ads.picUrl=data.pic_list[i];
						data.ads.add(ads);
					}
					// Each rule option becomes a token "ruleId:optionId", with a trailing
					// underscore on every rule but the last. Joining one token per rule in rule
					// order then builds a stock key such as "5:11_7:21" for rule 5 option 11 and
					// rule 7 option 21.
					JSONArray rule_arry=goodsJson.optJSONArray("rule");//规格
					data.rule_length=rule_arry==null?0:rule_arry.length();
					data.rule=new ArrayList<DetailRule>();
					if(data.rule_length>0)
					{
						// Each rule row has room for 20 option tokens, so a rule with more than 20
						// options makes the write at index 20 throw
						// ArrayIndexOutOfBoundsException.
						data.rule_array=new String[data.rule_length][20];
						data.option_length=new int[data.rule_length];
					}
					for (int i=0;i<data.rule_length;i++){
						DetailRule mDetailRule=new DetailRule();
						JSONObject ruleJson=rule_arry.optJSONObject(i);
						mDetailRule.id=ruleJson.optInt("id");
						mDetailRule.name=ruleJson.optString("name");
						JSONArray option_arry=ruleJson.optJSONArray("option");
						// The option count is kept both on the rule and in option_length[i], which
						// sizes the combination table below.
						mDetailRule.rule_option_length=option_arry.length();
						mDetailRule.option=new ArrayList<DetailRuleOption>();
						data.option_length[i]=mDetailRule.rule_option_length;
						for (int j=0;j<mDetailRule.rule_option_length;j++){
							DetailRuleOption mDetailRuleOption=new DetailRuleOption();
							JSONObject optionJson=option_arry.optJSONObject(j);
							mDetailRuleOption.id=optionJson.optInt("id");
							mDetailRuleOption.name=optionJson.optString("name");
							if(i<data.rule_length-1)
							{
								data.rule_array[i][j]=mDetailRule.id+":"+mDetailRuleOption.id+"_";
							}
							else
							{
								data.rule_array[i][j]=mDetailRule.id+":"+mDetailRuleOption.id;
							}
							mDetailRule.option.add(mDetailRuleOption);
						}
						data.rule.add(mDetailRule);
					}

					// rule_all becomes the number of option combinations, the product of all
					// option counts: rules with 3 and 2 options give 3*2 = 6. With no rules it is
					// left unassigned here.
					int w=0;
					if(data.rule_length==1)
					{
						data.rule_all=data.option_length[0];
					}
					else if(data.rule_length>1)
					{
						for (w=0;w<data.rule_length;w++){
							if(w==0)
							{
								data.rule_all=data.option_length[0];
							}
							else
							{
								data.rule_all=data.rule_all*data.option_length[w];
							}
						}
					}
					if(data.rule_length>0)
					{
						// One row per combination: column 0 holds the joined key and column 1 the
						// stock string read further down.
						data.stock_list=new String[data.rule_all][2];
					}
					if(data.rule_length==0)
					{

					}
					else if(data.rule_length==1)
					{
						// With a single rule, each option token is already a complete key, one row
						// per option.
						for(int i=0;i<data.option_length[0];i++)
						{
							data.stock_list[i][0]=data.rule_array[0][i];
						}

					}
					else if(data.rule_length==2)
					{
						// Rows fill in row-major order with the second rule varying fastest: with
						// counts 3 and 2, first-rule option 2 and second-rule option 1 land at row
						// 2*2+1 = 5, the last of six.
						for(int i=0;i<data.option_length[0];i++)
						{
							for(int j=0;j<data.option_length[1];j++){
								data.stock_list[i*data.option_length[1]+j][0]=data.rule_array[0][i]+data.rule_array[1][j];
							}
						}
					}
					else if(data.rule_length==3)
					{
						// With counts 2, 3 and 4, the combination (1, 2, 3) lands at row 1*3*4 +
						// 2*4 + 3 = 23, the last of 24 rows. Keys are built only for up to three
						// rules; with four or more the key column stays null.
						for(int i=0;i<data.option_length[0];i++)
						{
							for(int j=0;j<data.option_length[1];j++){
								for(int k=0;k<data.option_length[2];k++){
									data.stock_list[i*data.option_length[1]*data.option_length[2]+j*data.option_length[2]+k][0]=data.rule_array[0][i]+data.rule_array[1][j]+data.rule_array[2][k];
								}
							}
						}
					}
					if(data.rule_length>0)
					{
						JSONObject stock_listJson=goodsJson.optJSONObject("stock_list");
						// stock_list_size counts every key of the stock object, including "all"
						// whenever that key is present.
						data.stock_list_size=stock_listJson.length();
						String all=stock_listJson.optString("all");
						for(int i=0;i<data.stock_list_size;i++){
							// When "all" is "0" the key exists and is counted, so the loop writes
							// row i-1 and skips i = 0: four keys fill rows 0 to 2. This branch
							// also sets rule_length to 0 while rule still holds the parsed rules.
							if(all.equals("0"))
							{
								data.rule_length=0;
								if(i!=0)
								{
									data.stock_list[i-1][1]=stock_listJson.optString(data.stock_list[i-1][0]);
								}

							}
							else
							{
								// Otherwise rows 0 to stock_list_size-1 take their stock strings,
								// and optString gives an empty string for a combination the stock
								// object does not list.
								data.stock_list[i][1]=stock_listJson.optString(data.stock_list[i][0]);
							}
						}

					}
					return data;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * 获取购物车数据
	 */
	public ShopFlashDetail getFlashCarDetail(Context mContext,
			String  id){
		// The cart entry is looked up by its own id rather than by flash and goods ids.
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		ShopFlashDetail data;
		String     json;
		JSONObject jsondata;
		JSONObject goodsJson;
		mUtanRequestParameters.put("requestMethod", "flashshop.cartinfo");// 一起有了的请求方法。
		mUtanRequestParameters.put("id", id);
		json = httpGet(mUtanRequestParameters);
		if (json != null) {
			try {
				jsondata = new JSONObject(json);
				if (!jsondata.isNull("status")&&jsondata.getInt("status") == 0) {
					goodsJson = jsondata.getJSONObject("data");
					data = new ShopFlashDetail();
					data.flash_id    = goodsJson.optInt("flash_id");
					data.goods_id    = goodsJson.optInt("goods_id");
					data.total_num   = goodsJson.optInt("total_num");
					data.price       = goodsJson.optString("price");
					data.origin_price= goodsJson.optString("origin_price");
					data.name        = goodsJson.optString("name");
					data.pic         = goodsJson.optString("pic");
					data.attr        = goodsJson.optString("attr");
					data.sell        = goodsJson.optInt("sell");
					// c_rules is this entry's chosen specification key; it later picks the entry's
					// stock out of stock_list.
					data.c_rules     = goodsJson.optString("c_rules");
					data.id          = goodsJson.optInt("id");
					data.c_count     = goodsJson.optInt("c_count");
					JSONArray pic_arry=goodsJson.optJSONArray("pic_list");
					data.pic_list_nums=pic_arry==null?0:pic_arry.length();
					data.ads=new ArrayList<Ad>();
					data.pic_list=new String[data.pic_list_nums];
					for (int i=0;i<data.pic_list_nums;i++){
						data.pic_list[i]=pic_arry.getString(i);
						Ad ads=new Ad();
						ads.picUrl=data.pic_list[i];
						data.ads.add(ads);
					}
					// The rule parsing and the building of the combination table repeat
					// getFlashDetail step for step, with the same 20-option row limit and
					// three-rule key building.
					JSONArray rule_arry=goodsJson.optJSONArray("rule");
					data.rule_length=rule_arry==null?0:rule_arry.length();
					data.rule=new ArrayList<DetailRule>();
					if(data.rule_length>0)
					{
						data.rule_array=new String[data.rule_length][20];
						data.option_length=new int[data.rule_length];
					}
					for (int i=0;i<data.rule_length;i++){
						DetailRule mDetailRule=new DetailRule();
						JSONObject ruleJson=rule_arry.optJSONObject(i);
						mDetailRule.id=ruleJson.optInt("id");
						mDetailRule.name=ruleJson.optString("name");
						JSONArray option_arry=ruleJson.optJSONArray("option");
						mDetailRule.rule_option_length=option_arry.length();
						mDetailRule.option=new ArrayList<DetailRuleOption>();
						data.option_length[i]=mDetailRule.rule_option_length;
						for (int j=0;j<mDetailRule.rule_option_length;j++){
							DetailRuleOption mDetailRuleOption=new DetailRuleOption();
							JSONObject optionJson=option_arry.optJSONObject(j);
							mDetailRuleOption.id=optionJson.optInt("id");
							mDetailRuleOption.name=optionJson.optString("name");
							if(i<data.rule_length-1)
							{
								data.rule_array[i][j]=mDetailRule.id+":"+mDetailRuleOption.id+"_";
							}
							else
							{
								data.rule_array[i][j]=mDetailRule.id+":"+mDetailRuleOption.id;
							}
							mDetailRule.option.add(mDetailRuleOption);
						}
						data.rule.add(mDetailRule);
					}

					int w=0;
					if(data.rule_length==1)
					{
						data.rule_all=data.option_length[0];
					}
					else if(data.rule_length>1)
					{
						for (w=0;w<data.rule_length;w++){
							if(w==0)
							{
								data.rule_all=data.option_length[0];
							}
							else
							{
								data.rule_all=data.rule_all*data.option_length[w];
							}
						}
					}
					if(data.rule_length>0)
					{
						data.stock_list=new String[data.rule_all][2];
					}
					if(data.rule_length==0)
					{

					}
					else if(data.rule_length==1)
					{
						for(int i=0;i<data.option_length[0];i++)
						{
							data.stock_list[i][0]=data.rule_array[0][i];
						}

					}
					else if(data.rule_length==2)
					{
						for(int i=0;i<data.option_length[0];i++)
						{
							for(int j=0;j<data.option_length[1];j++){
								data.stock_list[i*data.option_length[1]+j][0]=data.rule_array[0][i]+data.rule_array[1][j];
							}
						}
					}
					else if(data.rule_length==3)
					{
						for(int i=0;i<data.option_length[0];i++)
						{
							for(int j=0;j<data.option_length[1];j++){
								for(int k=0;k<data.option_length[2];k++){
									data.stock_list[i*data.option_length[1]*data.option_length[2]+j*data.option_length[2]+k][0]=data.rule_array[0][i]+data.rule_array[1][j]+data.rule_array[2][k];
								}
							}
						}
					}
					if(data.rule_length>0)
					{
						JSONObject stock_listJson=goodsJson.optJSONObject("stock_list");
						data.stock_list_size=stock_listJson.length();
						String all=stock_listJson.optString("all");
						// getInt needs stock_list to hold an integer under the c_rules key;
						// otherwise JSONException makes the whole method return null.
						data.shopcart_stock=stock_listJson.getInt(data.c_rules);
						for(int i=0;i<data.stock_list_size;i++){
							// Same offset handling as in getFlashDetail when "all" is "0", but
							// rule_length is not reset here, so callers still see the parsed rule
							// count.
							if(all.equals("0"))
							{
								if(i!=0)
								{
									data.stock_list[i-1][1]=stock_listJson.optString(data.stock_list[i-1][0]);
								}

							}
							else
							{
								data.stock_list[i][1]=stock_listJson.optString(data.stock_list[i][0]);
							}
						}

					}
					// With no rules there is no stock table, so total_num is used as the cart
					// stock.
					if(data.rule_length==0)
					{
						data.shopcart_stock=data.total_num;
					}
					return data;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return null;
	}
	/**
	 * 添加到购物车
	 */
	public CommonReturnData addShopCar(Context       mContext,
			String        flash_id,
			String        goods_id,
			String        rule,			
			String        count){
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		CommonReturnData      data;
		String     json;
		JSONObject allDataJson;
		int        status;
		mUtanRequestParameters.put("requestMethod", "flashshop.addcart");// 一起有了的请求方法。
		mUtanRequestParameters.put("flash_id", flash_id);
		mUtanRequestParameters.put("goods_id",goods_id);
		mUtanRequestParameters.put("rule", rule);
		mUtanRequestParameters.put("count", count);
		// Unlike the GET readers, the cart, address and buy methods POST to a fixed base address.
		json=httpPost("http://m.shop.example/", mUtanRequestParameters);
		if (json != null) {
			try {
				allDataJson=new JSONObject(json);
				// Both status and msg are required: getInt and getString throw JSONException when
				// either is missing, and the method returns null instead of a partial result.
				status = allDataJson.getInt("status");
				data=new CommonReturnData();
				data.status=status;
				data.msg = allDataJson.getString("msg");
				return data;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}	

	/**
	 * 修改购物车
	 */
	public CommonReturnData modifyShopCar(Context       mContext,
			String        id,
			String        rule,			
			String        count){
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		CommonReturnData      data;
		String     json;
		JSONObject allDataJson;
		int        status;
		mUtanRequestParameters.put("requestMethod", "flashshop.updatecartinfo");// 一起有了的请求方法。
		// The entry is named by its cart id alone; the rule and count sent with it are the new
		// values.
		mUtanRequestParameters.put("id", id);

		mUtanRequestParameters.put("rule", rule);
		mUtanRequestParameters.put("count", count);
		json=httpPost("http://m.shop.example/", mUtanRequestParameters);
		if (json != null) {
			try {
				allDataJson=new JSONObject(json);
				// Same required status and msg as addShopCar.
				status = allDataJson.getInt("status");
				data=new CommonReturnData();
				data.status=status;
				data.msg = allDataJson.getString("msg");
				return data;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取购物车有多少商品数量
	 */
	public CommonReturnData getCarCount(Context       mContext){
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		CommonReturnData      data;
		String     json;
		JSONObject allDataJson;
		int        status;
		mUtanRequestParameters.put("requestMethod", "flashshop.cartcount");// 一起有了的请求方法。

		// Only the method key is sent; any user identity comes from whatever UtanRequestParameters
		// or httpPost adds.
		json=httpPost("http://m.shop.example/", mUtanRequestParameters);
		if (json != null) {
			try {
				allDataJson=new JSONObject(json);
				status = allDataJson.getInt("status");
				data=new CommonReturnData();
				data.status=status;
				data.msg = allDataJson.getString("msg");
				// count is read only on status 0, and a missing data object gives 0; on other
				// statuses count is not assigned.
				if(status==0)
				{
					JSONObject datajson=allDataJson.optJSONObject("data");
					data.count=datajson==null?0:datajson.optInt("count");
				}
				return data;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * 设置收货地址
	 */
	public CommonReturnData setShipAddress(Context       mContext,
			String        name,
			String        address,
			String        iphone,
			String        youbian,
			String        pro_id,
			String        city_id){
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		CommonReturnData      data;
		String     json;
		JSONObject allDataJson;
		int        status;
		mUtanRequestParameters.put("requestMethod", "flashshop.addaddress");// 一起有了的请求方法。
		mUtanRequestParameters.put("name", name);
		// The phone parameter goes out as tel and the postal code as zip, next to name, address
		// and the province and city ids.
		mUtanRequestParameters.put("tel",iphone);
		mUtanRequestParameters.put("address", address);
		mUtanRequestParameters.put("zip", youbian);
		mUtanRequestParameters.put("pro_id", pro_id);
		mUtanRequestParameters.put("city_id", city_id);
		json=httpPost("http://m.shop.example/", mUtanRequestParameters);
		if (json != null) {
			try {
				allDataJson=new JSONObject(json);
				// status, msg and the POST follow the same pattern as the cart methods.
				status = allDataJson.getInt("status");
				data=new CommonReturnData();
				data.status=status;
				data.msg = allDataJson.getString("msg");
				return data;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}


	/**
	 * 获取收货地址页
	 */
	public ShopFlashAddress getShipAddress(Context       mContext,String id){
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		String     json;
		JSONObject allDataJson;
		int        status;
		mUtanRequestParameters.put("requestMethod", "flashshop.addressinfo");
		mUtanRequestParameters.put("id", id);

		json=httpPost("http://m.shop.example/", mUtanRequestParameters);
		if (json != null) {
			try {
				allDataJson=new JSONObject(json);
				// status is required, but msg is not read. On any status but 0 a fresh, unfilled
				// ShopFlashAddress is returned, so null only means no reply or unparsable JSON.
				status = allDataJson.getInt("status");
				ShopFlashAddress address=new ShopFlashAddress();
				if(status==0&&allDataJson.optJSONObject("data")!=null)
				{
					// data is read only when status is 0 and it is an object.
					JSONObject datajson=allDataJson.optJSONObject("data");
					address.id=datajson.optInt("id");
					address.user_id=datajson.optInt("user_id");
					address.local_pro_id=datajson.optInt("local_pro_id");
					address.local_city_id=datajson.optInt("local_city_id");
					address.receive_name=datajson.optString("receive_name");
					address.address=datajson.optString("address");
					address.create_time=datajson.optString("create_time");
					address.update_time=datajson.optString("update_time");
					address.zip=datajson.optString("zip");
					address.telphone=datajson.optString("telphone");
				}

				return address;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 修改收货地址
	 */
	public CommonReturnData updateShipAddress(Context       mContext,
			String        name,
			String        address,
			String        iphone,
			String        youbian,
			String        pro_id,
			String        city_id,
			String        id){
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		CommonReturnData      data;
		String     json;
		JSONObject allDataJson;
		int        status;
		mUtanRequestParameters.put("requestMethod", "flashshop.updateaddress");// 一起有了的请求方法。
		// Sends the same fields under the same names as setShipAddress, plus the id of the address
		// to change.
		mUtanRequestParameters.put("id", id);
		mUtanRequestParameters.put("name", name);
		mUtanRequestParameters.put("tel", iphone);
		mUtanRequestParameters.put("address", address);
		mUtanRequestParameters.put("zip", youbian);
		mUtanRequestParameters.put("pro_id", pro_id);
		mUtanRequestParameters.put("city_id", city_id);
		json=httpPost("http://m.shop.example/", mUtanRequestParameters);
		if (json != null) {
			try {
				allDataJson=new JSONObject(json);
				status = allDataJson.getInt("status");
				data=new CommonReturnData();
				data.status=status;
				// Same required status and msg as setShipAddress.
				data.msg = allDataJson.getString("msg");
				return data;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 点击购买，请求该接口
	 * @param rule  规格
	 * @param count 商品数量
	 */
	public ShopFlashBuy getFlashshopBuy(Context       mContext,
			String        flash_id,
			String        goods_id,
			String        rule,
			String        count){
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		ShopFlashBuy      data;
		String     json;
		JSONObject allDataJson;
		int        status;
		// The chosen rule key and count go with the flash and goods ids.
		mUtanRequestParameters.put("requestMethod", "flashshop.buy");
		mUtanRequestParameters.put("flash_id", flash_id);
		mUtanRequestParameters.put("goods_id", goods_id);
		mUtanRequestParameters.put("rule", rule);
		mUtanRequestParameters.put("count", count);
		json=httpPost("http://m.shop.example/", mUtanRequestParameters);
		if (json != null) {
			try {
				allDataJson=new JSONObject(json);
				status = allDataJson.getInt("status");
				data      = new ShopFlashBuy();
				data.status = status;
				// msg is required here as well, so a reply without it makes the method return
				// null.
				data.msg= allDataJson.getString("msg");
				if(status==0)
				{
					// On status 0, a missing data object leaves dataStatus 0. Its own status is
					// separate from the outer one.
					JSONObject datajson=allDataJson.optJSONObject("data");
					data.dataStatus=datajson==null?0:datajson.optInt("status");
					// cart_id is read only when the nested status equals 1; for any other value it
					// is not assigned.
					if(data.dataStatus==1)
					{
						data.cart_id     = datajson.optInt("cart_id");
					}
				}
				return data;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}	



}
