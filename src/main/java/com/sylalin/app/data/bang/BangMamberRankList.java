/*
 * Holds one ranking list of group members. The ListEntry base supplies the list, and this class
 * adds a link to the ranking rules and a flag saying whether the current user is on the list. Each
 * ranked member is a nested BangMemberRank entry with position, score, status text, level text,
 * the member's User and a follow flag. All state is plain fields with getters and setters, and
 * nothing is computed or checked.
 */
package com.sylalin.app.data.bang;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.User;

public class BangMamberRankList extends ListEntry{

	private static final long serialVersionUID = 1L;

	private String rank_rule_url;//排行规则url
	
	/**
	 * Zero means the user appears in the list, and any non-zero value means they do not, so test
	 * for non-zero rather than for 1.
	 */
	private int notInList;//值非零 代表自己不在这个榜单中
	
	public String getRank_rule_url() {
		return rank_rule_url;
	}

	public void setRank_rule_url(String rank_rule_url) {
		this.rank_rule_url = rank_rule_url;
	}
	
	public int getNotInList() {
		return notInList;
	}

	public void setNotInList(int notInList) {
		this.notInList = notInList;
	}



	/**
	 * One row of the ranking. Every field starts at Java's default (0 or null) until a setter
	 * fills it.
	 */
	public static final class BangMemberRank extends Entry{
		
		private static final long serialVersionUID = 1L;
		
		private int rankNum;//排行数
		private int score;//经验值(积分)
		private String babyStatus;//当前宝宝状态：怀孕第1周 宝宝2岁
		private String memberLevel;//帮龄和等级：帮龄*天，某某等级
		private int levelChange;//会员等级添加前的等级   0当前与等级
		
		private User userMember;
		/**
		 * Kept as an int flag, and this class gives no meaning to any of its values.
		 */
		private int isFollow;

		public int getRankNum() {
			return rankNum;
		}

		public void setRankNum(int rankNum) {
			this.rankNum = rankNum;
		}

		public int getScore() {
			return score;
		}

		public void setScore(int score) {
			this.score = score;
		}

		public String getBabyStatus() {
			return babyStatus;
		}

		public void setBabyStatus(String babyStatus) {
			this.babyStatus = babyStatus;
		}

		public String getMemberLevel() {
			return memberLevel;
		}

		public void setMemberLevel(String memberLevel) {
			this.memberLevel = memberLevel;
		}

		public int getLevelChange() {
			return levelChange;
		}

		public void setLevelChange(int levelChange) {
			this.levelChange = levelChange;
		}
		
		public User getUserMember() {
			return userMember;
		}

		public void setUserMember(User userMember) {
			this.userMember = userMember;
		}

		public int getIsFollow() {
			return isFollow;
		}

		public void setIsFollow(int isFollow) {
			this.isFollow = isFollow;
		}
	}
}
