/*
 * Builds the query URL for the index.getListOfVouchPartTwo call from an offset id, and parses the
 * reply into a list of product entries. setData must be called before getUrl, since url stays null
 * until then. The nested response first lets the base class parse the result, then reads its
 * status and data string. A nonzero status, or any exception while reading the JSON array, marks
 * the response as failed. Otherwise each array element becomes one MallProductEntry appended to
 * the shared list.
 */
package com.sylalin.ams.mall.index;

import android.content.Context;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.mall.MallProductEntry;
import com.sylalin.app.data.mall.MallProductListEntry;
import com.sylalin.app.model.Setting;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetListOfVouchPartTwoRequest extends DefaultAmsRequest {
	private String url;
	private Context mContext;
	public GetListOfVouchPartTwoRequest(Context context){
		mContext = context;
	}
	/**
	 * Concatenates host, method prefix, method name and three parameters in a fixed order. Calling
	 * it again replaces the earlier URL: setData(20) then setData(40) leaves only the URL with
	 * offset 40.
	 */
	public void setData(int offsetId){
		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHostAli);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(this.getRequestMethod());
		sb.append(AmsSession.appendRequestParam("offsetId", offsetId));
		sb.append(AmsSession.appendRequestParam("YR_SYSTEM","android"));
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
		return "index.getListOfVouchPartTwo";
	}

	public static final class GetListOfVouchPartTwoResponse extends GetBaseResponse{

		private boolean mIsSuccess = true;
		/**
		 * Created up front so getContents never returns null; after a failure it can still hold
		 * the entries added before the exception.
		 */
		private MallProductListEntry mContents = new MallProductListEntry();
		
		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}
		
		public MallProductListEntry getContents(){
			return mContents;
		}
		
		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);
			if(getBaseContents().getStatus()!=0){
    			mIsSuccess=false;
    		}else{
        		try {
        			String data = getBaseContents().getData();
        			JSONArray productJsonArray = new JSONArray(data);
        			// optJSONObject returns null for an element that is not an object, so the optX
        			// calls below throw NullPointerException, which the catch of Exception turns
        			// into a failed response.
        			for(int i=0;i<productJsonArray.length();i++){
        				MallProductEntry productEntry = new MallProductEntry();
        				JSONObject productObject = productJsonArray.optJSONObject(i);
        				// Missing keys fall back to the opt methods' default values instead of
        				// failing the parse.
        				productEntry.setZcid(productObject.optInt("zcid"));
        				productEntry.setTitle(productObject.optString("title"));
        				productEntry.setPicUrl(productObject.optString("picUrl"));
        				productEntry.setLogo(productObject.optString("logo"));
        				productEntry.setRebateDesc(productObject.optString("rebateDesc"));
        				productEntry.setBuyRebateDesc(productObject.optString("buyRebateDesc"));
        				productEntry.setNumHits(productObject.optInt("numHits"));
        				mContents.add(productEntry);
        			}
        		} catch (Exception e) {
        			mIsSuccess=false;
        		}
    		}
		}
		
	}
}
