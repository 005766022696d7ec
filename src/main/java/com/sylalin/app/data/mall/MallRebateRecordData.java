/*
 * Holds one cash record: the amount as a Double, the method, date and serial number as Strings,
 * and the status as an Integer. Every field is boxed or a String, so each getter returns null
 * until its setter has run.
 */
package com.sylalin.app.data.mall;

import com.sylalin.app.data.Entry;

public class MallRebateRecordData extends Entry {
	private static final long serialVersionUID = 8669461471842705906L;
	private Double mCashPrice;  		// 提现金额
	private String mCashMethod;  		// 提现方式
	/**
	 * Holds the application date as an unparsed String.
	 */
	private String mApplyData;  		// 申请日期
	private String mSerialNumber;   	// 流水号
	/**
	 * Stored as a raw Integer code that nothing in this class maps to a meaning.
	 */
	private Integer mRebateStatus;  	// 提现状态 
	
	public Double getmCashPrice() {
		return mCashPrice;
	}
	public void setmCashPrice(Double mCashPrice) {
		this.mCashPrice = mCashPrice;
	}
	public String getmCashMethod() {
		return mCashMethod;
	}
	public void setmCashMethod(String mCashMethod) {
		this.mCashMethod = mCashMethod;
	}
	public String getmApplyData() {
		return mApplyData;
	}
	public void setmApplyData(String mApplyData) {
		this.mApplyData = mApplyData;
	}
	public String getmSerialNumber() {
		return mSerialNumber;
	}
	public void setmSerialNumber(String mSerialNumber) {
		this.mSerialNumber = mSerialNumber;
	}
	public Integer getmRebateStatus() {
		return mRebateStatus;
	}
	public void setmRebateStatus(Integer mRebateStatus) {
		this.mRebateStatus = mRebateStatus;
	}	

}
