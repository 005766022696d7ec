/*
 * Part of the server stand-in (see Server): sign-up, log-in and the profile. A user signs up with
 * an account (e-mail or mobile) and a password, and logs in with the same; the reply carries the
 * user, a fresh YR_TOKEN and the web cookies. Third-party log-ins (User.oauth, taobaologin) can't
 * be checked here, so they answer not signed in. The SMS code of a mobile sign-up is kept in the
 * table "mobilecodes" (what the SMS would bring), a new password sent by User.forgotpassword in
 * "sentpasswords". The quick setting's choice (user.preset) is kept for the user, or, when nobody
 * is logged in, for the calling device (table "presets").
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountMethods {
	private static final Random RANDOM = new Random();

	static void register() {
		Server.add("User.signup", new Handler() {
			public JsonElement answer(Call c) {
				String account = c.get("email", "").trim();
				String password = c.get("passwd", "");
				String code = c.get("mobilecode", "");
				Store s = Server.store();
				if (account.length() == 0) {
					return Reply.fail(1, "请输入邮箱或手机号");
				}
				if (password.length() < 6 || password.length() > 20) {
					return Reply.fail(2, "密码长度为6-20位");
				}
				if (s.userByAccount(account) != null) {
					return Reply.fail(3, "该账号已被注册");
				}
				if (code.length() > 0) {
					JsonObject sent = s.find("mobilecodes", "mobile", account);
					if (sent == null || !sent.get("code").getAsString().equals(code)) {
						return Reply.fail(4, "验证码错误");
					}
				}
				JsonObject u = s.addUser(account, password);
				JsonObject defaults = s.config().getAsJsonObject("userDefaults");
				for (String key : defaults.keySet()) {
					u.add(key, defaults.get(key).deepCopy());
				}
				String id = u.get("userid").getAsString();
				u.addProperty("realname", "妈妈" + id);
				u.addProperty("nickname", "妈妈" + id);
				JsonObject baby = u.getAsJsonArray("babysetting").get(0).getAsJsonObject();
				baby.addProperty("id", s.nextId());
				baby.addProperty("user_id", id);
				baby.addProperty("device_id", c.get("device_id", ""));
				String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				baby.addProperty("create_time", now);
				baby.addProperty("update_time", now);
				return Reply.ok(login(u));
			}
		});
		Server.add("User.login", new Handler() {
			public JsonElement answer(Call c) {
				String account = c.get("email", "").trim();
				String password = c.get("passwd", c.get("passWord", ""));
				if (account.length() == 0 || password.length() == 0) {
					return Reply.fail(1, "请输入账号和密码");
				}
				JsonObject u = Server.store().userByAccount(account);
				if (u == null) {
					return Reply.fail(2, "该账号不存在");
				}
				if (!password.equals(Server.store().password(u.get("userid").getAsString()))) {
					return Reply.fail(3, "密码错误");
				}
				return Reply.ok(login(u));
			}
		});
		Handler thirdParty = new Handler() {
			public JsonElement answer(Call c) {
				return Reply.fail(5, "第三方账号未登录");
			}
		};
		Server.add("User.oauth", thirdParty);
		Server.add("User.taobaologin", thirdParty);
		Server.add("Oauth.weibo.redirecturl", thirdParty);
		Server.add("User.forgotpassword", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = Server.store().userByAccount(c.get("username", "").trim());
				if (u == null) {
					return Reply.fail(1, "该账号不存在");
				}
				// The new password goes out by SMS or mail; the table "sentpasswords" keeps it.
				String password = String.valueOf(100000 + RANDOM.nextInt(900000));
				Server.store().setPassword(u.get("userid").getAsString(), password);
				JsonObject row = new JsonObject();
				row.add("account", u.get("email"));
				row.addProperty("password", password);
				Server.store().table("sentpasswords").add(row);
				return Reply.ok();
			}
		});
		Server.add("User.profile", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject me = c.user();
				String id = c.get("userid", me == null ? null : me.get("userid").getAsString());
				JsonObject u = Server.store().user(id);
				if (u == null) {
					return Reply.fail(1, "用户不存在");
				}
				return Reply.ok(profile(u, me));
			}
		});
		Server.add("user.preset", new Handler() {
			public JsonElement answer(Call c) {
				int status = c.getInt("baby_status", 0);
				String day = date(c.get("birthday"));
				if (status < 1 || status > 3 || (status > 1 && day == null)) {
					return Reply.fail(1, "请选择正确的日期");
				}
				JsonObject u = c.user();
				// nobody logged in (a first start): the choice is kept for the calling device
				JsonObject baby = u == null ? device(c) : u.getAsJsonArray("babysetting").get(0).getAsJsonObject();
				baby.addProperty("status", String.valueOf(status));
				baby.addProperty("pregnancy", status == 2 ? day : "");
				baby.addProperty("birthday", status == 3 ? day : "");
				baby.addProperty("update_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				return Reply.ok();
			}
		});
		Server.add("User.sendmobilecode", new Handler() {
			public JsonElement answer(Call c) {
				String mobile = c.get("mobile", "");
				if (!mobile.matches("1\\d{10}")) {
					return Reply.fail(1, "请输入正确的手机号");
				}
				if (Server.store().userByAccount(mobile) != null) {
					return Reply.fail(2, "该手机号已被注册");
				}
				JsonObject row = Server.store().find("mobilecodes", "mobile", mobile);
				if (row == null) {
					row = new JsonObject();
					row.addProperty("mobile", mobile);
					Server.store().table("mobilecodes").add(row);
				}
				row.addProperty("code", String.valueOf(100000 + RANDOM.nextInt(900000)));
				return Reply.envelope(0, "验证码已发送", new JsonObject());
			}
		});
		Server.add("User.checkmobilecode", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject row = Server.store().find("mobilecodes", "mobile", c.get("mobile", ""));
				if (row == null || !row.get("code").getAsString().equals(c.get("mobilecode"))) {
					return Reply.fail(1, "验证码错误");
				}
				JsonObject data = new JsonObject();
				data.add("code", row.get("code"));
				return Reply.ok(data);
			}
		});
	}

	/** The data of a log-in or sign-up reply. */
	static JsonObject login(JsonObject u) {
		String id = u.get("userid").getAsString();
		String token = Server.store().newToken(id);
		JsonObject passport = new JsonObject();
		passport.addProperty("status", 1);
		passport.addProperty("userid", id);
		passport.add("email", u.get("email"));
		passport.addProperty("utanxlAccount", "");
		JsonObject cookies = new JsonObject();
		cookies.addProperty("YR_TOKEN", token);
		cookies.addProperty("userid", id);
		JsonObject web = new JsonObject();
		web.add("cookies", cookies);
		JsonObject data = new JsonObject();
		data.add("passport", passport);
		data.add("user", user(u));
		data.addProperty("YR_TOKEN", token);
		data.addProperty("session_id", token);
		data.add("score", u.get("credit"));
		data.add("webView", web);
		return data;
	}

	/** The data of User.profile: counts, then the user; viewer may be null. */
	static JsonObject profile(JsonObject u, JsonObject viewer) {
		Store s = Server.store();
		String id = u.get("userid").getAsString();
		JsonObject data = new JsonObject();
		data.addProperty("following_cnt", s.rows("follows", "userid", id).size());
		data.addProperty("follower_cnt", s.rows("follows", "friend_id", id).size());
		data.addProperty("friend_cnt", s.rows("follows", "userid", id).size());
		data.addProperty("fav_cnt", s.rows("favorites", "userid", id).size());
		data.addProperty("skill_cnt", 0);
		data.addProperty("love_cnt", false);
		boolean follows = false;
		if (viewer != null) {
			for (JsonObject f : s.rows("follows", "userid", viewer.get("userid").getAsString())) {
				follows |= f.get("friend_id").getAsString().equals(id);
			}
		}
		data.addProperty("is_attention", follows);
		data.add("lbs_city", u.has("lbs_city") ? u.get("lbs_city") : new JsonPrimitive(""));
		data.addProperty("feeds_num", s.rows("threads", "userid", id).size());
		data.add("user", user(u));
		return data;
	}

	/** A user as the replies show it, with the counts and the baby titles of today. */
	static JsonObject user(JsonObject stored) {
		Store s = Server.store();
		JsonObject u = stored.deepCopy();
		String id = u.get("userid").getAsString();
		u.addProperty("follower_cnt", s.rows("follows", "friend_id", id).size());
		u.addProperty("following_cnt", s.rows("follows", "userid", id).size());
		JsonArray babies = u.has("babysetting") ? u.getAsJsonArray("babysetting") : new JsonArray();
		u.addProperty("babycount", babies.size());
		if (!u.has("device_id")) {
			// the older profile screen reads the device id beside the user's fields
			u.addProperty("device_id", babies.size() == 0 ? "" : ThreadMethods.str(babies.get(0).getAsJsonObject(), "device_id"));
		}
		for (JsonElement b : babies) {
			b.getAsJsonObject().addProperty("title", babyTitle(b.getAsJsonObject()));
		}
		return u;
	}

	/** "备孕中", "怀孕N周" or the baby's age, from status 1, 2 (pregnancy = due date) or 3 (birthday). */
	static String babyTitle(JsonObject baby) {
		String status = baby.has("status") ? baby.get("status").getAsString() : "1";
		if (status.equals("2")) {
			long days = daysFromToday(baby.get("pregnancy").getAsString());
			long week = 40 - (days + 6) / 7;
			return week < 1 ? "怀孕1周" : week > 40 ? "即将出生" : "怀孕" + week + "周";
		}
		if (status.equals("3")) {
			long days = -daysFromToday(baby.get("birthday").getAsString());
			if (days < 0) {
				return "宝宝未出生";
			}
			long months = days * 12 / 365;
			if (months < 1) {
				return "宝宝" + days + "天";
			}
			return months < 12 ? "宝宝" + months + "个月"
					: "宝宝" + months / 12 + "岁" + (months % 12 == 0 ? "" : months % 12 + "个月");
		}
		return "备孕中";
	}

	/** Days from today to a yyyy-MM-dd date (negative when past); 0 when unreadable. */
	static long daysFromToday(String day) {
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd").parse(day);
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			return Math.round((d.getTime() - today.getTimeInMillis()) / 86400000.0);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The row of table "presets" for the calling device, known by the headers that the app sends
	 * with every call (its HTTP agent names the system and the model), made on first sight.
	 */
	static JsonObject device(Call c) {
		String id = c.header("User-Agent") + " " + c.header("YR_CODE_VERSION");
		JsonObject row = Server.store().find("presets", "device", id);
		if (row == null) {
			row = new JsonObject();
			row.addProperty("device", id);
			Server.store().table("presets").add(row);
		}
		return row;
	}

	/** A date typed in any form with year, month and day numbers, as yyyy-MM-dd; else null. */
	static String date(String text) {
		if (text == null) {
			return null;
		}
		Matcher m = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})").matcher(text);
		if (!m.find()) {
			return null;
		}
		return String.format("%s-%02d-%02d", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
	}

	/** User.savebaby as the older baby form sends it (UserMethods answers the method). */
	static JsonElement saveOlderBabyForm(Call c) {
		// The older baby form: babysetting[user_id|status|realname|sex] and birthday or pregnancy.
		JsonObject u = Server.store().user(c.get("babysetting[user_id]"));
		if (u == null) {
			return Reply.notLoggedIn();
		}
		String status = c.get("babysetting[status]", "1");
		String day = date(c.get(status.equals("2") ? "babysetting[pregnancy]" : "babysetting[birthday]"));
		if (!status.equals("1") && day == null) {
			return Reply.fail(1, "请选择正确的日期");
		}
		JsonObject baby = u.getAsJsonArray("babysetting").get(0).getAsJsonObject();
		baby.addProperty("status", status);
		baby.addProperty("pregnancy", status.equals("2") ? day : "");
		baby.addProperty("birthday", status.equals("3") ? day : "");
		baby.addProperty("realname", c.get("babysetting[realname]", ""));
		baby.addProperty("sex", c.getInt("babysetting[sex]", 2));
		baby.addProperty("update_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return Reply.ok();
	}
}
