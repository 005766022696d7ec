/*
 * Callback interface with one method, onInit, which takes no arguments.
 */
package com.sylalin.app.widget;

public interface FristInit<Entry> {
	public void onInit();	
}
