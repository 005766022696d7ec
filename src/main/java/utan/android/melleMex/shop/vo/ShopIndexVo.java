/*
 * Index page data: a list of Ad and a list of ShopIndexGood.
 */
package utan.android.melleMex.shop.vo;

import java.util.ArrayList;

import utan.android.melleMex.todayAdvise.vo.Ad;

public class ShopIndexVo {
	public ArrayList<Ad> ads;
	public ArrayList<ShopIndexGood> goods;

}
