/*
 * Represents one search keyword with a type string and a history flag. It is stored through
 * xUtils, with id mapped by the Id annotation as the primary-key column.
 */
package com.sylalin.app.data.bang;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.Xutilsable;
import com.lidroid.xutils.db.annotation.Id;

public class BangHotKeyWordData extends Entry implements Xutilsable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Five named type strings. setKeyType accepts any string, so these constants are not enforced.
	 */
	public static final String TYPE_PRODUCT = "product";
	public static final String TYPE_USER = "user";
	public static final String TYPE_KNOWLEDGE = "knowledge";
	public static final String TYPE_QUESTION = "question";
	public static final String TYPE_THREAD = "thread";
	
	@Id(column = "id")
	private int id;

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	private String mKeyWords;
	
	private String mKeyType;
	
	/**
	 * Defaults to false, so getIsHistory returns non-null unless null is passed to the setter.
	 */
	private Boolean mIsHistory = false;

	public String getKeyWords() {
		return mKeyWords;
	}

	public void setKeyWords(String keyWords) {
		this.mKeyWords = keyWords;
	}

	public String getKeyType() {
		return mKeyType;
	}

	public void setKeyType(String keyType) {
		this.mKeyType = keyType;
	}

	public Boolean getIsHistory() {
		return mIsHistory;
	}

	public void setIsHistory(Boolean isHistory) {
		this.mIsHistory = isHistory;
	}
	
	/**
	 * Includes only the keyword and type; id and the history flag are left out.
	 */
	@Override
	public String toString() {
		return "BangHotKeySearchData [mKeyWorks=" + mKeyWords + ", mKeyType="
				+ mKeyType + "]";
	}
}
