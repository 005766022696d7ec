/*
 * Holds a mall account summary: a coin balance, an order count, an accumulated coin total and an
 * about link. The numbers are boxed types, so each getter returns null until its setter is called,
 * and unboxing that into a primitive throws NullPointerException.
 */
package com.sylalin.app.data.mall;

import com.sylalin.app.data.Entry;

public class MallAccountData extends Entry {
	private static final long serialVersionUID = -8262659156343839793L;
	private Double mUCoin;			// 优币  
	private Integer mOrderNum;  	// 订单数量
	private Integer mTotalUCoin;  	// 累计优币
	private String mAboutUrl;		// 关于

	public Double getmUCoin() {
		return mUCoin;
	}

	public void setmUCoin(Double mUCoin) {
		this.mUCoin = mUCoin;
	}

	public Integer getmOrderNum() {
		return mOrderNum;
	}

	public void setmOrderNum(Integer mOrderNum) {
		this.mOrderNum = mOrderNum;
	}

	public Integer getmTotalUCoin() {
		return mTotalUCoin;
	}

	public void setmTotalUCoin(Integer mTotalUCoin) {
		this.mTotalUCoin = mTotalUCoin;
	}

	public String getmAboutUrl() {
		return mAboutUrl;
	}

	public void setmAboutUrl(String mAboutUrl) {
		this.mAboutUrl = mAboutUrl;
	}
}
