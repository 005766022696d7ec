/*
 * Part of the server stand-in (see Server): publishing beside the create.* methods of
 * ThreadMethods. bang.getgoods reads a product link: the last number of the address names a row of
 * "products" (zcid) or of the shop's second-hand items "shop_trades" (id), answered as
 * {content, pic}. Comment.create adds a comment to a knowledge item of "skills" (app "skill", ref
 * its id) as a row of "skillcomments" {id, app, ref, skill_id, userid, digg, content, time},
 * which its detail lists, and counts it on the item.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PublishMethods {
	private static final Pattern LAST_NUMBER = Pattern.compile("(\\d+)\\D*$");

	static void register() {
		Server.add("bang.getgoods", new Handler() {
			public JsonElement answer(Call c) {
				Matcher m = LAST_NUMBER.matcher(c.get("url", "").trim());
				if (!c.get("url", "").startsWith("http") || !m.find()) {
					return Reply.fail(1, "商品链接无法识别");
				}
				String id = m.group(1);
				JsonObject product = Server.store().find("products", "zcid", id);
				JsonObject data = new JsonObject();
				if (product != null) {
					data.addProperty("content", ThreadMethods.str(product, "title"));
					data.addProperty("pic", ThreadMethods.str(product, "picUrl"));
				} else {
					JsonObject goods = Server.store().find("shop_trades", "id", id);
					if (goods == null) {
						return Reply.fail(1, "没有找到这件商品");
					}
					data.addProperty("content", ThreadMethods.str(goods, "title"));
					data.addProperty("pic", SearchMethods.product(goods).get("mall_pic").getAsString());
				}
				return Reply.ok(data);
			}
		});
		Server.add("Comment.create", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				String content = c.get("content", "").trim();
				if (content.length() == 0) {
					return Reply.fail(2, "内容不能为空");
				}
				JsonObject item = "skill".equals(c.get("app")) ? Server.store().find("skills", "id", c.get("ref", "")) : null;
				if (item == null) {
					return Reply.fail(3, "评论的内容不存在");
				}
				JsonObject row = new JsonObject();
				row.addProperty("id", Server.store().nextId());
				row.addProperty("app", "skill");
				row.add("ref", item.get("id"));
				row.add("skill_id", item.get("id"));
				row.addProperty("userid", ThreadMethods.str(u, "userid"));
				row.addProperty("digg", c.get("digg", ""));
				row.addProperty("content", content);
				row.addProperty("time", new Date().getTime());
				Server.store().table("skillcomments").add(row);
				item.addProperty("comment_cnt", ThreadMethods.num(item, "comment_cnt") + 1);
				JsonObject data = new JsonObject();
				data.add("id", row.get("id"));
				return Reply.ok(data);
			}
		});
	}
}
