/*
 * Collects what the top of a bang page shows: the bang and magazine ids, descriptive text and
 * images, counts, the join state, a member list and the allowed post types. Flags such as isJoin
 * and is_submit are ints rather than booleans, so their meaning rests on the values the caller
 * assigns. Unlike PublishData, the nested memberListEntry and publishType start null, so readers
 * must check them before use.
 */
package com.sylalin.app.data.bang;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.PublishTypeData;

/**
 * The head of a bang page: the bang, its counts, members and the post types allowed.
 */
public class BangThreadHeadData extends Entry {

	private static final long serialVersionUID = 1L;

	private int bang_id;
	private int magazine_id;
	private String sort_name;
	private String desc;
	private String avatar;
	private String pic;
	private String logo;
	/**
	 * Comment count stored under the spelling conmment_num. total_comment is a separate field with
	 * its own getter, and nothing here keeps the two equal.
	 */
	private int conmment_num;
	private int is_submit;
	private String manager;
	private int thread_num;
	private int total_view;
	private int isJoin;
	private int total_comment;
	/**
	 * There is no default list: getMemberListEntry returns null until setMemberListEntry is
	 * called, and the setter keeps the given object itself.
	 */
	private ListEntry memberListEntry;
	/**
	 * Null until set, and it holds the allowed post types as a PublishTypeData.
	 */
	private PublishTypeData publishType;

	public int getBang_id() {
		return bang_id;
	}

	public void setBang_id(int bang_id) {
		this.bang_id = bang_id;
	}

	public int getMagazine_id() {
		return magazine_id;
	}

	public void setMagazine_id(int magazine_id) {
		this.magazine_id = magazine_id;
	}

	public void setSort_name(String sort_name) {
		this.sort_name = sort_name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setConmment_num(int conmment_num) {
		this.conmment_num = conmment_num;
	}

	public void setIs_submit(int is_submit) {
		this.is_submit = is_submit;
	}

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public void setThread_num(int thread_num) {
		this.thread_num = thread_num;
	}

	public int getTotal_view() {
		return total_view;
	}

	public void setTotal_view(int total_view) {
		this.total_view = total_view;
	}

	public int getIsJoin() {
		return isJoin;
	}

	public void setIsJoin(int isJoin) {
		this.isJoin = isJoin;
	}

	public int getTotal_comment() {
		return total_comment;
	}

	public void setTotal_comment(int total_comment) {
		this.total_comment = total_comment;
	}

	public ListEntry getMemberListEntry() {
		return memberListEntry;
	}

	public void setMemberListEntry(ListEntry memberListEntry) {
		this.memberListEntry = memberListEntry;
	}

	public PublishTypeData getPublishType() {
		return publishType;
	}

	public void setPublishType(PublishTypeData publishType) {
		this.publishType = publishType;
	}
}
