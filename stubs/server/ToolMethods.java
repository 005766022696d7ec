/*
 * Part of the server stand-in (see Server): the baby tools. A user's baby sleeps are rows
 * {id, userid, begin, end} ("yyyy-MM-dd HH:mm") of the table "sleeps"; the sleep methods answer
 * a boolean status as the app reads it. The toolbox (gallery.detail) lists the sections of the
 * table "gbox" from the start data.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ToolMethods {
	static void register() {
		Server.add("bang.sleeprecord", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return sleepReply(false, "请先登录", null);
				}
				long begin;
				long end;
				try {
					begin = minutes(c.get("begin", ""));
					end = minutes(c.get("end", ""));
				} catch (ParseException e) {
					return sleepReply(false, "时间格式不正确", null);
				}
				if (end < begin) {
					return sleepReply(false, "醒来时间不能早于入睡时间", null);
				}
				JsonObject row = new JsonObject();
				row.addProperty("id", Server.store().nextId());
				row.add("userid", u.get("userid"));
				row.addProperty("begin", c.get("begin").trim());
				row.addProperty("end", c.get("end").trim());
				Server.store().table("sleeps").add(row);
				return sleepReply(true, "记录成功，宝宝睡了" + length(end - begin), null);
			}
		});
		Server.add("bang.sleeplist", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				return Reply.ok(days(u));
			}
		});
		Server.add("bang.delsleep", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return sleepReply(false, "请先登录", null);
				}
				for (Iterator<JsonElement> i = Server.store().table("sleeps").iterator(); i.hasNext();) {
					JsonObject row = i.next().getAsJsonObject();
					if (row.get("id").getAsString().equals(c.get("id")) && row.get("userid").equals(u.get("userid"))) {
						i.remove();
						return sleepReply(true, "删除成功", days(u));
					}
				}
				return sleepReply(false, "没有这条睡眠记录", null);
			}
		});
		Server.add("gallery.detail", new Handler() {
			public JsonElement answer(Call c) {
				return Reply.ok(Server.store().table("gbox").deepCopy());
			}
		});
	}

	private static JsonObject sleepReply(boolean status, String msg, JsonArray data) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("msg", msg);
		o.add("data", data == null ? new JsonArray() : data);
		return o;
	}

	/**
	 * The user's sleeps by the day they began, the latest day first: each day a list of its sleeps
	 * {id, sleep_time, wake_time, total_time} ended by {total, date}.
	 */
	private static JsonArray days(JsonObject u) {
		List<JsonObject> sleeps = Server.store().rows("sleeps", "userid", u.get("userid").getAsString());
		Collections.sort(sleeps, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return b.get("begin").getAsString().compareTo(a.get("begin").getAsString());
			}
		});
		JsonArray days = new JsonArray();
		List<JsonObject> day = new ArrayList<JsonObject>();
		for (int i = 0; i < sleeps.size(); i++) {
			day.add(sleeps.get(i));
			String date = sleeps.get(i).get("begin").getAsString().substring(0, 10);
			if (i + 1 == sleeps.size() || !sleeps.get(i + 1).get("begin").getAsString().startsWith(date)) {
				JsonArray list = new JsonArray();
				long total = 0;
				for (JsonObject s : day) {
					long m = minutesOf(s.get("end")) - minutesOf(s.get("begin"));
					total += m;
					JsonObject o = new JsonObject();
					o.add("id", s.get("id"));
					o.addProperty("sleep_time", s.get("begin").getAsString().substring(11));
					o.addProperty("wake_time", s.get("end").getAsString().substring(11));
					o.addProperty("total_time", length(m));
					list.add(o);
				}
				JsonObject sum = new JsonObject();
				sum.addProperty("total", length(total));
				sum.addProperty("date", date);
				list.add(sum);
				JsonObject o = new JsonObject();
				o.add("list", list);
				days.add(o);
				day.clear();
			}
		}
		return days;
	}

	private static long minutes(String time) throws ParseException {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		f.setLenient(false);
		return f.parse(time.trim()).getTime() / 60000;
	}

	private static long minutesOf(JsonElement time) {
		try {
			return minutes(time.getAsString());
		} catch (ParseException e) {
			return 0;
		}
	}

	/** "2小时5分钟". */
	private static String length(long minutes) {
		return (minutes >= 60 ? minutes / 60 + "小时" : "") + minutes % 60 + "分钟";
	}
}
