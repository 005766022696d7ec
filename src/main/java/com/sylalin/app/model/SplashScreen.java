/*
 * Holds the two lists of startup-screen image entries, the current one and the one for the future,
 * with plain accessors; toString prints both lists.
 */
package com.sylalin.app.model;

import java.util.List;

/**
 *启动屏
 */
public class SplashScreen {
	private List<StartupImageDict> startupImageDict;
	/**
	 * Kept separately from startupImageDict; nothing here moves entries from one list to the
	 * other.
	 */
	private List<StartupImageDict> startupImageDictOfFuture;
	
	public List<StartupImageDict> getStartupImageDict() {
		return startupImageDict;
	}
	public void setStartupImageDict(List<StartupImageDict> startupImageDict) {
		this.startupImageDict = startupImageDict;
	}
	public List<StartupImageDict> getStartupImageDictOfFuture() {
		return startupImageDictOfFuture;
	}
	public void setStartupImageDictOfFuture(List<StartupImageDict> startupImageDictOfFuture) {
		this.startupImageDictOfFuture = startupImageDictOfFuture;
	}
	@Override
	public String toString() {
		return "SplashScreen{" +
				"startupImageDict=" + startupImageDict +
				", startupImageDictOfFuture=" + startupImageDictOfFuture +
				'}';
	}
}
