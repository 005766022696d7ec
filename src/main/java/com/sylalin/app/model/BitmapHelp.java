/*
 * Lazily creates one BitmapUtils using the CacheManager folder and 0.25 memory share; every caller
 * gets and configures that same instance.
 */
package com.sylalin.app.model;

import android.content.Context;

import com.sylalin.net.CacheManager;
import com.lidroid.xutils.BitmapUtils;

/**
 * 采用xUtils实现图片的三级缓存
 * */
public class BitmapHelp {

	private BitmapHelp() {
	}

	private static BitmapUtils bitmapUtils;

	public static BitmapUtils getBitmapUtils(Context appContext) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(appContext,
					CacheManager.getCacheFolder(), 0.25f);
		}
		return bitmapUtils;
	}
}
