/*
 * Holds one product search hit with its id, title, mall_pic, price and cell_cnt. price is kept as
 * a String, so it is shown as given and any arithmetic on it needs parsing first. cell_cnt is an
 * int that starts at 0.
 */
package com.sylalin.app.data.bang;

import com.sylalin.app.data.Entry;

/**
 * A product found by search.
 */
public class BangSearchProductData extends Entry {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String mall_pic;
	private String price;
	private int cell_cnt;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMall_pic() {
		return mall_pic;
	}

	public void setMall_pic(String mall_pic) {
		this.mall_pic = mall_pic;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getCell_cnt() {
		return cell_cnt;
	}

	public void setCell_cnt(int cell_cnt) {
		this.cell_cnt = cell_cnt;
	}
}
