/*
 * Turns a share-type spec into a ListEntry of display items, each with its type, a title, an icon
 * resource and an Intent whose action names the operation. getShareList expands "ALL_ONLY_SHARE"
 * or "ALL" to the predefined type arrays of ItemShareAndOperate.ShareAndOperateData, and otherwise
 * splits the spec on '|'. getShareAndOperateData then builds one item for each resulting type
 * string, keeping their order.
 */
package com.sylalin.app.controller;

import android.content.Context;
import android.text.TextUtils;

import com.sylalin.app.data.ListEntry;
import com.sylalin.app.model.Intent;
import com.sylalin.app.widget.share.ItemShareAndOperate;

import utan.android.melleMex.R;

public class ShareManager {

	/**
	 * Defaults to the "ALL_ONLY_SHARE" set.
	 */
	public static ListEntry getShareList(Context mContext) {
		return getShareList(mContext, "ALL_ONLY_SHARE");
	}

	public static ListEntry getShareList(Context mContext, String type) {
		ListEntry mListEntry = new ListEntry();
		// A null or empty spec returns an empty list instead of failing on equals or split.
		if (TextUtils.isEmpty(type)) {
			return mListEntry;
		}

		if (type.equals("ALL_ONLY_SHARE")) {
			for (String string : ItemShareAndOperate.ShareAndOperateData.SHARE_TYPE_ALL_ONLY_SHARE_ENUM) {
				mListEntry.add(getShareAndOperateData(mContext, string));
			}
		} else if (type.equals("ALL")) {
			for (String string : ItemShareAndOperate.ShareAndOperateData.SHARE_TYPE_ALL_ENUM) {
				mListEntry.add(getShareAndOperateData(mContext, string));
			}
		} else {
			// The pipe is escaped because split takes a regular expression; e.g. "WEIXIN|QQ"
			// yields two items in that order, and repeated names yield repeated items.
			String[] arrayShareType = type.split("\\|");
			for (String string : arrayShareType) {
				mListEntry.add(getShareAndOperateData(mContext, string));
			}
		}

		return mListEntry;
	}

	/**
	 * Builds one item for a single type string; every item gets its type and an Intent, even when
	 * the string matches none of the branches.
	 */
	private static ItemShareAndOperate.ShareAndOperateData getShareAndOperateData(Context mContext, String type) {
		ItemShareAndOperate.ShareAndOperateData shareAndOperateData = new ItemShareAndOperate.ShareAndOperateData();
		shareAndOperateData.setShareType(type);
		Intent intent = new Intent();
		// A type that matches no branch still yields an item whose title and icon are not set here
		// and whose Intent has no action set.
		if (type.equals("WEIXIN")) {
			shareAndOperateData.setTitle(mContext.getResources().getString(R.string.btn_share_weixin));
			shareAndOperateData.setResId(R.drawable.btn_share_weixin);
			intent.setAction("com.sylalin.app.intent.action.share.weixin");
		} else if (type.equals("FRIENDS")) {
			shareAndOperateData.setTitle(mContext.getResources().getString(R.string.btn_share_weixin_friend));
			shareAndOperateData.setResId(R.drawable.btn_share_weixin_friend);
			intent.setAction("com.sylalin.app.intent.action.share.weixin_friend");
		} else if (type.equals("QQ")) {
			shareAndOperateData.setTitle(mContext.getResources().getString(R.string.btn_share_qq));
			shareAndOperateData.setResId(mellemex.res.R.drawable.btn_other_login_qq);
			intent.setAction("com.sylalin.app.intent.action.share.qq");
		} else if (type.equals("QZONE")) {
			shareAndOperateData.setTitle(mContext.getResources().getString(R.string.btn_share_qq_zone));
			shareAndOperateData.setResId(R.drawable.btn_share_qq_zone);
			intent.setAction("com.sylalin.app.intent.action.share.qq_zone");
		} else if (type.equals("WEIBO")) {
			shareAndOperateData.setTitle(mContext.getResources().getString(R.string.btn_share_weibo));
			shareAndOperateData.setResId(R.drawable.btn_share_weibo);
			intent.setAction("com.sylalin.app.intent.action.share.weibo");
		} else if (type.equals("SORT_REPLY")) {
			shareAndOperateData.setTitle(mContext.getResources().getString(R.string.btn_sort_by_reply));
			shareAndOperateData.setResId(R.drawable.sort_by_reply);
			intent.setAction("com.sylalin.app.intent.action.sort.reply");
		}
		shareAndOperateData.setIntent(intent);
		return shareAndOperateData;
	}

}
