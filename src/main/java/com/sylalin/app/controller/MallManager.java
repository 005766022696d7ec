/*
 * Wraps the mall and zone endpoints of the AMS layer in static, callback-based calls. Each method
 * builds a typed request, fills it through setData with the caller's arguments, and hands it to
 * AmsSession.execute. The anonymous callback then parses the raw AmsResult into that request's own
 * response type. Results reach the caller only through RequestListener.onResult: code 0 carries
 * the parsed contents, and code 1 carries either null or the server's message. The class holds no
 * state, so calls are independent of each other.
 */
package com.sylalin.app.controller;

import android.content.Context;

import com.sylalin.ams.AmsRequest;
import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.mall.GetCategoryListOfAllRequest;
import com.sylalin.ams.mall.GetInfoBuyNoteRequest;
import com.sylalin.ams.mall.GetListOfTagByCategoryRequest;
import com.sylalin.ams.mall.GetPidRequest;
import com.sylalin.ams.mall.GetSearchListRequest;
import com.sylalin.ams.mall.GetSpecialListRequest;
import com.sylalin.ams.mall.GetSpecialUpdateAlertRequest;
import com.sylalin.ams.mall.index.GetListOfCategoryRequest;
import com.sylalin.ams.mall.index.GetListOfVouchPartOne2LimitBuyRequest;
import com.sylalin.ams.mall.index.GetListOfVouchPartOneRequest;
import com.sylalin.ams.mall.index.GetListOfVouchPartTwoRequest;
import com.sylalin.app.data.ListEntry;

/**
 * Every method keeps one result contract. Nothing is reported when the listener is null, and a
 * null AmsResult yields (1, null). A response flagged as failed yields (1, message), and success
 * yields (0, contents). The int code passed into each callback is never read, so the outcome rests
 * only on the AmsResult and the parsed success flag.
 */
public class MallManager {

	/**
	 * Fetches the index category list. setData is called with no arguments, so the caller supplies
	 * nothing beyond the context and listener.
	 */
	public static void getIndexListOfCategory(Context context,final RequestListener listener){
		GetListOfCategoryRequest request = new GetListOfCategoryRequest(context);
		// setData is called before execute, so the request is filled by the time it is handed to
		// the session.
		request.setData();
		AmsSession.execute(context, request, new AmsSession.AmsCallback() {

			@Override
			public void onResult(AmsRequest request, int code, AmsResult amsResult) {
				// Without a listener the request is still sent, but its outcome is silently
				// dropped.
				if (listener!=null) {
					// A missing AmsResult is reported as failure with no message, so listeners
					// must cope with a null payload on code 1.
					if (amsResult == null) {
						listener.onResult(1, null);
					} else {
						GetListOfCategoryRequest.GetListOfCategoryResponse response = new GetListOfCategoryRequest.GetListOfCategoryResponse();
						// A fresh response object is filled by parseFrom on each callback. Its
						// success flag, not the callback's code, picks the branch below.
						response.parseFrom(amsResult);
						if(response.getIsSuccess()) {
							listener.onResult(0, response.getContents());
						} else {
							// On failure only the message from the base contents is passed on, and
							// any parsed contents are discarded.
							listener.onResult(1, response.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}
	
	/**
	 * Fetches the first vouch list through the same build, execute, parse and report steps as the
	 * category fetch above.
	 */
	public static void getListOfVouchPartOne(Context context,final RequestListener listener){
		GetListOfVouchPartOneRequest request = new GetListOfVouchPartOneRequest(context);
		request.setData();
		AmsSession.execute(context, request, new AmsSession.AmsCallback() {

			@Override
			public void onResult(AmsRequest request, int code, AmsResult amsResult) {
				if (listener!=null) {
					if (amsResult == null) {
						listener.onResult(1, null);
					} else {
						GetListOfVouchPartOneRequest.GetListOfVouchPartOneResponse response = new GetListOfVouchPartOneRequest.GetListOfVouchPartOneResponse();
						response.parseFrom(amsResult);
						if(response.getIsSuccess()) {
							listener.onResult(0, response.getContents());
						} else {
							listener.onResult(1, response.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}
	
	/**
	 * Fetches buy-note info with an argument-free setData. Success delivers getContents of
	 * GetInfoBuyNoteResponse.
	 */
	public static void getSpecialBuyNotesInfo(Context context,final RequestListener listener){
		GetInfoBuyNoteRequest request = new GetInfoBuyNoteRequest(context);
		request.setData();
		AmsSession.execute(context, request, new AmsSession.AmsCallback() {

			@Override
			public void onResult(AmsRequest request, int code, AmsResult amsResult) {
				if (listener!=null) {
					if (amsResult == null) {
						listener.onResult(1, null);
					} else {
						GetInfoBuyNoteRequest.GetInfoBuyNoteResponse response = new GetInfoBuyNoteRequest.GetInfoBuyNoteResponse();
						response.parseFrom(amsResult);
						if(response.getIsSuccess()) {
							listener.onResult(0, response.getContents());
						} else {
							listener.onResult(1, response.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}
	
	/**
	 * Unlike its neighbours, this request is constructed without a context. The caller's version
	 * string is its only input, and the context is still passed to execute.
	 */
	public static void getListOfVouchPartOne2LimitBuy(Context context,String version,final RequestListener listener){
		GetListOfVouchPartOne2LimitBuyRequest request = new GetListOfVouchPartOne2LimitBuyRequest();
		request.setData(version);
		AmsSession.execute(context, request, new AmsSession.AmsCallback() {

			@Override
			public void onResult(AmsRequest request, int code, AmsResult amsResult) {
				if (listener!=null) {
					if (amsResult == null) {
						listener.onResult(1, null);
					} else {
						GetListOfVouchPartOne2LimitBuyRequest.GetListOfVouchPartOne2LimitBuyResponse response = new GetListOfVouchPartOne2LimitBuyRequest.GetListOfVouchPartOne2LimitBuyResponse();
						response.parseFrom(amsResult);
						if(response.getIsSuccess()) {
							listener.onResult(0, response.getContents());
						} else {
							listener.onResult(1, response.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}
	
	/**
	 * offsetId is forwarded unchecked, and the method supplies no default or range check for it.
	 */
	public static void getListOfVouchPartTwo(Context context,int offsetId,final RequestListener listener){
		GetListOfVouchPartTwoRequest request = new GetListOfVouchPartTwoRequest(context);
		request.setData(offsetId);
		AmsSession.execute(context, request, new AmsSession.AmsCallback() {

			@Override
			public void onResult(AmsRequest request, int code, AmsResult amsResult) {
				if (listener!=null) {
					if (amsResult == null) {
						listener.onResult(1, null);
					} else {
						GetListOfVouchPartTwoRequest.GetListOfVouchPartTwoResponse response = new GetListOfVouchPartTwoRequest.GetListOfVouchPartTwoResponse();
						response.parseFrom(amsResult);
						if(response.getIsSuccess()) {
							listener.onResult(0, response.getContents());
						} else {
							listener.onResult(1, response.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}
	
	/**
	 * The five search arguments go into setData in the order page, mode, cid, keyWord,
	 * paramsListEntry. Nothing here checks them, so a null keyWord or paramsListEntry reaches the
	 * request as is.
	 */
	public static void getListOfSearch(Context context,int page,String mode,int cid,String keyWord,ListEntry paramsListEntry,final RequestListener listener){
		GetSearchListRequest request = new GetSearchListRequest(context);
		request.setData(page,mode,cid,keyWord,paramsListEntry);
		AmsSession.execute(context, request, new AmsSession.AmsCallback() {

			@Override
			public void onResult(AmsRequest request, int code, AmsResult amsResult) {
				if (listener!=null) {
					if (amsResult == null) {
						listener.onResult(1, null);
					} else {
						// GetListResponse here is nested in GetSearchListRequest. It shares its
						// simple name with the one used by getListOfSpecial but is a different
						// class, so the two cannot be swapped.
						GetSearchListRequest.GetListResponse response = new GetSearchListRequest.GetListResponse();
						response.parseFrom(amsResult);
						if(response.getIsSuccess()) {
							listener.onResult(0, response.getContents());
						} else {
							listener.onResult(1, response.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}
	
	/**
	 * zcId and offsetId are forwarded together in one setData call without checks.
	 */
	public static void getListOfSpecial(Context context,int zcId,int offsetId,final RequestListener listener){
		GetSpecialListRequest request = new GetSpecialListRequest(context);
		request.setData(zcId,offsetId);
		AmsSession.execute(context, request, new AmsSession.AmsCallback() {

			@Override
			public void onResult(AmsRequest request, int code, AmsResult amsResult) {
				if (listener!=null) {
					if (amsResult == null) {
						listener.onResult(1, null);
					} else {
						// Parses into GetSpecialListRequest's own GetListResponse, not the search
						// one.
						GetSpecialListRequest.GetListResponse response = new GetSpecialListRequest.GetListResponse();
						response.parseFrom(amsResult);
						if(response.getIsSuccess()) {
							listener.onResult(0, response.getContents());
						} else {
							listener.onResult(1, response.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}
	
	
	/*===================================================================================
	 * 
	 * 专区
	 * 
	 ===================================================================================*/
	public static void getListofAllCategory(Context context,final RequestListener listener){
		// Fetches the full category list for this section. setData takes no arguments, as in
		// getIndexListOfCategory.
		GetCategoryListOfAllRequest request = new GetCategoryListOfAllRequest(context);
		request.setData();
		AmsSession.execute(context, request, new AmsSession.AmsCallback() {

			@Override
			public void onResult(AmsRequest request, int code, AmsResult amsResult) {
				if (listener!=null) {
					if (amsResult == null) {
						listener.onResult(1, null);
					} else {
						GetCategoryListOfAllRequest.GetListOfAllResponse response = new GetCategoryListOfAllRequest.GetListOfAllResponse();
						response.parseFrom(amsResult);
						if(response.getIsSuccess()) {
							listener.onResult(0, response.getContents());
						} else {
							listener.onResult(1, response.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}
	
	/**
	 * lastTime is forwarded as a long without conversion. The response's contents are passed on
	 * unchanged on success.
	 */
	public static void getSpecialUpdateAlert(Context context,long lastTime,final RequestListener listener){
		GetSpecialUpdateAlertRequest request = new GetSpecialUpdateAlertRequest(context);
		request.setData(lastTime);
		AmsSession.execute(context, request, new AmsSession.AmsCallback() {

			@Override
			public void onResult(AmsRequest request, int code, AmsResult amsResult) {
				if (listener!=null) {
					if (amsResult == null) {
						listener.onResult(1, null);
					} else {
						GetSpecialUpdateAlertRequest.GetSpecialUpdateAlertResponse response = new GetSpecialUpdateAlertRequest.GetSpecialUpdateAlertResponse();
						response.parseFrom(amsResult);
						if(response.getIsSuccess()) {
							listener.onResult(0, response.getContents());
						} else {
							listener.onResult(1, response.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}
	
	/**
	 * cid is forwarded unchecked. A failure message comes from the tag response's base contents
	 * like every other call here.
	 */
	public static void getListofTagByCategory(Context context,int cid,final RequestListener listener){
		GetListOfTagByCategoryRequest request = new GetListOfTagByCategoryRequest(context);
		request.setData(cid);
		AmsSession.execute(context, request, new AmsSession.AmsCallback() {

			@Override
			public void onResult(AmsRequest request, int code, AmsResult amsResult) {
				if (listener!=null) {
					if (amsResult == null) {
						listener.onResult(1, null);
					} else {
						GetListOfTagByCategoryRequest.GetListOfTagByCategoryResponse response = new GetListOfTagByCategoryRequest.GetListOfTagByCategoryResponse();
						response.parseFrom(amsResult);
						if(response.getIsSuccess()) {
							listener.onResult(0, response.getContents());
						} else {
							listener.onResult(1, response.getBaseContents().getMsg());
						}
					}
				}
			}
		});
	}
	
	/**
	 * Same flow with an argument-free setData. The listener receives getContents of GetPidResponse
	 * as its untyped second argument.
	 */
	public static void getPid(Context context,final RequestListener listener){
		GetPidRequest request = new GetPidRequest(context);
		request.setData();
		AmsSession.execute(context, request, new AmsSession.AmsCallback() {

			@Override
			public void onResult(AmsRequest request, int code, AmsResult amsResult) {
				if (listener!=null) {
					if (amsResult == null) {
						listener.onResult(1, null);
					} else {
						GetPidRequest.GetPidResponse response = new GetPidRequest.GetPidResponse();
						response.parseFrom(amsResult);
						if(response.getIsSuccess()) {
							listener.onResult(0, response.getContents());
						} else {
							listener.onResult(1, response.getBaseContents().getMsg());
						}
					}
				}
			}
		});
		
	}
	
}
