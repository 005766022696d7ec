/*
 * Part of the server stand-in (see Server): the experts tab. Banners, speaker lines and sorts are
 * the tables "expert_banners", "expert_speakers" and "expert_sorts"; hot questions are rows of
 * "questions", each answered by the expert user answer_uid, paged by the id of the last one seen.
 * Small sorts are "expert_smallsorts" {id, bigsort_id, title}; an expert is a user with a row of
 * "experts" {user_id, sorts, org_id, expert_title, job_title, tags, laud}; institutions are
 * "expert_orgs". An expert's answers are the expert's comments on question threads (the thread a
 * question's ref names); likes go to "expert_lauds", follows to "follows", applications to
 * "expert_applications".
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExpertMethods {
	static final int PAGE = 10;

	static void register() {
		Server.add("expert.main", new Handler() {
			public JsonElement answer(Call c) {
				Store s = Server.store();
				JsonObject data = new JsonObject();
				data.add("banner", s.table("expert_banners").deepCopy());
				data.add("speaker", s.table("expert_speakers").deepCopy());
				data.add("bigsort", s.table("expert_sorts").deepCopy());
				data.add("hotquestion", questions("0"));
				return Reply.ok(data);
			}
		});
		Server.add("expert.gethotquestion", new Handler() {
			public JsonElement answer(Call c) {
				return Reply.ok(questions(c.get("offset", "0")));
			}
		});
		Server.add("expert.bigsort", new Handler() {
			public JsonElement answer(Call c) {
				JsonArray list = new JsonArray();
				for (JsonObject row : Server.store().rows("expert_smallsorts", "bigsort_id", c.get("id", ""))) {
					JsonObject o = new JsonObject();
					o.add("id", row.get("id"));
					o.add("title", row.get("title"));
					list.add(o);
				}
				JsonObject data = new JsonObject();
				data.add("smallsort", list);
				return Reply.ok(data);
			}
		});
		Server.add("expert.smallsort", new Handler() {
			public JsonElement answer(Call c) {
				int page = Math.max(1, c.getInt("page", 1));
				List<JsonObject> experts = new ArrayList<JsonObject>();
				for (JsonElement e : Server.store().table("experts")) {
					JsonObject x = e.getAsJsonObject();
					for (JsonElement sort : x.getAsJsonArray("sorts")) {
						if (sort.getAsString().equals(c.get("id", ""))) {
							experts.add(x);
						}
					}
				}
				JsonArray list = new JsonArray();
				for (int i = (page - 1) * PAGE; i < experts.size() && i < page * PAGE; i++) {
					JsonObject x = experts.get(i);
					JsonObject u = Server.store().user(str(x, "user_id"));
					JsonObject o = new JsonObject();
					o.add("user_id", x.get("user_id"));
					o.addProperty("realname", str(u, "realname"));
					o.addProperty("avatar", str(u, "avatar"));
					o.addProperty("intro", str(u, "intro"));
					o.addProperty("job", str(u, "job"));
					o.add("org_id", x.get("org_id"));
					o.add("job_title", x.get("job_title"));
					list.add(o);
				}
				return Reply.ok(list);
			}
		});
		Server.add("expert.expertinfo", new Handler() {
			public JsonElement answer(Call c) {
				String id = c.get("user_id", "");
				JsonObject u = Server.store().user(id);
				JsonObject x = Server.store().find("experts", "user_id", id);
				if (u == null || x == null) {
					return Reply.fail(1, "该专家不存在");
				}
				JsonObject org = Server.store().find("expert_orgs", "org_id", str(x, "org_id"));
				JsonObject o = new JsonObject();
				o.addProperty("intro", str(u, "intro"));
				o.addProperty("avatar", str(u, "avatar"));
				o.addProperty("realname", str(u, "realname"));
				o.addProperty("is_attention", follows(c.user(), id) ? 1 : 0);
				o.add("org_id", x.get("org_id"));
				o.addProperty("org_name", str(org, "org_name"));
				o.addProperty("fancount", Server.store().rows("follows", "friend_id", id).size());
				o.addProperty("laud", x.get("laud").getAsInt() + Server.store().rows("expert_lauds", "expert_id", id).size());
				o.add("tags", x.get("tags"));
				o.add("expert_title", x.get("expert_title"));
				o.addProperty("advicecount", answers(id).size());
				o.addProperty("opinioncount", Server.store().rows("threads", "userid", id).size());
				o.add("job_title", x.get("job_title"));
				return Reply.ok(o);
			}
		});
		Server.add("expert.orginfo", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject org = Server.store().find("expert_orgs", "org_id", c.get("org_id", ""));
				if (org == null) {
					return Reply.fail(1, "该机构不存在");
				}
				JsonArray experts = new JsonArray();
				int n = 0;
				for (JsonObject x : Server.store().rows("experts", "org_id", str(org, "org_id"))) {
					JsonObject u = Server.store().user(str(x, "user_id"));
					JsonObject o = new JsonObject();
					o.addProperty("id", ++n);
					o.add("user_id", x.get("user_id"));
					o.add("org_id", org.get("org_id"));
					o.add("org_name", org.get("org_name"));
					o.add("add_time", x.get("add_time"));
					o.addProperty("realname", str(u, "realname"));
					o.addProperty("avatar", str(u, "avatar"));
					o.addProperty("is_attention", follows(c.user(), str(x, "user_id")) ? 1 : 0);
					o.add("expert_title", x.get("expert_title"));
					experts.add(o);
				}
				JsonObject data = new JsonObject();
				data.add("org_name", org.get("org_name"));
				data.add("intro", org.get("intro"));
				data.add("experinfo", experts);
				data.add("org_pic", org.get("org_pic"));
				return Reply.ok(data);
			}
		});
		Server.add("expert.consultation", new Handler() {
			public JsonElement answer(Call c) {
				return Reply.ok(Server.store().table("expert_consultations").deepCopy());
			}
		});
		// expert.addlaud and user.addfriend are read whole: status and msg of the reply itself.
		Server.add("expert.addlaud", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject me = c.user();
				if (me == null) {
					return Reply.notLoggedIn();
				}
				String id = c.get("user_id", "");
				if (Server.store().find("experts", "user_id", id) == null) {
					return Reply.fail(1, "该专家不存在");
				}
				for (JsonObject l : Server.store().rows("expert_lauds", "expert_id", id)) {
					if (str(l, "userid").equals(str(me, "userid"))) {
						return Reply.fail(1, "您已经赞过了");
					}
				}
				JsonObject row = new JsonObject();
				row.add("userid", me.get("userid"));
				row.addProperty("expert_id", id);
				Server.store().table("expert_lauds").add(row);
				return Reply.envelope(0, "点赞成功", new JsonObject());
			}
		});
		Server.add("user.answers", new Handler() {
			public JsonElement answer(Call c) {
				String id = c.get("user_id", "");
				JsonObject u = Server.store().user(id);
				JsonObject x = Server.store().find("experts", "user_id", id);
				JsonArray list = new JsonArray();
				for (JsonObject p : after(answers(id), c.getInt("offsetid", 0))) {
					JsonObject q = Server.store().find("questions", "ref", str(p, "thread_id"));
					JsonObject o = new JsonObject();
					o.add("id", p.get("id"));
					o.add("qid", q.get("question_id"));
					o.add("content", p.get("content"));
					o.add("qa_title", q.get("qa_title"));
					o.addProperty("nickname", str(u, "nickname"));
					o.addProperty("user_title", str(x, "expert_title"));
					o.addProperty("avatar", str(u, "avatar"));
					o.add("thread_id", p.get("thread_id"));
					o.addProperty("is_icon", 0);
					o.add("views", q.get("views"));
					o.addProperty("replies", Server.store().rows("posts", "thread_id", str(p, "thread_id")).size());
					list.add(o);
				}
				return Reply.ok(list);
			}
		});
		Server.add("bang.threads", new Handler() {
			public JsonElement answer(Call c) {
				JsonArray list = new JsonArray();
				// the clinic lists her posts, not the second-hand items she sells (datatag 16)
				List<JsonObject> own = new ArrayList<JsonObject>();
				for (JsonObject t : Server.store().rows("threads", "userid", c.get("user_id", ""))) {
					if (ThreadMethods.num(t, "datatag") != 16) {
						own.add(t);
					}
				}
				for (JsonObject t : after(own, c.getInt("offsetid", 0))) {
					JsonObject o = new JsonObject();
					o.add("id", t.get("id"));
					o.add("type", t.get("thread_type"));
					o.add("thread_type", t.get("thread_type"));
					o.add("content", t.get("content"));
					o.add("user_id", t.get("userid"));
					o.add("clicks", t.get("visits"));
					o.addProperty("h_created", ThreadMethods.ago(t.get("time").getAsLong()));
					o.add("user", author(Server.store().user(str(t, "userid"))));
					List<JsonObject> posts = Server.store().rows("posts", "thread_id", str(t, "id"));
					o.addProperty("replies", posts.size());
					JsonArray last = new JsonArray();
					for (int i = Math.max(0, posts.size() - 3); i < posts.size(); i++) {
						JsonObject p = posts.get(i);
						JsonObject po = new JsonObject();
						po.add("id", p.get("id"));
						po.add("thread_id", p.get("thread_id"));
						po.add("user_id", p.get("userid"));
						po.add("content", p.get("content"));
						po.addProperty("h_created", ThreadMethods.ago(p.get("time").getAsLong()));
						po.add("user", author(Server.store().user(str(p, "userid"))));
						last.add(po);
					}
					o.add("posts", last);
					JsonArray pics = new JsonArray();
					if (t.has("images")) {
						for (JsonElement url : t.getAsJsonArray("images")) {
							JsonObject pic = new JsonObject();
							pic.add("bigPic", url);
							pic.add("smallPic", url);
							pics.add(pic);
						}
					}
					o.add("newpicurl", pics);
					list.add(o);
				}
				return Reply.ok(list);
			}
		});
		Server.add("user.applyexpert", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject row = new JsonObject();
				JsonObject data = new JsonObject();
				for (String k : new String[] { "realname", "mobile", "intro", "company", "picurl" }) {
					row.addProperty(k, c.get(k, ""));
				}
				if (str(row, "realname").length() == 0 || !str(row, "mobile").matches("1\\d{10}")) {
					data.addProperty("status", -1);
					data.addProperty("msg", "请填写姓名和正确的手机号");
					return Reply.ok(data);
				}
				row.addProperty("userid", str(c.user(), "userid"));
				Server.store().table("expert_applications").add(row);
				data.addProperty("status", 0);
				data.addProperty("msg", "申请已提交，我们会尽快与您联系");
				return Reply.ok(data);
			}
		});
	}

	/** Whether the user (null: nobody signed in) follows the user with id. */
	static boolean follows(JsonObject me, String id) {
		if (me != null) {
			for (JsonObject f : Server.store().rows("follows", "userid", str(me, "userid"))) {
				if (str(f, "friend_id").equals(id)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The expert's comments on question threads. */
	static List<JsonObject> answers(String id) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : Server.store().rows("posts", "userid", id)) {
			if (Server.store().find("questions", "ref", str(p, "thread_id")) != null) {
				list.add(p);
			}
		}
		return list;
	}

	/** A page of rows, newest (highest id) first, after the row with id offset (0: from the first). */
	static List<JsonObject> after(List<JsonObject> rows, int offset) {
		List<JsonObject> sorted = new ArrayList<JsonObject>(rows);
		Collections.sort(sorted, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return b.get("id").getAsInt() - a.get("id").getAsInt();
			}
		});
		List<JsonObject> page = new ArrayList<JsonObject>();
		for (JsonObject r : sorted) {
			if ((offset == 0 || r.get("id").getAsInt() < offset) && page.size() < PAGE) {
				page.add(r);
			}
		}
		return page;
	}

	/** An author as the thread lists of the expert pages read it. */
	static JsonObject author(JsonObject u) {
		JsonObject o = new JsonObject();
		o.addProperty("realname", str(u, "realname"));
		o.addProperty("avatar", str(u, "avatar"));
		o.addProperty("attest", u == null ? 0 : ThreadMethods.num(u, "attest"));
		o.addProperty("vip", u == null || !u.has("vip") ? "novip" : str(u, "vip"));
		o.addProperty("maishou", u == null ? 0 : ThreadMethods.num(u, "maishou"));
		return o;
	}

	static String str(JsonObject o, String key) {
		return o == null ? "" : ThreadMethods.str(o, key);
	}


	/** A page of hot questions after the one with id offset ("0": from the first). */
	static JsonArray questions(String offset) {
		JsonArray page = new JsonArray();
		boolean after = offset.equals("0");
		for (JsonElement e : Server.store().table("questions")) {
			JsonObject q = e.getAsJsonObject();
			if (!after) {
				after = q.get("question_id").getAsString().equals(offset);
				continue;
			}
			if (page.size() == PAGE) {
				break;
			}
			JsonObject o = q.deepCopy();
			JsonObject expert = Server.store().user(q.get("answer_uid").getAsString());
			if (expert != null) {
				for (String k : new String[] { "realname", "avatar", "intro", "job", "org_id" }) {
					if (expert.has(k)) {
						o.add(k, expert.get(k));
					}
				}
			}
			JsonObject x = Server.store().find("experts", "user_id", q.get("answer_uid").getAsString());
			if (x != null) {
				o.add("org_id", x.get("org_id"));
			}
			page.add(o);
		}
		return page;
	}
}
