package com.sylalin.app.widget;

/**
 * A view that shows one piece of data.
 */
public interface Populatable<T> {
	public void populate(T data);
}
