package com.sylalin.app.model.asyncdrawable;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The picture URLs whose download is still running, so that a file that is still being written
 * is not read.
 */
public class TaskCache {

	private static final Set<String> sRunning = Collections.synchronizedSet(new HashSet<String>());

	public static boolean isThisUrlTaskFinished(String url) {
		return !sRunning.contains(url);
	}

	public static void addRunningUrl(String url) {
		sRunning.add(url);
	}

	public static void removeRunningUrl(String url) {
		sRunning.remove(url);
	}
}
