/*
 * Calls the shop's flash-sale account and cart endpoints and turns their JSON replies into value
 * objects or status strings. Each public method writes a requestMethod name and its own arguments
 * into the caller's RequestParameters, sends it through the inherited httpGet, and reads the
 * top-level status, where 0 means success. The object-returning methods give null when the reply
 * is null or unparsable, or when the status is one they do not handle. The two string-returning
 * methods give "0" on success and the server's msg otherwise. getMyAccountFavouriteAll calls
 * getMyAccountFavourite repeatedly with one RequestParameters object and merges the pages.
 */
package utan.android.melleMex.shop.modules;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.BaseAction;
import utan.android.melleMex.common.net.RequestParameters;
import utan.android.melleMex.shop.alipay.MyOrdersConfirmationAliPay;
import utan.android.melleMex.shop.vo.CouponsInfo;
import utan.android.melleMex.shop.vo.MyAccountFavouriteVo;
import utan.android.melleMex.shop.vo.MyAccountVo;
import utan.android.melleMex.shop.vo.MyOrdersConfirmation;
import utan.android.melleMex.shop.vo.MyOrdersConfirmationGoodsVO;
import utan.android.melleMex.shop.vo.MyOrdersConfirmationPaymentVO;
import utan.android.melleMex.shop.vo.ShopingCarVo;

/**
 * Has no fields of its own. All request state lives in the RequestParameters each caller passes
 * in, which every method changes with put before sending it. JSONException is caught and printed
 * in each method, so parse failures reach callers only as a null result.
 */
public class MyAccountJson extends BaseAction {
    // 抢购——————购物车——————cfmorder
    public MyOrdersConfirmationAliPay getmyCartCfmorder(
            RequestParameters mRequestParameters, String cart_id, String addressid,String pid) {
        // The requestMethod key selects the server operation, here the order confirmation for a
        // flash-sale cart. The cart, address and product ids are sent exactly as given.
        mRequestParameters.put("requestMethod", "flashshop.cfmorder");
        mRequestParameters.put("cart_id", cart_id);
        mRequestParameters.put("address_id", addressid);
        mRequestParameters.put("pid", pid);
        String data = httpGet(mRequestParameters);
        if (data != null) {
            // An empty body is handled like a missing one and falls through to the null return at
            // the end.
            if (!data.equals("")) {
                try {
                    JSONObject jsondata = new JSONObject(data);
                    JSONObject datajson = jsondata.optJSONObject("data");
                    MyOrdersConfirmationAliPay mMyOrdersConfirmationAliPay = new MyOrdersConfirmationAliPay();
                    mMyOrdersConfirmationAliPay.msg = jsondata.optString("msg");
                    // getInt throws JSONException when status is missing or not numeric, and that
                    // ends in null. A negative status returns an object with mystatus false and
                    // only msg filled. A positive status matches neither branch and also ends in
                    // null.
                    if (jsondata.getInt("status") < 0) {
                        mMyOrdersConfirmationAliPay.mystatus = false;
                        return mMyOrdersConfirmationAliPay;
                    } else if (!jsondata.isNull("status")
                            && jsondata.getInt("status") == 0) {
                        // On status 0 the payment details come from the nested data object.
                        // optString gives an empty string for any absent key rather than failing.
                        mMyOrdersConfirmationAliPay.status = datajson
                                .optString("status");
                        mMyOrdersConfirmationAliPay.notify_url = datajson
                                .optString("notify_url");
                        mMyOrdersConfirmationAliPay.money = datajson
                                .optString("money");
                        mMyOrdersConfirmationAliPay.order_id = datajson
                                .optString("order_id");
                        mMyOrdersConfirmationAliPay.orderconfirm_url = datajson
                                .optString("orderconfirm_url");
                        return mMyOrdersConfirmationAliPay;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached for a null or empty body, a positive status, or a JSON parse failure.
        return null;
    }

    // 抢购——————购物车——————结算
    public MyOrdersConfirmation getConfirmAnOrder(
            RequestParameters mRequestParameters, String cart_id) {
        // Fetches the pre-order summary for the given cart ids. The result combines the totals, an
        // optional coupon, the delivery address, the goods and the payment options.
        mRequestParameters.put("requestMethod", "flashshop.preorder");
        mRequestParameters.put("cart_id", cart_id);
        String data = httpGet(mRequestParameters);
        if (data != null) {
            try {
                JSONObject allDataJson = new JSONObject(data);
                // A missing status throws here and leads to null. Any status other than 0 also
                // returns null without reading data.
                int status = allDataJson.getInt("status");
                if (status == 0) {
                    JSONObject datajson = allDataJson.optJSONObject("data");
                    MyOrdersConfirmation mMyOrdersConfirmation = new MyOrdersConfirmation();
                    mMyOrdersConfirmation.total_price = datajson
                            .optString("total_price");
                    mMyOrdersConfirmation.total_count = datajson
                            .optString("total_count");
                    mMyOrdersConfirmation.ship_price = datajson
                            .optString("ship_price");

                    JSONObject couponsInfoObj = datajson.optJSONObject("couponsInfo");
                    // The coupon block is optional; when it is absent, couponsInfo on the result
                    // is left unassigned.
                    if (couponsInfoObj != null) {
                        CouponsInfo couponsInfo = new CouponsInfo();
                        couponsInfo.coupons_id = couponsInfoObj.optString("coupons_id");
                        couponsInfo.identify = couponsInfoObj.optString("identify");
                        couponsInfo.conditions = couponsInfoObj.optString("conditions");
                        couponsInfo.reach_money = couponsInfoObj.optString("reach_money");
                        couponsInfo.lessen_money = couponsInfoObj.optString("lessen_money");
                        couponsInfo.coupons_name = couponsInfoObj.optString("coupons_name");
                        couponsInfo.coupons_desc = couponsInfoObj.optString("coupons_desc");
                        couponsInfo.diff_money = couponsInfoObj.optString("diff_money");
                        couponsInfo.is_reach = couponsInfoObj.optString("is_reach");
                        mMyOrdersConfirmation.couponsInfo = couponsInfo;
                    }

                    JSONObject addressjson = datajson.optJSONObject("address");
                    // Address fields are copied flat onto the confirmation itself, not into a
                    // nested object. local_pro_id and local_city_id are stored as proid and
                    // cityid.
                    if (addressjson != null) {
                        mMyOrdersConfirmation.id = addressjson.optString("id");
                        mMyOrdersConfirmation.receive_name = addressjson
                                .optString("receive_name");
                        mMyOrdersConfirmation.telphone = addressjson
                                .optString("telphone");
                        mMyOrdersConfirmation.address = addressjson
                                .optString("address");
                        mMyOrdersConfirmation.proid = addressjson
                                .optString("local_pro_id");
                        mMyOrdersConfirmation.cityid = addressjson
                                .optString("local_city_id");
                    }
                    JSONArray goodslistjson = datajson.optJSONArray("goods_list");
                    // The goods list is created only when the array has at least one entry. For an
                    // empty or absent goods_list the field is never assigned here, so callers must
                    // allow for that.
                    if (goodslistjson != null && goodslistjson.length() > 0) {
                        mMyOrdersConfirmation.myOrdersConfirmationGoodsVO = new ArrayList<MyOrdersConfirmationGoodsVO>();
                        MyOrdersConfirmationGoodsVO myjOrdersConfirmationGoodsVO;
                        for (int i = 0; i < goodslistjson.length(); i++) {
                            myjOrdersConfirmationGoodsVO = new MyOrdersConfirmationGoodsVO();
                            JSONObject mJSONObject = goodslistjson.optJSONObject(i);

                            myjOrdersConfirmationGoodsVO.cart_id = mJSONObject
                                    .optString("cart_id");
                            myjOrdersConfirmationGoodsVO.name = mJSONObject
                                    .optString("name");
                            myjOrdersConfirmationGoodsVO.price = mJSONObject
                                    .optString("price");
                            myjOrdersConfirmationGoodsVO.count = mJSONObject
                                    .optString("count");
                            myjOrdersConfirmationGoodsVO.rules = mJSONObject
                                    .optString("rules");
                            myjOrdersConfirmationGoodsVO.expert = mJSONObject
                                    .optString("expert");
                            myjOrdersConfirmationGoodsVO.thumb = mJSONObject
                                    .optString("thumb");
                            mMyOrdersConfirmation.myOrdersConfirmationGoodsVO.add(myjOrdersConfirmationGoodsVO);
                        }
                    }

                    JSONArray paymentjson = datajson.optJSONArray("payment");
                    // Payment options follow the same rule as the goods: the list is assigned only
                    // when the array is non-empty.
                    if (paymentjson != null && paymentjson.length() > 0) {
                        mMyOrdersConfirmation.myOrdersConfirmationPaymentVO = new ArrayList<MyOrdersConfirmationPaymentVO>();
                        MyOrdersConfirmationPaymentVO myjOrdersConfirmationPaymentVO;
                        for (int i = 0; i < paymentjson.length(); i++) {
                            myjOrdersConfirmationPaymentVO = new MyOrdersConfirmationPaymentVO();
                            JSONObject mJSONObject = paymentjson.optJSONObject(i);

                            myjOrdersConfirmationPaymentVO.id = mJSONObject
                                    .optString("id");
                            myjOrdersConfirmationPaymentVO.name = mJSONObject
                                    .optString("name");
                            // Preselects the first payment option. With three entries, the check
                            // flags come out true, false, false.
                            if (i == 0) {
                                myjOrdersConfirmationPaymentVO.check = true;
                            } else {
                                myjOrdersConfirmationPaymentVO.check = false;
                            }
                            mMyOrdersConfirmation.myOrdersConfirmationPaymentVO.add(myjOrdersConfirmationPaymentVO);

                        }
                    }

                    return mMyOrdersConfirmation;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached for a null body, a non-zero status, or a parse failure.
        return null;
    }

    // 抢购——————我的账户
    public MyAccountVo getmyAccount(
            RequestParameters mRequestParameters) {
        // Reads the account summary. The order counts and page URLs are kept as the strings the
        // server sends, and a missing key becomes an empty string.
        mRequestParameters.put("requestMethod", "flashshop.account");
        String data = httpGet(mRequestParameters);
        if (data != null) {
            try {
                JSONObject jsondata = new JSONObject(data);
                if (!jsondata.isNull("status") && jsondata.getInt("status") == 0) {
                    JSONObject jsond = jsondata.optJSONObject("data");
                    MyAccountVo mMyAccountVo = new MyAccountVo();
                    mMyAccountVo.waitPayCnt = jsond
                            .optString("wait_pay_cnt");
                    mMyAccountVo.waitConfirmCnt = jsond
                            .optString("wait_confirm_cnt");
                    mMyAccountVo.finishCnt = jsond.optString("finish_cnt");
                    // cart_cnt is stored in the field named cartCunt.
                    mMyAccountVo.cartCunt = jsond.optString("cart_cnt");

                    mMyAccountVo.addressUrl = jsond
                            .optString("address_url");
                    mMyAccountVo.finishUrl = jsond
                            .optString("finish_url");
                    mMyAccountVo.addressID = jsond
                            .optString("address_id");
                    mMyAccountVo.waitConfirmUrl = jsond
                            .optString("wait_confirm_url");
                    mMyAccountVo.waitPayUrl = jsond
                            .optString("wait_pay_url");

                    return mMyAccountVo;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // 抢购——————购物车
    public MyAccountVo getShopingCar(
            RequestParameters mRequestParameters) {
        // Loads the cart list together with the purchase_url used for checkout.
        mRequestParameters.put("requestMethod", "flashshop.Cartlist");
        String data = httpGet(mRequestParameters);
        if (data != null) {
            try {
                JSONObject allDataJson = new JSONObject(data);
                int status = allDataJson.getInt("status");
                if (status == 0) {
                    JSONObject datajson = allDataJson.optJSONObject("data");
                    MyAccountVo mMyAccountVo = new MyAccountVo();
                    mMyAccountVo.purchase_url = datajson
                            .optString("purchase_url");
                    // The cart list is always assigned on status 0, so a successful reply without
                    // items still yields an empty list rather than null.
                    mMyAccountVo.mShopingCarVo = new ArrayList<ShopingCarVo>();
                    ShopingCarVo myShopingCarVo;
                    JSONArray brand_listArr = datajson
                            .optJSONArray("list");
                    // A missing list array gives -1, so the loop below runs zero times instead of
                    // calling methods on null.
                    int i = brand_listArr == null ? -1 : brand_listArr
                            .length();
                    JSONObject itemJSON;
                    for (int j = 0; j < i; j++) {
                        myShopingCarVo = new ShopingCarVo();
                        itemJSON = brand_listArr.optJSONObject(j);
                        myShopingCarVo.id = itemJSON.optString("id");
                        myShopingCarVo.goods_id = itemJSON
                                .optString("goods_id");
                        myShopingCarVo.goods_name = itemJSON
                                .optString("goods_name");
                        myShopingCarVo.flash_id = itemJSON
                                .optString("flash_id");
                        myShopingCarVo.end_time = itemJSON
                                .optString("end_time");
                        myShopingCarVo.market_price = itemJSON
                                .optString("market_price");
                        myShopingCarVo.real_price = itemJSON
                                .optString("real_price");
                        myShopingCarVo.count = itemJSON.optString("count");
                        myShopingCarVo.total_price = itemJSON
                                .optString("total_price");
                        myShopingCarVo.rules_value = itemJSON
                                .optString("rules_value");
                        myShopingCarVo.goods_thumb = itemJSON
                                .optString("goods_thumb");
                        myShopingCarVo.expert = itemJSON.optString("expert");
                        myShopingCarVo.rule = itemJSON.optString("rule");
                        // Every cart item is created with check set to true, so all items start
                        // selected.
                        myShopingCarVo.check = true;
                        mMyAccountVo.mShopingCarVo.add(myShopingCarVo);
                    }
                    return mMyAccountVo;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // 抢购——————我的收藏列表
    public MyAccountVo getMyAccountFavouriteAll(
            RequestParameters mRequestParameters, String page) {
        // Fetches the requested page first. If that call returns null, the loop condition is false
        // from the start and null is returned.
        MyAccountVo myMyAccountVo = getMyAccountFavourite(mRequestParameters, page);
        MyAccountVo mmyMyAccountVo;
        // Pages are requested upward from page + 1, reusing the same RequestParameters, whose page
        // key each call overwrites. The first page's size is not checked, so page + 1 is requested
        // whenever the first call succeeds. The i > 0 test stops the loop if i wraps past
        // Integer.MAX_VALUE. A non-numeric page makes parseInt throw NumberFormatException, which
        // is not caught here.
        for (int i = Integer.parseInt(page) + 1; myMyAccountVo != null && i > 0; i++) {
            mmyMyAccountVo = getMyAccountFavourite(mRequestParameters, String.valueOf(i));
            // A page with 10 entries keeps the loop going. The first page with fewer than 10
            // entries, or a failed request, ends it.
            if (mmyMyAccountVo == null) {
                break;
            }
            // Results pile up in the first page's list. Starting at page 1 with 10 items, page 2
            // returning 10 and page 3 returning 4 gives 24 entries, and the loop stops after page
            // 3.
            myMyAccountVo.myAccountFavouriteVo.addAll(mmyMyAccountVo.myAccountFavouriteVo);
            if (mmyMyAccountVo.myAccountFavouriteVo.size() < 10) {
                break;
            }
        }
        return myMyAccountVo;
    }

    // 抢购——————我的收藏列表
    public MyAccountVo getMyAccountFavourite(
            RequestParameters mRequestParameters, String page) {
        // Each call fetches one page of the favourites list.
        mRequestParameters.put("requestMethod", "flashshop.goodsfav");
        mRequestParameters.put("page", page);
        // The fixed page size of 10 matches the threshold getMyAccountFavouriteAll uses to detect
        // the last page.
        mRequestParameters.put("page_size", "10");

        String data = httpGet(mRequestParameters);
        if (data != null) {
            try {
                JSONObject allDataJson = new JSONObject(data);
                int status = allDataJson.getInt("status");
                if (status == 0) {
                    // Unlike the other endpoints, data here must be an array. If it is absent or
                    // of another type, getJSONArray throws and the method returns null.
                    JSONArray datajson = allDataJson.getJSONArray("data");
                    MyAccountVo mMyAccountVo = new MyAccountVo();
                    mMyAccountVo.myAccountFavouriteVo = new ArrayList<MyAccountFavouriteVo>();
                    MyAccountFavouriteVo myAccountFavouriteVo;
                    int i = datajson == null ? -1 : datajson.length();
                    JSONObject itemJSON;
                    for (int j = 0; j < i; j++) {
                        myAccountFavouriteVo = new MyAccountFavouriteVo();
                        itemJSON = datajson.optJSONObject(j);
                        myAccountFavouriteVo.flash_id = itemJSON
                                .optString("flash_id");
                        myAccountFavouriteVo.goods_id = itemJSON
                                .optString("goods_id");
                        myAccountFavouriteVo.price = itemJSON
                                .optString("price");
                        myAccountFavouriteVo.name = itemJSON
                                .optString("name");
                        myAccountFavouriteVo.pic = itemJSON.optString("pic");
                        // Entries keep the server's order, so merged pages in
                        // getMyAccountFavouriteAll follow page order.
                        mMyAccountVo.myAccountFavouriteVo.add(myAccountFavouriteVo);
                    }
                    return mMyAccountVo;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // 抢购——————购物车——去结算——判断库存
    public String getmyCartIdCheck(
            RequestParameters mRequestParameters, String cart_id) {
        // Asks the server, before checkout, whether the given cart ids can still be ordered, as
        // the endpoint name about cart stock suggests.
        mRequestParameters.put("requestMethod", "flashshop.checkcartstock");
        mRequestParameters.put("cart_id", cart_id);
        String data = httpGet(mRequestParameters);
        if (data != null) {
            try {
                JSONObject jsondata = new JSONObject(data);
                // Returns the string "0" on success and the server's msg otherwise; msg is empty
                // if the key is absent. Callers compare against "0" to tell the two apart, and
                // null means no reply or an unparsable one.
                if (!jsondata.isNull("status") && jsondata.getInt("status") == 0) {
                    return "0";
                } else {
                    return jsondata.optString("msg");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // 抢购——————购物车——删除购物车
    public String getmyCartIdDelete(RequestParameters mRequestParameters,
            String id) {
        // Deletes a cart entry by its id. The reply is read exactly as in getmyCartIdCheck: "0" on
        // success, the server msg on failure, null on no reply or a parse error.
        mRequestParameters.put("requestMethod", "flashshop.delcart");
        mRequestParameters.put("id", id);
        String data = httpGet(mRequestParameters);
        if (data != null) {
            try {
                JSONObject jsondata = new JSONObject(data);
                if (!jsondata.isNull("status") && jsondata.getInt("status") == 0) {
                    return "0";
                } else {
                    return jsondata.optString("msg");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
