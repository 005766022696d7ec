/*
 * Builds a "User.signup" request. setData caches the endpoint URL and a form body of email, passwd
 * and, when given, mobilecode, and the getters return those cached values, which are null before
 * setData runs.
 */
package com.sylalin.ams.account;

import android.text.TextUtils;

import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;

public class RegistRequest extends DefaultAmsRequest {
	private String url;

	private String postData;

	public void setData(String userName, String passWord,String mobilecode) {
		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHost);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
		url = sb.toString();
		StringBuffer post = new StringBuffer();
		post.append(AmsSession.appendRequestParam("email", userName));
		post.append(AmsSession.appendRequestParam("passwd", passWord));
		// TextUtils.isEmpty is true for both null and "", so either one leaves the mobilecode key
		// out of the body entirely.
		if(!TextUtils.isEmpty(mobilecode)){
			post.append(AmsSession.appendRequestParam("mobilecode", mobilecode));
		}
		// drop the leading parameter separator
		postData = post.toString().substring(1);
	}

	@Override
	public String getRequestMethod() {
		return "User.signup";
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public String getPost() {
		return postData;
	}

	@Override
	public int getHttpMode() {
		return 1;
	}

	@Override
	public String getPriority() {
		return "high";
	}
}
