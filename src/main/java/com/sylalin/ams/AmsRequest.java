package com.sylalin.ams;

/**
 * A request that AmsSession can send: the URL, the body (null for a GET, a file path for an
 * upload), the HTTP mode (0 GET, 1 POST), the priority ("file" for a multipart upload) and the
 * method name.
 */
public interface AmsRequest {
	String getUrl();

	String getPost();

	int getHttpMode();

	String getPriority();

	String getRequestMethod();
}
