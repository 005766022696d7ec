/*
 * Holds one mall order: amount, rebate amount, status, order number, date, picture, description
 * and count. The numbers are boxed, so any of them may be null until set. The date and the order
 * number stay as plain Strings that this class never parses.
 */
package com.sylalin.app.data.mall;

import com.sylalin.app.data.Entry;

public class MallOrderData extends Entry {
	
	private static final long serialVersionUID = 7614853039770330423L;
	private Double mOrderPrice;		// 订单金额
	private Double mRebatePrice;	// 订单返利金额
	/**
	 * Status is stored as an Integer code that nothing in this class interprets.
	 */
	private Integer mOrderStatus;	// 订单状态
	private String mOrderNumer;		// 订单号
	private String mOrderDate;		// 订单日期
	private String mOrderPicUrl;	// 订单小图片
	private String mOrderDesc;		// 订单描述
	private Integer mOrderCount;    // 订单数量

	public String getmOrderNumer() {
		return mOrderNumer;
	}
	public void setmOrderNumer(String mOrderNumer) {
		this.mOrderNumer = mOrderNumer;
	}
	public String getmOrderDate() {
		return mOrderDate;
	}
	public void setmOrderDate(String mOrderDate) {
		this.mOrderDate = mOrderDate;
	}
	public String getmOrderPicUrl() {
		return mOrderPicUrl;
	}
	public void setmOrderPicUrl(String mOrderPicUrl) {
		this.mOrderPicUrl = mOrderPicUrl;
	}
	public String getmOrderDesc() {
		return mOrderDesc;
	}
	public void setmOrderDesc(String mOrderDesc) {
		this.mOrderDesc = mOrderDesc;
	}
	public Integer getmOrderCount() {
		return mOrderCount;
	}
	public void setmOrderCount(Integer mOrderCount) {
		this.mOrderCount = mOrderCount;
	}
	public Double getmOrderPrice() {
		return mOrderPrice;
	}
	public void setmOrderPrice(Double mOrderPrice) {
		this.mOrderPrice = mOrderPrice;
	}
	public Double getmRebatePrice() {
		return mRebatePrice;
	}
	public void setmRebatePrice(Double mRebatePrice) {
		this.mRebatePrice = mRebatePrice;
	}
	public Integer getmOrderStatus() {
		return mOrderStatus;
	}
	public void setmOrderStatus(Integer mOrderStatus) {
		this.mOrderStatus = mOrderStatus;
	}	
}
