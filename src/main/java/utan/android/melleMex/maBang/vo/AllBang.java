/*
 * Plain data holder with five public string fields and no behaviour.
 */
package utan.android.melleMex.maBang.vo;

/**
 * “二级”全部榜帮
 */
public class AllBang {
  
    public String id; 
    public String name;  
    public String desc;  
    public String is_new; 
    public String is_add; 
}
