/*
 * Holds one page of product search results: the page number, the total count and the product list.
 * Both ints default to 0, and the list is null until setProductListEntry is called.
 */
package com.sylalin.app.data.mall;

import com.sylalin.app.data.Entry;

public class MallSearchResultEntry extends Entry {
	
	private static final long serialVersionUID = 1L;

	private int  mPage;					// 当前页码
	private int  mTotal;				// 总数
	private MallProductListEntry productListEntry;

	public int getPage() {
		return mPage;
	}

	public void setPage(int page) {
		this.mPage = page;
	}

	public int getTotal() {
		return mTotal;
	}

	public void setTotal(int total) {
		this.mTotal = total;
	}

	public MallProductListEntry getProductListEntry() {
		return productListEntry;
	}

	public void setProductListEntry(MallProductListEntry productListEntry) {
		this.productListEntry = productListEntry;
	}
}
