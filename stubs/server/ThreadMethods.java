/*
 * Part of the server stand-in (see Server): the square (threadlist.*), a thread with its comments
 * (Thread.Detail*, thread.getCommentOfSingle), commenting (Bang.newpost) and posting (the create.*
 * methods, Create.question, Bang.newthread). A thread is a row of the table "threads": {id,
 * userid, bang_id (optional), content, images (urls), thread_type, time (ms), visits, loves, area,
 * top (pinned), web_url, private, mood}; the start data may give "ago" (minutes before the start)
 * in place of time. A comment is a row of "posts": {id, thread_id, userid, content, floor,
 * reply_post_id, pic (url), time}. Reports and the deletion of one's own thread or comment
 * (bang.report, bang.delthread, bang.delpost) work on the same tables; favourites and likes
 * (Bang.favthread, Bang.lovethread) are UserMethods'. A second-hand item (thread[datatag] 16,
 * photos as pics[]) is also kept in the shop's market (ShopMethods.trade).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ThreadMethods {
	static final int PAGE = 10;

	static void register() {
		long now = new Date().getTime();
		for (JsonElement e : Server.store().table("threads")) {
			JsonObject t = e.getAsJsonObject();
			if (!t.has("time") && t.has("ago")) {
				t.addProperty("time", now - t.get("ago").getAsLong() * 60000L);
			}
		}
		for (JsonElement e : Server.store().table("posts")) {
			JsonObject p = e.getAsJsonObject();
			if (!p.has("time") && p.has("ago")) {
				p.addProperty("time", now - p.get("ago").getAsLong() * 60000L);
			}
		}
		Server.add("threadlist.gchang", new Handler() {
			public JsonElement answer(Call c) {
				return Reply.ok(page(feed(false), c.get("next", "")));
			}
		});
		Server.add("threadlist.gchangbylastcomment", new Handler() {
			public JsonElement answer(Call c) {
				return Reply.ok(page(feed(true), c.get("next", "")));
			}
		});
		// the hot list: the most visited threads first; the recommended: the most liked first
		Server.add("threadlist.hot", new Handler() {
			public JsonElement answer(Call c) {
				return Reply.ok(page(ranked("visits"), c.get("next", "")));
			}
		});
		Server.add("threadlist.recommend", new Handler() {
			public JsonElement answer(Call c) {
				return Reply.ok(page(ranked("loves"), c.get("next", "")));
			}
		});
		Server.add("threadlist.toplist", new Handler() {
			public JsonElement answer(Call c) {
				JsonArray list = new JsonArray();
				for (JsonObject t : sorted(false)) {
					if (isTop(t)) {
						JsonObject o = thread(t, true);
						o.addProperty("web_url", str(t, "web_url"));
						list.add(o);
					}
				}
				return Reply.ok(list);
			}
		});
		Server.add("Thread.Detail", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject t = Server.store().find("threads", "id", c.get("id", ""));
				if (t == null) {
					return Reply.fail(1, "该帖子不存在或已被删除");
				}
				t.addProperty("visits", num(t, "visits") + 1);
				JsonObject o = thread(t, false);
				JsonObject author = Server.store().user(str(t, "userid"));
				o.addProperty("share_content", str(t, "content"));
				o.addProperty("share_url", "http://m.app.example/thread/" + str(t, "id"));
				o.addProperty("mood", num(t, "mood"));
				o.addProperty("mood_pic", t.has("mood") ? "http://m.app.example/img/mood_" + num(t, "mood") + ".png" : "");
				o.add("baby_list", babies(author));
				recommend(t, o);
				// a baby movie's thread carries its frames and music (MovieMethods)
				JsonObject movie = Server.store().find("movies", "thread_id", str(t, "id"));
				if (movie != null) {
					o.addProperty("movie_content", str(movie, "movies"));
					o.add("music_id", movie.get("music_id"));
				}
				List<JsonObject> posts = posts(t, "", false);
				o.add("comment_list", comments(posts, 0, PAGE));
				o.addProperty("comment_list_next", Math.min(PAGE, posts.size()) + "_0");
				return Reply.ok(o);
			}
		});
		Server.add("Thread.Detailcomment", commentPage(""));
		Server.add("Thread.Detailcommentowner", commentPage("owner"));
		Server.add("Thread.Detailcommentpic", commentPage("pic"));
		Server.add("thread.getCommentOfSingle", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject p = Server.store().find("posts", "id", c.get("id", ""));
				if (p == null) {
					return Reply.fail(1, "该评论不存在或已被删除");
				}
				return Reply.ok(comment(p));
			}
		});
		Server.add("Bang.newpost", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				JsonObject t = Server.store().find("threads", "id", c.get("post[thread_id]", ""));
				if (t == null) {
					return Reply.fail(1, "该帖子不存在或已被删除");
				}
				String content = c.get("post[content]", "").trim();
				String pic = Uploads.url(c.get("picurl"));
				if (content.length() == 0 && pic == null) {
					return Reply.fail(2, "评论内容不能为空");
				}
				Store s = Server.store();
				String me = str(u, "userid");
				JsonObject p = new JsonObject();
				p.addProperty("id", s.nextId());
				p.add("thread_id", t.get("id"));
				p.addProperty("userid", me);
				p.addProperty("content", content);
				p.addProperty("floor", s.rows("posts", "thread_id", str(t, "id")).size() + 1);
				p.addProperty("reply_post_id", c.getInt("parent_post_id", c.getInt("parent", 0)));
				if (pic != null) {
					p.addProperty("pic", pic);
				}
				p.addProperty("time", new Date().getTime());
				s.table("posts").add(p);
				String where = p.get("floor").getAsString();
				if (!str(t, "userid").equals(me)) {
					MessageMethods.notify(str(t, "userid"), me, 1, content, where, str(t, "id"));
				}
				JsonObject parent = s.find("posts", "id", p.get("reply_post_id").getAsString());
				if (parent != null && !str(parent, "userid").equals(me) && !str(parent, "userid").equals(str(t, "userid"))) {
					MessageMethods.notify(str(parent, "userid"), me, 1, content, where, str(t, "id"));
				}
				int score = 1;
				u.addProperty("credit", num(u, "credit") + score);
				JsonObject user = new JsonObject();
				user.addProperty("vip", u.has("vip") ? str(u, "vip") : "novip");
				user.addProperty("realname", str(u, "realname"));
				user.addProperty("avatar", str(u, "avatar"));
				JsonObject baby = firstBaby(u);
				user.addProperty("babytime", baby == null ? "" : AccountMethods.babyTitle(baby));
				user.addProperty("attest", num(u, "attest"));
				user.addProperty("maishou", num(u, "maishou"));
				JsonObject post = new JsonObject();
				post.add("id", p.get("id"));
				post.add("floor", p.get("floor"));
				post.addProperty("content", content);
				post.addProperty("h_created", ago(p.get("time").getAsLong()));
				post.add("user", user);
				JsonObject data = new JsonObject();
				data.addProperty("score", score);
				data.add("post", post);
				return Reply.ok(data);
			}
		});
		Server.add("bang.report", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				String table = c.getInt("type", 1) == 2 ? "posts" : "threads";
				JsonObject row = Server.store().find(table, "id", c.get("id", ""));
				if (row == null) {
					return Reply.fail(1, "内容不存在或已被删除");
				}
				row.addProperty("reports", num(row, "reports") + 1);
				return Reply.ok();
			}
		});
		Server.add("bang.delthread", remove("threads"));
		Server.add("bang.delpost", remove("posts"));
		Server.add("create.xianliao", create(0, "magazine_id"));
		Server.add("create.shunjian", create(0, null));
		Server.add("create.weiriji", create(17, "mood"));
		Server.add("create.question", create(13, "invite_expert_id"));
		Server.add("Bang.newthread", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				List<String> images = new ArrayList<String>();
				for (String key : new String[] { "pids", "picurl" }) {
					for (String id : c.get(key, "").split(",")) {
						if (id.trim().length() > 0) {
							images.add(Uploads.url(id.trim()));
						}
					}
				}
				for (String key : c.files.keySet()) {
					// the second-hand form sends its photos as pics[]
					if (key.startsWith("threadpics") || key.startsWith("pics")) {
						images.add(Uploads.keep(c, c.files.get(key)).get("url").getAsString());
					}
				}
				String content = c.get("thread[content]", "").trim();
				String orig = c.get("thread[orig_content]", "");
				if (content.length() == 0 && images.isEmpty() && orig.length() == 0) {
					return Reply.fail(2, "内容不能为空");
				}
				JsonObject t = post(u, content, images, 0, BangMethods.find(c.get("bangbang_id", "")));
				// a record (height and weight: datatag 8) keeps its values
				t.addProperty("datatag", c.getInt("thread[datatag]", 0));
				if (orig.length() > 0) {
					t.addProperty("orig_content", orig);
				}
				if (c.get("thread[submit_city]", "").length() > 0) {
					t.addProperty("area", c.get("thread[submit_city]"));
				}
				if ("1".equals(c.get("thread[is_private]"))) {
					t.addProperty("private", 1);
				}
				if (c.getInt("thread[datatag]", 0) == 16) {
					ShopMethods.trade(c, u, t, images);
				}
				int score = 5;
				u.addProperty("credit", num(u, "credit") + score);
				JsonObject thread = new JsonObject();
				thread.add("id", t.get("id"));
				thread.addProperty("url", "http://m.app.example/thread/" + str(t, "id"));
				thread.addProperty("content", content);
				thread.addProperty("picurl", images.isEmpty() ? "" : images.get(0));
				JsonObject data = new JsonObject();
				data.addProperty("score", score);
				data.add("thread", thread);
				return Reply.ok(data);
			}
		});
	}

	/**
	 * What the detail recommends for a thread of a bang: the bang's knowledge article (table
	 * "skills": id, bang_id, title, detail), its latest other question thread (type 13)
	 * with the first comment as the answer, and its product (table "recommend_products": bang_id,
	 * zcid of "products").
	 */
	private static void recommend(JsonObject t, JsonObject o) {
		Store s = Server.store();
		String bang = str(t, "bang_id");
		if (bang.length() == 0) {
			return;
		}
		JsonObject k = s.find("skills", "bang_id", bang);
		if (k != null) {
			JsonObject knowledge = new JsonObject();
			knowledge.add("title", k.get("title"));
			knowledge.add("intro", k.get("detail"));
			knowledge.add("skill_id", k.get("id"));
			knowledge.addProperty("thread_id", 0);
			o.add("knowledge", knowledge);
		}
		for (JsonObject q : sorted(false)) {
			if (num(q, "thread_type") == 13 && str(q, "bang_id").equals(bang) && !str(q, "id").equals(str(t, "id"))) {
				List<JsonObject> answers = posts(q, "", false);
				JsonObject qa = new JsonObject();
				qa.add("question", q.get("content"));
				qa.addProperty("answer", answers.isEmpty() ? "" : str(answers.get(0), "content"));
				qa.add("question_id", q.get("id"));
				qa.add("thread_id", q.get("id"));
				o.add("question_answer", qa);
				break;
			}
		}
		JsonObject r = s.find("recommend_products", "bang_id", bang);
		JsonObject p = r == null ? null : s.find("products", "zcid", str(r, "zcid"));
		if (p != null) {
			JsonObject shop = new JsonObject();
			shop.addProperty("is_cat", 0);
			shop.add("title", p.get("title"));
			shop.addProperty("description", str(p, "buyRebateDesc"));
			shop.add("pic_url", p.get("picUrl"));
			shop.addProperty("open_id", str(p, "openId"));
			shop.addProperty("istk", num(p, "istk"));
			shop.addProperty("item_type", num(p, "itemType"));
			o.add("recommendedShop", shop);
		}
	}

	/** bang.delthread, bang.delpost: removes the user's own thread (with its comments) or comment. */
	private static Handler remove(final String table) {
		return new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				Store s = Server.store();
				JsonObject row = s.find(table, "id", c.get("id", ""));
				if (row == null) {
					return Reply.fail(1, "内容不存在或已被删除");
				}
				if (!str(row, "userid").equals(str(u, "userid"))) {
					return Reply.fail(4, "只能删除自己发布的内容");
				}
				s.table(table).remove(row);
				if (table.equals("threads")) {
					for (JsonObject p : s.rows("posts", "thread_id", str(row, "id"))) {
						s.table("posts").remove(p);
					}
				}
				return Reply.ok();
			}
		};
	}

	/** A create.* method: content, images (upload ids) and an extra parameter (or null). */
	private static Handler create(final int type, final String extra) {
		return new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				List<String> images = new ArrayList<String>();
				for (String id : c.get("images", "").split(",")) {
					if (id.trim().length() > 0) {
						images.add(Uploads.url(id.trim()));
					}
				}
				String content = c.get("content", "").trim();
				if (content.length() == 0 && images.isEmpty()) {
					return Reply.fail(2, "内容不能为空");
				}
				JsonObject bang = "magazine_id".equals(extra) ? BangMethods.find(c.get(extra, "")) : null;
				JsonObject t = post(u, content, images, type, bang);
				if ("mood".equals(extra)) {
					t.addProperty("mood", c.getInt("mood", 1));
				}
				int score = 5;
				u.addProperty("credit", num(u, "credit") + score);
				JsonObject data = new JsonObject();
				data.add("thread_id", t.get("id"));
				data.addProperty("add_udou", score);
				return Reply.ok(data);
			}
		};
	}

	/** Adds a thread of the user; bang may be null. */
	private static JsonObject post(JsonObject u, String content, List<String> images, int type, JsonObject bang) {
		JsonObject t = new JsonObject();
		t.addProperty("id", Server.store().nextId());
		t.addProperty("userid", str(u, "userid"));
		if (bang != null) {
			t.add("bang_id", bang.get("bang_id"));
		}
		t.addProperty("content", content);
		JsonArray list = new JsonArray();
		for (String url : images) {
			list.add(url);
		}
		t.add("images", list);
		t.addProperty("thread_type", type);
		t.addProperty("time", new Date().getTime());
		t.addProperty("visits", 0);
		t.addProperty("loves", 0);
		t.addProperty("area", str(u, "lbs_city"));
		Server.store().table("threads").add(t);
		return t;
	}

	/** A comment page of Thread.Detailcomment*: id, next ("N_0": N comments given), limit, order. */
	private static Handler commentPage(final String only) {
		return new Handler() {
			public JsonElement answer(Call c) {
				JsonObject t = Server.store().find("threads", "id", c.get("id", ""));
				if (t == null) {
					return Reply.fail(1, "该帖子不存在或已被删除");
				}
				List<JsonObject> posts = posts(t, only, "desc".equals(c.get("order")));
				int from = 0;
				try {
					from = Integer.parseInt(c.get("next", "").split("_")[0].trim());
				} catch (NumberFormatException e) {
					// empty: from the first
				}
				int limit = c.getInt("limit", PAGE);
				JsonObject data = new JsonObject();
				data.add("comment_list", comments(posts, from, limit));
				data.addProperty("comment_list_next", Math.max(from, Math.min(from + limit, posts.size())) + "_0");
				return Reply.ok(data);
			}
		};
	}

	/** The comments of a thread by floor: all, the author's ("owner") or with a picture ("pic"). */
	static List<JsonObject> posts(JsonObject t, String only, boolean desc) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : Server.store().rows("posts", "thread_id", str(t, "id"))) {
			if (only.equals("owner") && !str(p, "userid").equals(str(t, "userid"))) {
				continue;
			}
			if (only.equals("pic") && !p.has("pic")) {
				continue;
			}
			list.add(p);
		}
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return num(a, "floor") - num(b, "floor");
			}
		});
		if (desc) {
			Collections.reverse(list);
		}
		return list;
	}

	private static JsonArray comments(List<JsonObject> posts, int from, int limit) {
		JsonArray list = new JsonArray();
		for (int i = Math.max(0, from); i < posts.size() && i < from + limit; i++) {
			list.add(comment(posts.get(i)));
		}
		return list;
	}

	/** A comment as the detail reads it; replyPostId: the comment it answers (0: none). */
	static JsonObject comment(JsonObject p) {
		JsonObject u = Server.store().user(str(p, "userid"));
		JsonObject o = new JsonObject();
		o.add("id", p.get("id"));
		o.add("floor", p.get("floor"));
		o.addProperty("replyPostId", num(p, "reply_post_id"));
		o.add("user", user(u));
		o.add("baby_list", babies(u));
		o.addProperty("content", str(p, "content"));
		o.addProperty("publish_time", ago(p.get("time").getAsLong()));
		if (p.has("pic")) {
			JsonObject pic = new JsonObject();
			pic.add("bigPic", p.get("pic"));
			pic.add("smallPic", p.get("pic"));
			o.add("pic", pic);
		}
		return o;
	}

	/** The public threads for the square, newest first (byComment: by last comment); no pinned ones. */
	private static List<JsonObject> feed(boolean byComment) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject t : sorted(byComment)) {
			// a second-hand item's thread (datatag 16) is listed in the market, not the square
			if (!isTop(t) && num(t, "private") == 0 && num(t, "datatag") != 16) {
				list.add(t);
			}
		}
		return list;
	}

	private static List<JsonObject> ranked(final String field) {
		List<JsonObject> list = feed(false);
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return num(b, field) - num(a, field);
			}
		});
		return list;
	}

	private static List<JsonObject> sorted(final boolean byComment) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : Server.store().table("threads")) {
			list.add(e.getAsJsonObject());
		}
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				long x = byComment ? lastActive(a) : a.get("time").getAsLong();
				long y = byComment ? lastActive(b) : b.get("time").getAsLong();
				return x == y ? num(b, "id") - num(a, "id") : (x < y ? 1 : -1);
			}
		});
		return list;
	}

	private static long lastActive(JsonObject t) {
		long last = t.get("time").getAsLong();
		for (JsonObject p : Server.store().rows("posts", "thread_id", str(t, "id"))) {
			last = Math.max(last, p.get("time").getAsLong());
		}
		return last;
	}

	/**
	 * A page of the square after the thread whose id is next ("": the first page, which replaces
	 * the list: clear). next of the answer is the last thread's id; refresh the newest thread's
	 * time in seconds (what system.ping counts newer threads from).
	 */
	private static JsonObject page(List<JsonObject> all, String next) {
		int from = 0;
		if (next.length() > 0) {
			from = all.size();
			for (int i = 0; i < all.size(); i++) {
				if (str(all.get(i), "id").equals(next)) {
					from = i + 1;
				}
			}
		}
		JsonArray list = new JsonArray();
		String last = next;
		for (int i = from; i < all.size() && i < from + PAGE; i++) {
			list.add(thread(all.get(i), false));
			last = str(all.get(i), "id");
		}
		long newest = 0;
		for (JsonObject t : all) {
			newest = Math.max(newest, t.get("time").getAsLong() / 1000);
		}
		JsonObject data = new JsonObject();
		data.addProperty("next", last);
		data.addProperty("refresh", String.valueOf(newest));
		data.addProperty("clear", next.length() == 0);
		data.add("thread_list", list);
		return data;
	}

	/** A thread as the lists read it; top: baby_list wrapped in an object, as the top list reads it. */
	static JsonObject thread(JsonObject t, boolean top) {
		Store s = Server.store();
		JsonObject u = s.user(str(t, "userid"));
		JsonObject o = new JsonObject();
		o.add("id", t.get("id"));
		o.addProperty("thread_type", num(t, "thread_type"));
		o.addProperty("content", str(t, "content"));
		List<JsonObject> posts = posts(t, "", false);
		o.addProperty("comment_cnt", posts.size());
		o.addProperty("visit_cnt", num(t, "visits"));
		o.addProperty("love_cnt", num(t, "loves"));
		o.addProperty("publish_time", ago(t.get("time").getAsLong()));
		o.addProperty("area", str(t, "area"));
		o.addProperty("bg_color_type", num(t, "id") % 5);
		o.add("user", user(u));
		if (top) {
			JsonObject wrap = new JsonObject();
			wrap.add("baby_list", babies(u));
			o.add("baby_list", wrap);
		} else {
			o.add("baby_list", babies(u));
		}
		JsonObject b = t.has("bang_id") ? BangMethods.find(str(t, "bang_id")) : null;
		JsonObject bang = new JsonObject();
		bang.addProperty("id", b == null ? 0 : num(b, "bang_id"));
		bang.addProperty("name", b == null ? "" : str(b, "name"));
		bang.addProperty("icon", b == null ? "" : str(b, "avatar"));
		bang.addProperty("magazine_id", b == null ? 0 : num(b, "magazine_id"));
		o.add("bang", bang);
		JsonArray images = new JsonArray();
		if (t.has("images")) {
			for (JsonElement url : t.getAsJsonArray("images")) {
				JsonObject img = new JsonObject();
				img.add("smallPic", url);
				img.add("bigPic", url);
				images.add(img);
			}
		}
		o.add("image_list", images);
		JsonArray latest = new JsonArray();
		for (int i = Math.max(0, posts.size() - 3); i < posts.size(); i++) {
			latest.add(comment(posts.get(i)));
		}
		o.add("comment_list", latest);
		return o;
	}

	/** The author fields of threads and comments; u may be null (an unknown user). */
	static JsonObject user(JsonObject u) {
		JsonObject o = new JsonObject();
		o.addProperty("userid", u == null ? "0" : str(u, "userid"));
		o.addProperty("realname", u == null ? "" : str(u, "realname"));
		o.addProperty("avatar", u == null ? "" : str(u, "avatar"));
		o.addProperty("level", u == null ? 0 : num(u, "level"));
		o.addProperty("category", u == null ? 0 : num(u, "attest"));
		o.addProperty("is_vip", u != null && u.has("vip") && !str(u, "vip").equals("novip") ? 1 : 0);
		o.addProperty("is_maishou", u == null ? 0 : num(u, "maishou"));
		o.addProperty("is_mengzhu", 0);
		return o;
	}

	/** The babies of a user as the lists read them; sex 0 is a girl there. */
	static JsonArray babies(JsonObject u) {
		JsonArray list = new JsonArray();
		if (u == null || !u.has("babysetting")) {
			return list;
		}
		for (JsonElement e : u.getAsJsonArray("babysetting")) {
			JsonObject b = e.getAsJsonObject();
			JsonObject o = new JsonObject();
			o.addProperty("user_id", str(u, "userid"));
			o.addProperty("id", str(b, "id"));
			o.addProperty("name", str(b, "realname"));
			o.addProperty("avatar", str(b, "avatar"));
			o.addProperty("age", AccountMethods.babyTitle(b));
			o.addProperty("sex", num(b, "sex") == 2 ? 0 : 1);
			o.addProperty("birthday", str(b, "birthday"));
			o.addProperty("pregnancy", str(b, "pregnancy"));
			o.addProperty("status", b.has("status") ? str(b, "status") : "1");
			list.add(o);
		}
		return list;
	}

	private static JsonObject firstBaby(JsonObject u) {
		return u.has("babysetting") && u.getAsJsonArray("babysetting").size() > 0
				? u.getAsJsonArray("babysetting").get(0).getAsJsonObject() : null;
	}

	private static boolean isTop(JsonObject t) {
		return num(t, "top") == 1;
	}

	/** "刚刚", "N分钟前", "N小时前", "N天前" or the date. */
	static String ago(long time) {
		long minutes = (new Date().getTime() - time) / 60000;
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		if (minutes < 30 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	static int num(JsonObject o, String key) {
		try {
			return o.get(key).getAsInt();
		} catch (Exception e) {
			return 0;
		}
	}
}
