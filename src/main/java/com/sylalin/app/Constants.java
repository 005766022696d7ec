package com.sylalin.app;

/**
 * App switches.
 */
public class Constants {
	/** Whether every square list is cached and the home square reads that cache. */
	public static final boolean IS_USE_UTAN01_CACHE = false;
}
