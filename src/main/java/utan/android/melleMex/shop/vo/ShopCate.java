/*
 * Pairs a list of Ad entries with a list of ShopCateItem entries.
 */
package utan.android.melleMex.shop.vo;

import java.util.ArrayList;

import utan.android.melleMex.todayAdvise.vo.Ad;

public class ShopCate {
	public ArrayList<Ad> ads;
	public ArrayList<ShopCateItem> items;
}
