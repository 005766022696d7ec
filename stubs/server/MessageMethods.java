/*
 * Part of the server stand-in (see Server): the reply notices ("粉条") and the polls that look for
 * them (User.ping, system.ping). A notice is a row of the table "notifications": {id, userid (to
 * whom), type, content, position, item_id, from (user id), read}; other areas add one through
 * notify when a user's post is answered.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MessageMethods {
	static void register() {
		Server.add("User.ping", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				JsonObject data = new JsonObject();
				int offset = c.getInt("offsetid", Integer.MAX_VALUE);
				int newer = 0;
				for (JsonElement e : Server.store().table("threads")) {
					JsonObject t = e.getAsJsonObject();
					if (t.has("id") && t.get("id").getAsInt() > offset) {
						newer = 1;
					}
				}
				data.addProperty("is_new_bangbang", newer);
				List<JsonObject> unread = unread(u);
				data.addProperty("bang_cnt", unread.size());
				if (!unread.isEmpty()) {
					data.add("notification", unread.get(0).get("id"));
				}
				return Reply.ok(data);
			}
		});
		Server.add("system.ping", new Handler() {
			public JsonElement answer(Call c) {
				List<JsonObject> unread = unread(c.user());
				long since = 0;
				try {
					since = Long.parseLong(c.get("refresh", "0"));
				} catch (NumberFormatException e) {
					// not a time: count all
				}
				int newer = 0;
				for (JsonElement e : Server.store().table("threads")) {
					JsonObject t = e.getAsJsonObject();
					if (t.has("time") && t.get("time").getAsLong() / 1000 > since) {
						newer++;
					}
				}
				JsonObject data = new JsonObject();
				data.addProperty("user_message_num", unread.size());
				data.addProperty("gchang_increase_num", newer);
				data.addProperty("notification_id", unread.isEmpty() ? 0 : unread.get(0).get("id").getAsInt());
				return Reply.ok(data);
			}
		});
		Server.add("User.notificationinfo", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				JsonObject n = Server.store().find("notifications", "id", c.get("id", ""));
				JsonObject data = new JsonObject();
				if (n != null && n.get("userid").getAsString().equals(u.get("userid").getAsString())) {
					JsonObject o = new JsonObject();
					o.add("type", n.get("type"));
					o.add("content", n.get("content"));
					o.add("position", n.get("position"));
					JsonObject item = new JsonObject();
					item.add("id", n.get("item_id"));
					o.add("dataObj", item);
					JsonObject from = Server.store().user(n.get("from").getAsString());
					JsonObject user = new JsonObject();
					user.add("userid", n.get("from"));
					user.addProperty("avatar", from == null ? "" : from.get("avatar").getAsString());
					o.add("user", user);
					data.add("notification", o);
				}
				return Reply.ok(data);
			}
		});
		Server.add("User.delbangnotification", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				JsonObject n = Server.store().find("notifications", "id", c.get("id", ""));
				if (u != null && n != null && n.get("userid").getAsString().equals(u.get("userid").getAsString())) {
					n.addProperty("read", true);
				}
				return Reply.ok();
			}
		});
	}

	/** Adds a notice for user "to"; answers its id. */
	public static int notify(String to, String from, int type, String content, String position, String itemId) {
		Store s = Server.store();
		JsonObject n = new JsonObject();
		int id = s.nextId();
		n.addProperty("id", id);
		n.addProperty("userid", to);
		n.addProperty("from", from);
		n.addProperty("type", type);
		n.addProperty("content", content);
		n.addProperty("position", position);
		n.addProperty("item_id", itemId);
		n.addProperty("read", false);
		s.table("notifications").add(n);
		return id;
	}

	/** The unread notices of a user (none when signed out), oldest first. */
	static List<JsonObject> unread(JsonObject u) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		if (u != null) {
			for (JsonObject n : Server.store().rows("notifications", "userid", u.get("userid").getAsString())) {
				if (!n.get("read").getAsBoolean()) {
					list.add(n);
				}
			}
		}
		return list;
	}
}
