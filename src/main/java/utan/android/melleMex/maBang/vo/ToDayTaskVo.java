/*
 * Serializable plain holder of string fields only, so an instance can go through Java
 * serialization whole.
 */
package utan.android.melleMex.maBang.vo;

import java.io.Serializable;

public class ToDayTaskVo implements Serializable {

	/**
	 * Fixed version id so serialized forms stay compatible while the class shape is unchanged;
	 * change it when fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 0-已过期/未开始，9-编辑宝宝信息
	 */
	public String dailymission_state;
	/**
	 * 0-已过期/未开始，9-参与幸福果
	 */
	public String happynut_state;
	/**
	 * 0-已过期/未开始，9-参与补货团
	 */
	public String shangou_state;
	/**
	 * 0-已过期/未开始，9-签到
	 */
	public String check_in_state;
	/**
	 * 跳转连接
	 * */
	public String url;
	/**
	 * 任务图片
	 * */
	public String pic;
	/**
	 * 任务标题
	 * */
	public String title;
	/**
	 * 轮播可关闭图编号：0不显示关闭，1显示关闭
	 * **/
	public String close;
	/**
	 * 按钮1文案,分享给好友
	 * */
	public String dailymission_desc;
	/**
	 * 按钮2文案,自己分享
	 * */
	public String happynut_desc;
	/**
	 * 按钮4文案,设置定时推送 ,我的宝宝
	 * */
	public String check_in_desc;
	/**
	 * 按钮3文案,宝宝一岁啦
	 * */
	public String shangou_desc;
}
