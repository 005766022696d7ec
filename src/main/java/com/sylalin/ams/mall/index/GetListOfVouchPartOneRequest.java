/*
 * Requests the index.getListOfVouchPartOne data with a GET and parses the reply into a
 * VouchPartOneEntry holding a presale picture and up to two tabs, each with a title and a product
 * list. setData builds the full URL from the shared host, the method prefix, the request name and
 * the platform and version parameters. getUrl only returns that URL, so setData must run first.
 * GetListOfVouchPartOneResponse.parseFrom reads the data object, fills tabOne into a
 * ProductTabOneEntry and tabTwo into a ProductTabTwoEntry, and converts each product into a
 * MallProductEntry.
 */
package com.sylalin.ams.mall.index;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.mall.MallProductEntry;
import com.sylalin.app.data.mall.MallProductListEntry;
import com.sylalin.app.model.Setting;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetListOfVouchPartOneRequest extends DefaultAmsRequest {

	/**
	 * Full GET address, null until setData runs.
	 */
	private String url;
	private Context mContext;

	public GetListOfVouchPartOneRequest(Context context) {
		mContext = context;
	}

	/**
	 * The version parameter comes from the app setting here, while
	 * GetListOfVouchPartOne2LimitBuyRequest takes it from the caller.
	 */
	public void setData() {
		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHostAli);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
		sb.append(AmsSession.appendRequestParam("YR_SYSTEM", "android"));
		sb.append(AmsSession.appendRequestParam("YR_CODE_VERSION", Setting.getInstance().getAppVersion()));
		url = sb.toString();
	}

	@Override
	public String getUrl() {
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

	@Override
	public String getRequestMethod() {
		return "index.getListOfVouchPartOne";
	}

	/************************ Response **************************************/
	public static final class GetListOfVouchPartOneResponse extends GetBaseResponse {
		private boolean mIsSuccess = true;
		private VouchPartOneEntry mContents = new VouchPartOneEntry();

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		public VouchPartOneEntry getContents() {
			return mContents;
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);

			// Any nonzero status marks failure and leaves every field of mContents unset.
			if (this.getBaseContents().getStatus() != 0) {
				this.mIsSuccess = false;
			} else {
				try {
					String data = this.getBaseContents().getData();
					JSONObject object = new JSONObject(data);
					// Read first, so it is kept even if a later tab fails to parse.
					mContents.setPresalePicurl(object.optString("presalePicurl"));
					// A tab is built only when its key is present and not JSON null; otherwise the
					// matching getter of VouchPartOneEntry returns null.
					if (!object.isNull("tabOne")) {
						JSONObject tabOneObject = object.optJSONObject("tabOne");
						ProductTabOneEntry oneEntry = new ProductTabOneEntry();
						oneEntry.setTitle(tabOneObject.optString("title"));
						// Without a productList the tab keeps its title but has a null product
						// list.
						if (!tabOneObject.isNull("productList")) {
							MallProductListEntry listEntry = new MallProductListEntry();
							JSONArray tabOneArray = tabOneObject.optJSONArray("productList");
							for (int i = 0; i < tabOneArray.length(); i++) {
								JSONObject productObject = tabOneArray.optJSONObject(i);
								MallProductEntry entry = new MallProductEntry();
								entry.setZcid(productObject.optInt("zcid"));
								entry.setTitle(productObject.optString("title"));
								entry.setPicUrl(productObject.optString("picUrl"));
								// Numeric product fields fall back to 0 for optInt and to NaN for
								// optDouble when the key is absent.
								entry.setRebatePrice(productObject.optDouble("rebatePrice"));
								entry.setRebate(productObject.optDouble("rebate"));
								entry.setBuyRebateDesc(productObject.optString("buyRebateDesc"));
								entry.setNum(productObject.optInt("num"));
								// The JSON key is the lower-case istk.
								entry.setIsTk(productObject.optInt("istk"));
								entry.setItemType(productObject.optInt("itemType"));
								entry.setOpenId(productObject.optString("openId"));
								entry.setIsPresale(productObject.optInt("isPresale"));
								entry.setFinalBuyRebate(productObject.optDouble("finalBuyRebate"));
								entry.setBuyRebate(productObject.optDouble("buyRebate"));
								entry.setPrice(productObject.optDouble("price"));
								listEntry.add(entry);
							}
							// The list and then the tab are attached only after all products are
							// read, so an error inside the loop leaves tabOne unset in mContents.
							oneEntry.setProductListEntry(listEntry);
						}
						mContents.setProductTabOneEntry(oneEntry);
					}

					// tabTwo is parsed after tabOne, so a parse error in tabOne skips it entirely.
					if (!object.isNull("tabTwo")) {
						JSONObject tabOneObject = object.optJSONObject("tabTwo");
						ProductTabTwoEntry twoEntry = new ProductTabTwoEntry();
						twoEntry.setTitle(tabOneObject.optString("title"));
						if (!tabOneObject.isNull("productList")) {
							MallProductListEntry listEntry = new MallProductListEntry();
							JSONArray tabOneArray = tabOneObject.optJSONArray("productList");
							for (int i = 0; i < tabOneArray.length(); i++) {
								JSONObject productObject = tabOneArray.optJSONObject(i);
								MallProductEntry entry = new MallProductEntry();
								// Products in this tab read only zcid, title, picUrl, rebatePrice,
								// rebate, buyRebateDesc, num and isPresale; price, buyRebate,
								// finalBuyRebate, istk, itemType and openId are not read here and
								// keep whatever a new MallProductEntry holds.
								entry.setZcid(productObject.optInt("zcid"));
								entry.setTitle(productObject.optString("title"));
								entry.setPicUrl(productObject.optString("picUrl"));
								entry.setRebatePrice(productObject.optDouble("rebatePrice"));
								entry.setRebate(productObject.optDouble("rebate"));
								entry.setBuyRebateDesc(productObject.optString("buyRebateDesc"));
								entry.setNum(productObject.optInt("num"));
								entry.setIsPresale(productObject.optInt("isPresale"));
								listEntry.add(entry);
							}
							twoEntry.setProductListEntry(listEntry);
						}
						mContents.setProductTabTwoEntry(twoEntry);
					}

				} catch (Exception e) {
					this.mIsSuccess = false;
				}
			}
		}

	}

	/******************************* Entry *************************************/
	public static final class VouchPartOneEntry extends Entry {
		private static final long serialVersionUID = 1L;

		private ProductTabOneEntry productTabOneEntry;
		private ProductTabTwoEntry productTabTwoEntry;
		private String mPresalePicurl;

		public String getPresalePicurl() {
			return mPresalePicurl;
		}

		public void setPresalePicurl(String presalePicurl) {
			this.mPresalePicurl = presalePicurl;
		}

		public ProductTabOneEntry getProductTabOneEntry() {
			return productTabOneEntry;
		}

		public void setProductTabOneEntry(ProductTabOneEntry productTabOneEntry) {
			this.productTabOneEntry = productTabOneEntry;
		}

		public ProductTabTwoEntry getProductTabTwoEntry() {
			return productTabTwoEntry;
		}

		public void setProductTabTwoEntry(ProductTabTwoEntry productTabTwoEntry) {
			this.productTabTwoEntry = productTabTwoEntry;
		}

	}

	/**
	 * First tab: a title and its product list, which stays null when the reply has no productList.
	 */
	public static final class ProductTabOneEntry extends Entry {
		private static final long serialVersionUID = 1L;

		private String mTitle;
		private MallProductListEntry productListEntry;

		public String getTitle() {
			return mTitle;
		}

		public void setTitle(String title) {
			this.mTitle = title;
		}

		public MallProductListEntry getProductListEntry() {
			return productListEntry;
		}

		public void setProductListEntry(MallProductListEntry productListEntry) {
			this.productListEntry = productListEntry;
		}

	}

	/**
	 * Second tab, with the same shape as ProductTabOneEntry, but its products carry fewer parsed
	 * fields.
	 */
	public static final class ProductTabTwoEntry extends Entry {
		private static final long serialVersionUID = 1L;

		private String mTitle;
		private MallProductListEntry productListEntry;

		public String getTitle() {
			return mTitle;
		}

		public void setTitle(String title) {
			this.mTitle = title;
		}

		public MallProductListEntry getProductListEntry() {
			return productListEntry;
		}

		public void setProductListEntry(MallProductListEntry productListEntry) {
			this.productListEntry = productListEntry;
		}

	}

}
