package utan.android.melleMex.maBang.vo;

import android.text.SpannableString;

import java.util.List;

public class BangIndex {
	public String h_created;
	public int id;
	public int threadtype;
	public int user_id;
	public String content;
	public String created;
	public String updated; // 更新时间
	public int sort; // 排序 0不排序 1置顶 2精华 3精华加置顶 4固定
	public int type; // 发帖类型 1 咨询 2讨论 3精华
	public int hot; // 热点贴 0非热点贴 1推荐热点贴
	public int clicks; // 人气
	public int replies; // 回复数
	public int datatag; // 是否是今日海购 0不是 1是
	public int userlevel; // 用户经验 康米蛋
	public String mood_pic; // 当心情好,烦躁，悲伤时
	public int mood; // 心情
	public String producturl; // 商品网址
	public int productid; // 购物商品ID
	public int is_private;
	public int isshare;
	public int islove;
	public int isfav;
	public int private_bang;
	public User mUser;
	public int treasureid; // 珍藏帖id 若是珍藏帖不需要淘宝或海淘
	public String treasureurl; // 珍藏帖url 若是珍藏帖不需要淘宝或海淘
	public String orig_content; // 原始内容，收藏用
	/**
	 * Starts as an empty string, not null.
	 */
	public String mini_pic = ""; // 缩略小图
	public String url;
	public String picurl; // 图片 多图用,分开
	public String tag; // 标签
	public List<Posts> mPostsLists;
	public SpannableString spanContent;
	public String flash_goods;// 今日海购是否已兑换
	public String bigPicurl;
	public int local_city_id;
	public List<Newpicurl> newpicurls;
	public String babybirthday;
	public String bangbang_id;
	public String bangbang_logo;
	public String baby_age;

	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof BangIndex) {
			if (this.id == ((BangIndex) o).id) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
