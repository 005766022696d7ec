/*
 * Fetches advertising data from the AMS backend and reduces each reply to a two-argument
 * RequestListener call. Both methods follow the same steps: build the request, fill it with
 * setData, run it through AmsSession.execute, then parse the AmsResult into the matching response
 * type in the callback. The listener receives 0 with the parsed contents on success. It receives 1
 * with null when no result came back, and 1 with the server message when the response reports
 * failure.
 */
package com.sylalin.app.controller;

import android.content.Context;

import com.sylalin.ams.AmsRequest;
import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.ad.AdvPositionRequest;
import com.sylalin.ams.mall.index.GetListOfAdRequest;

public class AdManager {
	public static void getAdvPositionRequest (final Context context, final RequestListener listener) {
		AdvPositionRequest request = new AdvPositionRequest(context);
		request.setData();
		AmsSession.execute(context, request, new AmsSession.AmsCallback() {

			@Override
			public void onResult(AmsRequest request, int code, AmsResult amsResult) {
				// A null listener drops the result. The session's code argument is not consulted;
				// success is judged only from the parsed response.
				if (listener != null) {
					if (amsResult == null) {
						listener.onResult(1, null);
					} else {
						AdvPositionRequest.AdvPositionResponse response = new AdvPositionRequest.AdvPositionResponse();
						response.parseFrom(amsResult);
						if (response.getIsSuccess()) {
							listener.onResult(0, response.getContents());
						} else {
							listener.onResult(1, response.getBaseContents().getMsg());
						}
					}
				}
			}

		});
	}
	
	public static void getListOfAd (final Context context, final RequestListener listener) {
		GetListOfAdRequest request = new GetListOfAdRequest(context);
		request.setData();
		AmsSession.execute(context, request, new AmsSession.AmsCallback() {

			@Override
			public void onResult(AmsRequest request, int code, AmsResult amsResult) {
				if (listener != null) {
					if (amsResult == null) {
						listener.onResult(1, null);
					} else {
						GetListOfAdRequest.GetListOfAdResponse response = new GetListOfAdRequest.GetListOfAdResponse();
						response.parseFrom(amsResult);
						if (response.getIsSuccess()) {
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
