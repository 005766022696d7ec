/*
 * Part of the server stand-in (see Server): the headline feed that the news module (the stand-in
 * com.utan.app.toutiao) shows, from the table "news". news.getList gives {list, lastId}: ten items
 * after lastId (a uniquekey; "0": from the first), and the key to ask the next page with ("0" at
 * the end); news.getDetail gives one item, with its body, by uniquekey.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class NewsMethods {
	static void register() {
		Server.add("news.getList", new Handler() {
			public JsonElement answer(Call c) {
				String last = c.get("lastId", "0");
				boolean after = last.equals("0") || last.length() == 0;
				JsonArray page = new JsonArray();
				boolean more = false;
				for (JsonElement e : Server.store().table("news")) {
					JsonObject n = e.getAsJsonObject();
					if (!after) {
						after = n.get("uniquekey").getAsString().equals(last);
					} else if (page.size() < 10) {
						JsonObject item = n.deepCopy();
						item.remove("content");
						page.add(item);
					} else {
						more = true;
					}
				}
				JsonObject data = new JsonObject();
				data.add("list", page);
				data.addProperty("lastId", more ? page.get(page.size() - 1).getAsJsonObject().get("uniquekey").getAsString() : "0");
				return Reply.ok(data);
			}
		});
		Server.add("news.getDetail", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject n = Server.store().find("news", "uniquekey", c.get("uniquekey", ""));
				return n == null ? Reply.fail(1, "该新闻不存在") : Reply.ok(n.deepCopy());
			}
		});
	}
}
