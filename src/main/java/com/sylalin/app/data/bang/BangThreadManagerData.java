/*
 * Models the management actions offered for a thread. The outer entry wraps a ListEntry of
 * actions, and each BangBangThreadManagerListData action pairs a title and a request method with
 * one BangManagerData of parameters. The parameters are the type, group id, skill id and thread id
 * sent with that action. Every class here only stores values through getters and setters.
 */
package com.sylalin.app.data.bang;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;

public class BangThreadManagerData extends Entry {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Typed as a plain ListEntry, so callers must cast its entries to the class they expect.
	 */
	private ListEntry mBangManagerListEntry;
	

	public ListEntry getBangManagerListEntry() {
		return mBangManagerListEntry;
	}

	public void setBangManagerListEntry(ListEntry bangManagerListEntry) {
		this.mBangManagerListEntry = bangManagerListEntry;
	}


	/**
	 * Parameter set for one action. Its int ids default to 0 when the response leaves them out.
	 */
	public static class BangManagerData extends Entry {
		private static final long serialVersionUID = 1L;

		private String type;
		private int bang_id;
		private int skill_id;
		private int thread_id;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public int getBang_id() {
			return bang_id;
		}

		public void setBang_id(int bang_id) {
			this.bang_id = bang_id;
		}

		public int getSkill_id() {
			return skill_id;
		}

		public void setSkill_id(int skill_id) {
			this.skill_id = skill_id;
		}

		public int getThread_id() {
			return thread_id;
		}

		public void setThread_id(int thread_id) {
			this.thread_id = thread_id;
		}

	}
	
	public static class BangBangThreadManagerListData extends Entry {
		private static final long serialVersionUID = 1L;

		/**
		 * {"Title":"删除","Action":"POST：Thread.del_thread ","Params":[{"type":"BANG
		 * ","bang_id":18,"skill_id":"用户id","thread_id":1755}]}
		 */

		private String title;
		private String requestMethod;
		/**
		 * Holds one parameter object rather than a list, even though the field name and the sample
		 * show a Params array.
		 */
		private BangManagerData paramsListEntry;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getRequestMethod() {
			return requestMethod;
		}

		public void setRequestMethod(String requestMethod) {
			this.requestMethod = requestMethod;
		}

		public BangManagerData getParamsListEntry() {
			return paramsListEntry;
		}

		public void setParamsListEntry(BangManagerData paramsListEntry) {
			this.paramsListEntry = paramsListEntry;
		}

	}
}
