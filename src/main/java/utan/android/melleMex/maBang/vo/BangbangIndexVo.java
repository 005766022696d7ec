package utan.android.melleMex.maBang.vo;

import java.util.List;

/**
 * is_submit is a boolean here but a String in BangbangListHeaderVo.
 */
public class BangbangIndexVo {
	public List<BangbangSmallIndexVo> Elites;
	public boolean is_submit;//精英申请报名状态 true---已报名 false---未申请
	public String tplType;//属于第几种类型
	public int imageViewtype;//0为 APP最上层轮播图 1和2为 APP里面小轮播图
	public int typeId;
	public String name;
	public String slogon;
	public String background;
	public String icon_url;//头像
	
	public List<User>  owners;
	
	public String total_comment_num;//评论数
	
	public String total_read_num;//阅读数

}
