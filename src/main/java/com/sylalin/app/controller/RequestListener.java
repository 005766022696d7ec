package com.sylalin.app.controller;

/**
 * Result of a request: code 0 is success, data is the parsed result (or the error message).
 */
public interface RequestListener {
	public void onResult(int code, Object data);
}
