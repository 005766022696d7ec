/*
 * Holds one follow on a personal page: the follower, the followed user, a show time and an offset.
 * Through Offsetable, getOffSetId returns the offsetId given to setOffsetId, or 0 if none was set.
 * Both User fields stay null until their setters run.
 */
package com.sylalin.app.data.person;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.Offsetable;
import com.sylalin.app.data.User;

/**
 * A follow shown on a personal page.
 */
public class PersonAttentionData extends Entry implements Offsetable {

	private static final long serialVersionUID = 1L;

	private int type;
	private int offsetId;
	private String showTime;
	private User followerUser;
	private User followedUser;

	public void setType(int type) {
		this.type = type;
	}

	public void setOffsetId(int offsetId) {
		this.offsetId = offsetId;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public User getFollowerUser() {
		return followerUser;
	}

	public void setFollowerUser(User followerUser) {
		this.followerUser = followerUser;
	}

	public User getFollowedUser() {
		return followedUser;
	}

	public void setFollowedUser(User followedUser) {
		this.followedUser = followedUser;
	}

	@Override
	public int getOffSetId() {
		return offsetId;
	}
}
