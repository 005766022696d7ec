/*
 * Holds rebate data: a balance as an Integer, a cash-rule URL and a ListEntry of cash records. All
 * three are null until set.
 */
package com.sylalin.app.data.mall;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;

public class MallRebateData extends Entry {
	private static final long serialVersionUID = 3012430260460920951L;
	private Integer mRebateBalance;  	// 返利结余
	private String mCashUrl;			// 提现规则Url
	/**
	 * Stored as a generic ListEntry, so callers must cast its items themselves.
	 */
	private ListEntry mCashRecordListEntry;		// 提现记录

	public Integer getmRebateBalance() {
		return mRebateBalance;
	}
	public void setmRebateBalance(Integer mRebateBalance) {
		this.mRebateBalance = mRebateBalance;
	}
	public String getmCashUrl() {
		return mCashUrl;
	}
	public void setmCashUrl(String mCashUrl) {
		this.mCashUrl = mCashUrl;
	}
	public ListEntry getmCashRecordListEntry() {
		return mCashRecordListEntry;
	}
	public void setmCashRecordListEntry(ListEntry mCashRecordListEntry) {
		this.mCashRecordListEntry = mCashRecordListEntry;
	}	
}
