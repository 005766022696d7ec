/*
 * Generic callback contract: implementers receive a single T through notifyWatchers.
 */
package com.sylalin.app.data;

public interface Watcher<T> {
	
	public void notifyWatchers(T object);
}
