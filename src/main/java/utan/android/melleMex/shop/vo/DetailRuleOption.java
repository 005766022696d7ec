/*
 * One option inside a DetailRule's option list: an int id and a name.
 */
package utan.android.melleMex.shop.vo;

public class DetailRuleOption {
	
	public int id;
	public String name;

}
