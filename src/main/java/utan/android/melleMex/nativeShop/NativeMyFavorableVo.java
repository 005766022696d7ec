/*
 * Groups a list of NativeFavorableVo under one type, with that type's name and two separate
 * counts.
 */
package utan.android.melleMex.nativeShop;

import java.util.ArrayList;

public class NativeMyFavorableVo {
	public String type;
	public int count;// 数量
	public String name;//类型名称
	public ArrayList<NativeFavorableVo> nativeFavorableVos;
	public int listcount;
}
