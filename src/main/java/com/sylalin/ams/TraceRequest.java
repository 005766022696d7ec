/*
 * setData must run before the request is sent; until then, or if encoding fails, the body is null
 * and AmsSession sends an empty form POST.
 */
package com.sylalin.ams;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Sends the buffered usage trace (the records SharedPreference collects) in a form body.
 */
public class TraceRequest extends DefaultAmsRequest {
	private String postData;

	public TraceRequest(Context context) {
	}

	public void setData(String trace) {
		try {
			// appendRequestParam gives "&trace=..." and substring(1) drops the "&", so the body is
			// "trace=" plus the UTF-8 URL-encoded text, with spaces as '+'.
			postData = AmsSession.appendRequestParam("trace", URLEncoder.encode(trace, "UTF-8")).substring(1);
		} catch (UnsupportedEncodingException e) {
			postData = null;
		}
	}

	public String getRequestMethod() {
		return "system.trace";
	}

	public String getUrl() {
		return AmsSession.sAmsRequestHostNew + AmsSession.sAmsRequestMethod + getRequestMethod();
	}

	public String getPost() {
		return postData;
	}

	public int getHttpMode() {
		return 1;
	}

	public String getPriority() {
		return "high";
	}
}
