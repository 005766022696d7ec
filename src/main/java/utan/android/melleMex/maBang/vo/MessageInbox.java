package utan.android.melleMex.maBang.vo;

// 私信实体
public class MessageInbox {
	public int isfriend;
	public int userid;
	/**
	 * show_userid and msg_id are strings, while userid and send_userid are ints.
	 */
	public String show_userid;
	public String user_name;
	public String flag;
	public String msg_id;
	public String created;
	public String user_avatar; // 用户头像
	public String talk_num; // 显示跟该用户的私信数目
	public String content; // 私信内容，最后一条回复的内容，其它回复不需要
	public int send_userid;
	public int type; // 内容类型，0：文字 1：图片 2:录音 3视频 4商品

}
