/*
 * Holds one rebate withdrawal record: an int id plus the serial number, type, price, apply time
 * and dispStatus, all kept as strings. Because price and applyTime are Strings, no formatting,
 * parsing or time zone handling happens here, and each value is returned exactly as set.
 */
package com.sylalin.app.data.mall.account;

import com.sylalin.app.data.Entry;

/**
 * A rebate withdrawal record of the user's mall account.
 */
public class MallFanliEntry extends Entry {

	private static final long serialVersionUID = 1L;

	private int id;
	private String serialNumber;
	private String type;
	private String price;
	private String applyTime;
	private String dispStatus;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}

	public String getDispStatus() {
		return dispStatus;
	}

	public void setDispStatus(String dispStatus) {
		this.dispStatus = dispStatus;
	}
}
