/*
 * Plain holder of three string fields, all public, with no behaviour.
 */
package utan.android.melleMex.maBang.vo;

/**
 * 关注了别人
 * 
 */
public class DynamicAttention12 {

	    public String skill_ownerid;
	    public String attention_username;
	    public String show_time;
}
