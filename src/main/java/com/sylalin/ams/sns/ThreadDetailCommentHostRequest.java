/*
 * Builds the URL for the "Thread.Detailcommentowner" request from a thread id, a paging cursor and
 * an optional order flag, using the newer host and the shared request-method path.
 */
package com.sylalin.ams.sns;

import android.text.TextUtils;

import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;

public class ThreadDetailCommentHostRequest extends DefaultAmsRequest {

	private String url;

	public void setData(int id, String next, String order) {
		StringBuffer uri = new StringBuffer();
		uri.append(AmsSession.sAmsRequestHostNew);
		uri.append(AmsSession.sAmsRequestMethod);
		uri.append(getRequestMethod());
		uri.append(AmsSession.appendRequestParam("id", id));
		
		// A null, empty or "0_0" cursor is sent as an empty next value, so the next parameter is
		// always present.
		if (TextUtils.isEmpty(next)) {
			next = "";
		} else if (next.equals("0_0")) {
			next = "";
		} 
		uri.append(AmsSession.appendRequestParam("next", next));
		
		// Any non-empty order sends ORDER_BY_DESC ("desc") and does not forward the value passed
		// in; a null or empty order omits the parameter.
		if (!TextUtils.isEmpty(order)) {
			uri.append(AmsSession.appendRequestParam("order", ThreadDetailCommentRequest.ORDER_BY_DESC));
		}
		this.url = uri.toString();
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
		return "Thread.Detailcommentowner";
	}
}
