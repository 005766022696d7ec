package com.sylalin.app.data;

/**
 * used for xutils insert or update at database
 *
 */
public interface Xutilsable {
	/**
	 * getId should return the value setId stored, so insert and update target the same row.
	 */
	public void setId(int id);
	
	public int getId();
	
}
