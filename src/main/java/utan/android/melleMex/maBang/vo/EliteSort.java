package utan.android.melleMex.maBang.vo;

import java.util.List;

/**
 * Same banner fields as BangbangIndexVo, but it lists Elite entries and has no owners or counts.
 */
public class EliteSort {
	public List<Elite> Elites;
	public String tplType;//属于第几种类型
	public int imageViewtype;//0为 APP最上层轮播图 1和2为 APP里面小轮播图
	public int typeId;
	public String name;
	public String icon_url;

}
