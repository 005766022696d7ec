/*
 * Part of the server stand-in (see Server): the daily task. The mission of a day is a row of the
 * table "missions" (by day of the year); a user's finished days are rows {userid, day} of
 * "mission_done" (taken ones of "mission_started"), check-ins rows of "checkins", closed daily-task
 * prompts rows of "mission_closed". The stage and age of the baby come from the user's first
 * babysetting. Also the parenting dictionary's hot tags (table "hot_tags") and the user ranking.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskMethods {
	static void register() {
		Server.add("mission.achievement", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				JsonObject baby = u.getAsJsonArray("babysetting").get(0).getAsJsonObject();
				JsonObject m = mission();
				String id = u.get("userid").getAsString();
				boolean done = has("mission_done", id, day(0));
				int streak = 0;
				while (has("mission_done", id, day(-1 - streak))) {
					streak++;
				}
				int days = done || streak > 0 ? streak + 1 : 0;
				JsonObject data = new JsonObject();
				data.addProperty("baby_age", AccountMethods.babyTitle(baby));
				data.addProperty("baby_stage", stage(baby));
				data.addProperty("today", day(0));
				data.addProperty("today_mission_is_finish", done ? 1 : 0);
				data.addProperty("continuous_days", days);
				data.addProperty("next_reward_score", 5 * Math.min(days + 1, 8));
				data.add("mission_title", m.get("title"));
				data.add("mission_description", m.get("description"));
				data.add("mission_image", m.get("image"));
				data.add("skill_id", m.get("skill_id"));
				data.add("web_view_url", m.get("url"));
				return Reply.ok(data);
			}
		});
		Server.add("mission.today", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				String id = u.get("userid").getAsString();
				boolean checked = has("checkins", id, day(0));
				boolean done = has("mission_done", id, day(0));
				JsonObject data = new JsonObject();
				data.addProperty("close", has("mission_closed", id, day(0)) ? "1" : "0");
				data.add("check_in", task(checked, checked ? "今日已签到" : "签到领优豆"));
				data.add("dailymission", task(done, mission().get("title").getAsString()));
				// the shopping task: no order can be paid here, so it is never done
				data.add("shangou", task(false, "商城下单领优豆"));
				return Reply.ok(data);
			}
		});
		Server.add("mission.checkin", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				if (has("checkins", u.get("userid").getAsString(), day(0))) {
					return Reply.fail(1, "今天已经签到过了");
				}
				mark("checkins", u);
				int score = 5;
				u.addProperty("credit", u.get("credit").getAsInt() + score);
				JsonObject data = new JsonObject();
				data.addProperty("score", score);
				data.addProperty("desc", "签到成功，获得" + score + "优豆");
				return Reply.ok(data);
			}
		});
		Server.add("mission.close", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				mark("mission_closed", u);
				return Reply.ok();
			}
		});
		Server.add("weekly.finishmission", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				JsonObject data = new JsonObject();
				if (has("mission_done", u.get("userid").getAsString(), day(0))) {
					data.addProperty("type", "false");
					data.addProperty("score", 0);
					return Reply.envelope(0, "今天的任务已经完成了", data);
				}
				mark("mission_done", u);
				int score = 10;
				u.addProperty("credit", u.get("credit").getAsInt() + score);
				data.addProperty("type", "true");
				data.addProperty("score", score);
				return Reply.ok(data);
			}
		});
		Server.add("Weekly.mum", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				JsonObject data = Server.store().config().getAsJsonObject("weekly").deepCopy();
				JsonObject m = mission();
				data.add("mission_id", m.get("mission_id"));
				data.add("mission_url", m.get("url"));
				if (u != null) {
					JsonObject baby = u.getAsJsonArray("babysetting").get(0).getAsJsonObject();
					data.addProperty("title", AccountMethods.babyTitle(baby));
					String id = u.get("userid").getAsString();
					// 0: to take, 1: taken, 2: done
					data.addProperty("f_mission", has("mission_done", id, day(0)) ? 2 : has("mission_started", id, day(0)) ? 1 : 0);
				}
				return Reply.ok(data);
			}
		});
		Server.add("weekly.startmission", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				if (!mission().get("mission_id").getAsString().equals(c.get("mid"))) {
					return Reply.fail(1, "任务不存在");
				}
				JsonObject data = new JsonObject();
				if (has("mission_started", u.get("userid").getAsString(), day(0))) {
					data.addProperty("type", "false");
					data.addProperty("score", 0);
					return Reply.envelope(0, "今天的任务已经领取了", data);
				}
				mark("mission_started", u);
				int score = 5;
				u.addProperty("credit", u.get("credit").getAsInt() + score);
				data.addProperty("type", "true");
				data.addProperty("score", score);
				return Reply.ok(data);
			}
		});
		Server.add("Tag.hot", new Handler() {
			public JsonElement answer(Call c) {
				JsonArray tags = new JsonArray();
				JsonObject children = new JsonObject();
				for (JsonElement e : Server.store().table("hot_tags")) {
					JsonObject tag = e.getAsJsonObject();
					tags.add(tag.get("tag"));
					children.add(tag.get("tag").getAsString(), tag.get("children"));
				}
				JsonObject data = new JsonObject();
				data.add("tags", tags);
				data.add("childtag", children);
				return Reply.ok(data);
			}
		});
		Server.add("ranking.index", new Handler() {
			public JsonElement answer(Call c) {
				// type 1: the most active mums (threads and comments); 0: the experts by their points
				final boolean active = c.get("type", "1").equals("1");
				List<JsonObject> users = new ArrayList<JsonObject>();
				final Map<String, Integer> amount = new HashMap<String, Integer>();
				for (JsonElement e : Server.store().table("users")) {
					JsonObject u = e.getAsJsonObject();
					if (active == (ThreadMethods.num(u, "attest") == 0)) {
						String id = u.get("userid").getAsString();
						users.add(u);
						amount.put(id, active ? Server.store().rows("threads", "userid", id).size()
								+ Server.store().rows("posts", "userid", id).size() : ThreadMethods.num(u, "credit"));
					}
				}
				Collections.sort(users, new Comparator<JsonObject>() {
					public int compare(JsonObject a, JsonObject b) {
						int d = amount.get(b.get("userid").getAsString()) - amount.get(a.get("userid").getAsString());
						return d != 0 ? d : ThreadMethods.num(b, "credit") - ThreadMethods.num(a, "credit");
					}
				});
				JsonArray list = new JsonArray();
				for (JsonObject u : users) {
					JsonObject o = new JsonObject();
					o.addProperty("user_id", u.get("userid").getAsString());
					o.addProperty("realname", ThreadMethods.str(u, "realname"));
					o.addProperty("avatar", ThreadMethods.str(u, "avatar"));
					o.addProperty("level", String.valueOf(ThreadMethods.num(u, "level")));
					o.addProperty("amount", String.valueOf(amount.get(u.get("userid").getAsString())));
					o.addProperty("rank", String.valueOf(list.size() + 1));
					o.addProperty("vip", u.has("vip") ? ThreadMethods.str(u, "vip") : "novip");
					o.addProperty("attest", String.valueOf(ThreadMethods.num(u, "attest")));
					o.addProperty("maishou", String.valueOf(ThreadMethods.num(u, "maishou")));
					list.add(o);
				}
				return Reply.ok(list);
			}
		});
	}

	/** Today's mission. */
	public static JsonObject mission() {
		JsonArray all = Server.store().table("missions");
		return all.get(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % all.size()).getAsJsonObject();
	}

	/** "beiyun", "huaiyun", "xinshenger", "yinger_boy"/"_girl" (under a year), "youer_boy"/"_girl". */
	static String stage(JsonObject baby) {
		String status = baby.get("status").getAsString();
		if (status.equals("2")) {
			return "huaiyun";
		}
		if (!status.equals("3")) {
			return "beiyun";
		}
		long days = -AccountMethods.daysFromToday(baby.get("birthday").getAsString());
		String sex = baby.has("sex") && baby.get("sex").getAsInt() == 2 ? "_girl" : "_boy";
		return days < 30 ? "xinshenger" : days < 365 ? "yinger" + sex : "youer" + sex;
	}

	private static JsonObject task(boolean finished, String desc) {
		JsonObject o = new JsonObject();
		o.addProperty("finish", finished ? "1" : "0");
		o.addProperty("desc", desc);
		return o;
	}

	/** yyyy-MM-dd of today plus the given days. */
	public static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private static boolean has(String table, String userid, String day) {
		for (JsonObject row : Server.store().rows(table, "userid", userid)) {
			if (row.get("day").getAsString().equals(day)) {
				return true;
			}
		}
		return false;
	}

	private static void mark(String table, JsonObject u) {
		JsonObject row = new JsonObject();
		row.add("userid", u.get("userid"));
		row.addProperty("day", day(0));
		row.addProperty("time", new Date().getTime());
		Server.store().table(table).add(row);
	}
}
