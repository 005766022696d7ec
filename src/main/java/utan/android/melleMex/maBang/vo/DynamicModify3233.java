/*
 * Plain holder of four public string fields with no behaviour.
 */
package utan.android.melleMex.maBang.vo;

/**
 * 编辑了资料
 * 
 */
public class DynamicModify3233 {

	    public String local_name;
	    public String birthday;
	    public String show_time;
	    public String realname;

}
