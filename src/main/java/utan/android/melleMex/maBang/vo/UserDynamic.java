/*
 * Plain holder: an int type beside nullable payload fields of several classes; nothing here links
 * type to which payload is set.
 */
package utan.android.melleMex.maBang.vo;

/**
 * 用户动态
 * 
 */
public class UserDynamic {
	 
	
	    public int dyna_id;
	    public int type;//1：发了一篇帖子
	    public BangIndex mBangIndex;
	    public UserProfile mUserProfile;
	    public String create_time;
	    public DynamicModify3233 mDynamicModify3233;
	    public DynamicComment24 mDynamicCommnet24;
	    public DynamicQuestion910 mDynamicQuestion910;
	    public DynamicAttention12 mDynamicAttention12;
	    
}
