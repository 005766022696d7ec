/*
 * Groups DetailRuleOption entries under an id and name; rule_option_length is not tied to the
 * list's size.
 */
package utan.android.melleMex.shop.vo;

import java.util.ArrayList;

public class DetailRule {
	public int id;
	public String name;
	public int rule_option_length;
	public ArrayList<DetailRuleOption> option;

}
