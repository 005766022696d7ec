/*
 * Plain holder of int counts, an is_attention flag and a nullable User.
 */
package utan.android.melleMex.maBang.vo;

/**
 * 用户的信息
 * 
 */
public class UserProfile {
  
    public int fav_cnt;//收藏数量
    public int follower_cnt;//粉丝数量
    public int following_cnt;//关注数量
    public User mUser;
    public boolean is_attention;
    public int friend_cnt;
    public int skill_cnt;
}
