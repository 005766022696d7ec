/*
 * Part of the server stand-in (see Server): search. search.index finds the keyword k in the rows
 * of one type (thread: "threads" by content; user: "users" by name; knowledge: "skills" by
 * title; product: the shop's second-hand items, "shop_trades", by title), a page of PAGE after
 * the offset given, which the answer moves on. search.question finds question threads (thread_type 13) by content, with the count of
 * their comments and whether an expert (attest 1) answered. search.hotkeyword lists the rows of
 * "hot_keywords" {word, type} as "word:type" texts.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class SearchMethods {
	static final int PAGE = 10;
	static final int QUESTION_TYPE = 13;

	static void register() {
		Server.add("search.index", new Handler() {
			public JsonElement answer(Call c) {
				String type = c.get("type", "thread");
				String k = c.get("k", "").trim();
				if (k.length() == 0) {
					return Reply.fail(1, "请输入关键词");
				}
				List<JsonObject> found = new ArrayList<JsonObject>();
				String table = type.equals("user") ? "users" : type.equals("knowledge") ? "skills"
						: type.equals("product") ? "shop_trades" : "threads";
				for (JsonElement e : Server.store().table(table)) {
					JsonObject row = e.getAsJsonObject();
					String text = type.equals("user") ? ThreadMethods.str(row, "realname") + " " + ThreadMethods.str(row, "nickname")
							: type.equals("thread") ? ThreadMethods.str(row, "content") : ThreadMethods.str(row, "title");
					if (text.contains(k) && ThreadMethods.num(row, "private") == 0) {
						found.add(row);
					}
				}
				int offset = Math.max(0, c.getInt("offset", 0));
				JsonArray list = new JsonArray();
				for (int i = offset; i < found.size() && i < offset + PAGE; i++) {
					list.add(type.equals("user") ? user(found.get(i)) : type.equals("thread") ? thread(found.get(i))
							: type.equals("product") ? product(found.get(i)) : found.get(i).deepCopy());
				}
				JsonObject data = new JsonObject();
				data.addProperty("offset", offset + list.size());
				data.addProperty("totalnum", found.size());
				data.add(type.equals("user") ? "users" : "skills", list);
				return Reply.ok(data);
			}
		});
		Server.add("search.question", new Handler() {
			public JsonElement answer(Call c) {
				String k = c.get("k", "").trim();
				JsonArray list = new JsonArray();
				for (JsonElement e : Server.store().table("threads")) {
					JsonObject t = e.getAsJsonObject();
					if (ThreadMethods.num(t, "thread_type") != QUESTION_TYPE || k.length() == 0
							|| !ThreadMethods.str(t, "content").contains(k)) {
						continue;
					}
					List<JsonObject> posts = ThreadMethods.posts(t, "", false);
					boolean expert = false;
					for (JsonObject p : posts) {
						JsonObject u = Server.store().user(ThreadMethods.str(p, "userid"));
						expert |= u != null && ThreadMethods.num(u, "attest") == 1;
					}
					JsonObject o = new JsonObject();
					o.add("id", t.get("id"));
					o.addProperty("title", ThreadMethods.str(t, "content"));
					o.addProperty("answer_num", posts.size());
					o.addProperty("expert_answer", expert);
					list.add(o);
				}
				return Reply.ok(list);
			}
		});
		Server.add("search.hotkeyword", new Handler() {
			public JsonElement answer(Call c) {
				JsonArray list = new JsonArray();
				for (JsonElement e : Server.store().table("hot_keywords")) {
					JsonObject row = e.getAsJsonObject();
					list.add(ThreadMethods.str(row, "word") + ":" + ThreadMethods.str(row, "type"));
				}
				return Reply.ok(list);
			}
		});
	}

	/** A second-hand item of the shop's market as the search reads it. */
	static JsonObject product(JsonObject t) {
		JsonObject o = new JsonObject();
		o.add("id", t.get("id"));
		o.add("title", t.get("title"));
		o.add("mall_pic", ShopMethods.cover(t));
		o.add("price", t.get("price"));
		o.add("sell_cnt", t.get("soldout"));
		return o;
	}

	/** A thread as the search reads it. */
	static JsonObject thread(JsonObject t) {
		JsonObject u = Server.store().user(ThreadMethods.str(t, "userid"));
		JsonObject o = new JsonObject();
		o.add("threadid", t.get("id"));
		o.addProperty("avatar", u == null ? "" : ThreadMethods.str(u, "avatar"));
		o.addProperty("realname", u == null ? "" : ThreadMethods.str(u, "realname"));
		o.addProperty("pics", t.has("images") && t.getAsJsonArray("images").size() > 0
				? t.getAsJsonArray("images").get(0).getAsString() : "");
		o.addProperty("content", ThreadMethods.str(t, "content"));
		o.addProperty("publish_time", ThreadMethods.ago(t.get("time").getAsLong()));
		o.addProperty("visit_cnt", ThreadMethods.num(t, "visits"));
		o.addProperty("comment_cnt", ThreadMethods.posts(t, "", false).size());
		return o;
	}

	/** A user as both readers of search.index (type user) read it. */
	static JsonObject user(JsonObject u) {
		JsonObject o = new JsonObject();
		o.addProperty("id", ThreadMethods.str(u, "userid"));
		o.addProperty("avatar", ThreadMethods.str(u, "avatar"));
		o.addProperty("realname", ThreadMethods.str(u, "realname"));
		o.addProperty("level", ThreadMethods.num(u, "level"));
		o.addProperty("flag", ThreadMethods.str(u, "flagname"));
		JsonArray babies = ThreadMethods.babies(u);
		JsonObject baby = babies.size() > 0 ? babies.get(0).getAsJsonObject() : null;
		o.addProperty("baby_status", baby == null ? "" : ThreadMethods.str(baby, "age"));
		o.addProperty("baby_sex", baby == null ? 0 : ThreadMethods.num(baby, "sex"));
		o.addProperty("city", ThreadMethods.str(u, "lbs_city"));
		String last = "";
		long time = -1;
		for (JsonObject t : Server.store().rows("threads", "userid", ThreadMethods.str(u, "userid"))) {
			if (t.get("time").getAsLong() > time && ThreadMethods.num(t, "private") == 0) {
				time = t.get("time").getAsLong();
				last = ThreadMethods.str(t, "content");
			}
		}
		o.addProperty("last_thread_content", last);
		o.addProperty("is_vip", !ThreadMethods.str(u, "vip").equals("novip") && ThreadMethods.str(u, "vip").length() > 0);
		o.addProperty("is_maishou", ThreadMethods.num(u, "maishou"));
		o.addProperty("is_mengzhu", 0);
		o.addProperty("is_newuser", ThreadMethods.num(u, "newer"));
		return o;
	}
}
