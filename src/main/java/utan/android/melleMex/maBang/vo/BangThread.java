package utan.android.melleMex.maBang.vo;

import utan.android.melleMex.shop.vo.ShopProductItem;
import utan.android.melleMex.todayAdvise.vo.ItemDataBangThread;
import utan.android.melleMex.todayAdvise.vo.QuestionItem;

/**
 * 榜帮话题的几种类型--今日提问，今日荐品，派豆的面铺
 * 
 */
public class BangThread {
	/**
	 * 派豆铺子信息 今日荐品
	 */
	public WeiboMain mWeiboMain;
	/**
	 * 派豆铺子信息 今日海购
	 */
	public WeiboPost mWeiboPost;
	/**
	 * 今日提问
	 */
	public QuestionItem mQuestionItem;
	/**
	 * 商品
	 */
	public ShopProductItem mShopProductItem;
	/**
	 * 集合
	 */
	public ItemDataBangThread mBangThread;
}
