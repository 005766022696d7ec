package com.sylalin.ams;

import java.io.UnsupportedEncodingException;

/**
 * The raw reply of a request: toString() gives its text (UTF-8), the bytes serve images.
 */
public class AmsResult {
	private final byte[] mBytes;
	private String mText;

	public AmsResult(byte[] bytes) {
		mBytes = bytes;
	}

	byte[] getBytes() {
		return mBytes;
	}

	@Override
	public String toString() {
		if (mText == null) {
			try {
				mText = new String(mBytes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				mText = new String(mBytes);
			}
		}
		return mText;
	}
}
