/*
 * Part of the server stand-in (see Server): the mama groups ("bang") as the start screens list
 * them, joining and leaving one, and the banner of the group tab (Adv.Position1). Groups come
 * from the table "bangs"; members are rows {bang_id, userid} of "bang_members"; the posts of the
 * table "threads" (rows with bang_id, content and time in ms) give the counts of today.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;

public class BangMethods {
	static void register() {
		Server.add("bang.banglisttop", new Handler() {
			public JsonElement answer(Call c) {
				JsonArray list = new JsonArray();
				for (JsonElement e : Server.store().table("bangs")) {
					JsonObject b = e.getAsJsonObject();
					if (!b.has("top_title")) {
						continue;
					}
					JsonObject o = new JsonObject();
					o.add("bang_id", b.get("bang_id"));
					o.add("magazine_id", b.get("magazine_id"));
					o.add("name", b.get("name"));
					o.add("top_title", b.get("top_title"));
					o.add("top_pic", b.get("top_pic"));
					JsonObject author = Server.store().user(b.get("top_userid").getAsString());
					o.add("avatar", author == null ? b.get("avatar") : author.get("avatar"));
					o.addProperty("realname", author == null ? "" : author.get("realname").getAsString());
					list.add(o);
				}
				return Reply.ok(list);
			}
		});
		Server.add("bang.mybanglist", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				JsonArray mine = new JsonArray();
				JsonArray others = new JsonArray();
				for (JsonElement e : Server.store().table("bangs")) {
					JsonObject b = bang(e.getAsJsonObject(), u);
					(b.get("is_join").getAsInt() == 1 ? mine : others).add(b);
				}
				JsonObject data = new JsonObject();
				data.add("my_bang_list", mine);
				data.add("recommend_bang_list", others);
				return Reply.ok(data);
			}
		});
		Handler all = new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				JsonArray list = new JsonArray();
				for (JsonElement e : Server.store().table("bangs")) {
					list.add(bang(e.getAsJsonObject(), u));
				}
				return Reply.ok(list);
			}
		};
		Server.add("bang.banglist", all);
		Server.add("bang.bangListOfPost", all);
		Server.add("feature.addtomagazine", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				JsonObject b = find(c.get("mid"));
				if (b == null) {
					return Reply.fail(1, "该帮不存在");
				}
				if (member(b, u) != null) {
					return Reply.fail(2, "你已经加入该帮了");
				}
				JsonObject row = new JsonObject();
				row.add("bang_id", b.get("bang_id"));
				row.add("userid", u.get("userid"));
				Server.store().table("bang_members").add(row);
				return Reply.envelope(0, "加入成功", new JsonObject());
			}
		});
		Server.add("feature.removemagazine", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				JsonObject b = find(c.get("mid"));
				JsonObject row = b == null ? null : member(b, u);
				if (row == null) {
					return Reply.fail(1, "你还没有加入该帮");
				}
				Server.store().table("bang_members").remove(row);
				return Reply.envelope(0, "已退出", new JsonObject());
			}
		});
		Server.add("Adv.Position1", new Handler() {
			public JsonElement answer(Call c) {
				return Reply.ok(Server.store().table("adv_position1").deepCopy());
			}
		});
	}

	/** A group by its bang_id or magazine_id. */
	static JsonObject find(String id) {
		JsonObject b = Server.store().find("bangs", "bang_id", id);
		return b != null ? b : Server.store().find("bangs", "magazine_id", id);
	}

	/** The membership row of a user in a group, or null. */
	static JsonObject member(JsonObject bang, JsonObject u) {
		for (JsonObject row : Server.store().rows("bang_members", "userid", u.get("userid").getAsString())) {
			if (row.get("bang_id").getAsString().equals(bang.get("bang_id").getAsString())) {
				return row;
			}
		}
		return null;
	}

	/** A group as the lists show it, for the user u (may be null). */
	static JsonObject bang(JsonObject b, JsonObject u) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "bang_id", "magazine_id", "name", "desc", "avatar" }) {
			o.add(k, b.get(k));
		}
		o.addProperty("is_join", u != null && member(b, u) != null ? 1 : 0);
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		int today = 0;
		String latest = "";
		long latestTime = -1;
		for (JsonObject t : Server.store().rows("threads", "bang_id", b.get("bang_id").getAsString())) {
			long time = t.has("time") ? t.get("time").getAsLong() : 0;
			if (time >= day.getTimeInMillis()) {
				today++;
			}
			if (time > latestTime && t.has("content")) {
				latestTime = time;
				latest = t.get("content").getAsString();
			}
		}
		o.addProperty("today_thread_num", today);
		o.addProperty("new_thread", latest);
		return o;
	}
}
