/*
 * Callback that receives a picked date as a string through onResult.
 */
package com.sylalin.app.widget;

public interface SelectPickDateListener {
	public void onResult(String lastData);
}
