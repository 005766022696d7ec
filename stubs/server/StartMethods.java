/*
 * Part of the server stand-in (see Server): what the app asks at its start and when it comes back
 * (system.startup, System.Lastopen, system.aliStartUp, the splash pictures), the older User.startup
 * and the usage records (system.trace, System.activate, user.visitlog, user.bntclick and
 * Notification.click, kept as rows of the tables traces, activations, visits, clicks and
 * notification_clicks), and the city of the user.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StartMethods {
	static void register() {
		Server.add("system.startup", new Handler() {
			public JsonElement answer(Call c) {
				Store s = Server.store();
				device(c).addProperty("last_startup", new Date().getTime());
				JsonObject conf = s.config();
				JsonObject data = conf.getAsJsonObject("startup").deepCopy();
				String version = c.get("YR_CODE_VERSION", c.header("YR_CODE_VERSION"));
				boolean newer = version != null
						&& compare(conf.get("latestVersion").getAsString(), version) > 0;
				data.addProperty("appIsUpdate", newer ? 1 : 0);
				JsonArray small = new JsonArray();
				JsonArray dict = new JsonArray();
				for (JsonObject splash : splashes(true)) {
					small.add(splash.get("picurl"));
					JsonObject d = new JsonObject();
					d.add("icon_small", splash.get("picurl"));
					d.add("icon_big", splash.get("picurl"));
					d.add("link", splash.get("linkVal"));
					d.addProperty("delay", Double.parseDouble(splash.get("waitTime").getAsString()));
					d.addProperty("isCountdown", 1);
					dict.add(d);
				}
				data.add("smallImageList", small);
				data.add("bigImageList", small.deepCopy());
				data.add("startupImageDict", dict);
				data.add("webView", webView(c));
				return Reply.ok(data);
			}
		});
		Server.add("System.activate", new Handler() {
			public JsonElement answer(Call c) {
				record(c, "activations", "device_id", "register", "activate");
				return Reply.ok();
			}
		});
		Server.add("system.trace", new Handler() {
			public JsonElement answer(Call c) {
				record(c, "traces", "trace");
				return Reply.ok();
			}
		});
		Server.add("System.Lastopen", new Handler() {
			public JsonElement answer(Call c) {
				device(c).addProperty("last_open", new Date().getTime());
				return Reply.ok();
			}
		});
		Server.add("system.aliStartUp", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject data = Server.store().config().getAsJsonObject("mallStartup").deepCopy();
				data.addProperty("nowTime", new Date().getTime() / 1000);
				return Reply.ok(data);
			}
		});
		Server.add("adv.getSplashScreen", new Handler() {
			public JsonElement answer(Call c) {
				JsonArray now = new JsonArray();
				for (JsonObject o : splashes(true)) {
					now.add(o);
				}
				JsonArray future = new JsonArray();
				for (JsonObject o : splashes(false)) {
					future.add(o);
				}
				JsonObject data = new JsonObject();
				data.add("startupImageDict", now);
				data.add("startupImageDictOfFuture", future);
				return Reply.ok(data);
			}
		});
		Server.add("User.startup", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject data = Server.store().config().getAsJsonObject("oldStartup").deepCopy();
				JsonArray images = new JsonArray();
				for (JsonObject o : splashes(true)) {
					images.add(o.get("picurl"));
				}
				data.add("startup_image_android", images);
				return Reply.ok(data);
			}
		});
		Server.add("user.visitlog", new Handler() {
			public JsonElement answer(Call c) {
				record(c, "visits", "page");
				JsonObject u = c.user();
				JsonObject data = new JsonObject();
				data.addProperty("score", u == null ? 0 : u.get("credit").getAsInt());
				return Reply.ok(data);
			}
		});
		Server.add("user.bntclick", new Handler() {
			public JsonElement answer(Call c) {
				record(c, "clicks", "type", "name");
				return Reply.ok();
			}
		});
		Server.add("Notification.click", new Handler() {
			public JsonElement answer(Call c) {
				record(c, "notification_clicks", "noti_id", "type", "content");
				return Reply.ok();
			}
		});
		Server.add("user.setlbscity", new Handler() {
			public JsonElement answer(Call c) {
				place(c).addProperty("lbs_city", c.get("city", ""));
				return Reply.ok();
			}
		});
		Server.add("user.userlbscity", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject p = place(c);
				JsonObject data = new JsonObject();
				data.addProperty("city", p.has("lbs_city") ? p.get("lbs_city").getAsString() : "");
				return Reply.ok(data);
			}
		});
		Server.add("user.updatelbs", new Handler() {
			public JsonElement answer(Call c) {
				place(c).addProperty("lbs", c.get("lbs", ""));
				return Reply.ok();
			}
		});
	}

	/** The row of the calling device (by deviceToken or device_id), made on first sight. */
	static JsonObject device(Call c) {
		String id = c.get("deviceToken", c.get("device_id", ""));
		JsonObject row = Server.store().find("devices", "device", id);
		if (row == null) {
			row = new JsonObject();
			row.addProperty("device", id);
			Server.store().table("devices").add(row);
		}
		return row;
	}

	/** Where the city is kept: the signed-in user, else the device. */
	private static JsonObject place(Call c) {
		JsonObject u = c.user();
		return u != null ? u : device(c);
	}

	/** Adds a row of the given parameters (and the user) to a table. */
	static void record(Call c, String table, String... keys) {
		JsonObject row = new JsonObject();
		JsonObject u = c.user();
		row.addProperty("userid", u == null ? "" : u.get("userid").getAsString());
		for (String k : keys) {
			row.addProperty(k, c.get(k, ""));
		}
		row.addProperty("time", new Date().getTime());
		Server.store().table(table).add(row);
	}

	/** The web cookies for the signed-in caller (none when signed out) and the cookie domains. */
	static JsonObject webView(Call c) {
		JsonObject cookies = new JsonObject();
		JsonObject u = c.user();
		if (u != null) {
			cookies.addProperty("YR_TOKEN", c.token());
			cookies.add("userid", u.get("userid"));
		}
		JsonObject web = new JsonObject();
		web.add("cookies", cookies);
		web.add("domains", Server.store().config().get("webDomains").deepCopy());
		return web;
	}

	/**
	 * The splash pictures shown now (current true) or later; each row of "splash" gives its days
	 * from today as fromDay and toDay, turned here into startTime and endTime (ms, as text).
	 */
	static List<JsonObject> splashes(boolean current) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		long today = day.getTimeInMillis();
		long now = new Date().getTime();
		for (JsonElement e : Server.store().table("splash")) {
			JsonObject row = e.getAsJsonObject();
			long start = today + row.get("fromDay").getAsLong() * 86400000L;
			long end = today + row.get("toDay").getAsLong() * 86400000L - 1;
			if (end < now || (start <= now) != current) {
				continue;
			}
			JsonObject o = new JsonObject();
			for (String k : new String[] { "id", "picurl", "linkType", "linkVal", "waitTime" }) {
				o.addProperty(k, row.get(k).getAsString());
			}
			o.addProperty("startTime", String.valueOf(start));
			o.addProperty("endTime", String.valueOf(end));
			list.add(o);
		}
		return list;
	}

	/** Compares dotted versions such as 8.7.2. */
	static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? num(x[i]) : 0;
			int q = i < y.length ? num(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
