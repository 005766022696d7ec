/*
 * Holds one mall order with every value kept as a String, including ids, times and prices, so this
 * class does no parsing or number checks. id and orderId are two separate fields. fanliPrice and
 * fanliPriceDesc are also separate, and only the desc form can be read back through a getter.
 */
package com.sylalin.app.data.mall.account;

import com.sylalin.app.data.Entry;

/**
 * An order of the user's mall account.
 */
public class MallOrderEntry extends Entry {

	private static final long serialVersionUID = 1L;

	/**
	 * A String id, unlike the int ids of most entries here, so equality tests need equals rather
	 * than ==.
	 */
	private String id;
	private String type;
	private String orderId;
	private String orderTime;
	private String orderStatus;
	/**
	 * Kept as text, so summing orders needs parsing and must handle null, which is the value
	 * before setTotalPrice is called.
	 */
	private String totalPrice;
	private String fanliPrice;
	private String productName;
	private String productPicurl;
	private String fanliPriceDesc;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public void setFanliPrice(String fanliPrice) {
		this.fanliPrice = fanliPrice;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductPicurl() {
		return productPicurl;
	}

	public void setProductPicurl(String productPicurl) {
		this.productPicurl = productPicurl;
	}

	public String getFanliPriceDesc() {
		return fanliPriceDesc;
	}

	public void setFanliPriceDesc(String fanliPriceDesc) {
		this.fanliPriceDesc = fanliPriceDesc;
	}
}
