/*
 * Part of the server stand-in (see Server): the reply notices ("粉条") and the polls that look for
 * them (User.ping, system.ping). A notice is a row of the table "notifications": {id, userid (to
 * whom), type, content, position, item_id, from (user id), read}; other areas add one through
 * notify when a user's post is answered.
 * Also the message box: conversations ("chats" {id, a, b, read_<userid>, touched_<userid>} with
 * "chat_messages" {id, chat, from, content, pic, time}), new followers ("follows" {id, userid,
 * friend_id, time}), comments on one's threads ("posts"), system notices ("notices" {id, userid
 * or "" for all, content, time}) and what each user has seen of them ("message_seen").
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.google.gson.JsonArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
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
				data.addProperty("user_message_num", unread.size() + unreadChats(c.user()));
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
		box();
	}

	static final int PAGE = 10;
	static final int DIALOG_PAGE = 20;

	/** The message box: index, conversations, followers, comments and notices. */
	static void box() {
		Server.add("message.index", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				String me = u.get("userid").getAsString();
				long since = 0;
				try {
					since = Long.parseLong(c.get("lastTime", "0"));
				} catch (NumberFormatException e) {
					// not a time: send all
				}
				JsonArray other = new JsonArray();
				addOther(other, me, "comment", comments(me));
				addOther(other, me, "attention", followers(me));
				addOther(other, me, "notice", notices(me));
				JsonArray inbox = new JsonArray();
				for (JsonObject chat : chats(me)) {
					long touched = chat.has("touched_" + me) ? chat.get("touched_" + me).getAsLong() : 0;
					List<JsonObject> msgs = Server.store().rows("chat_messages", "chat", chat.get("id").getAsString());
					if (msgs.isEmpty() || touched <= since) {
						continue;
					}
					JsonObject last = msgs.get(msgs.size() - 1);
					JsonObject friend = Server.store().user(partner(chat, me));
					JsonObject row = new JsonObject();
					row.add("threadId", chat.get("id"));
					row.addProperty("showUserid", partner(chat, me));
					row.addProperty("userName", friend == null ? "" : str(friend, "realname"));
					row.addProperty("userAvatar", friend == null ? "" : str(friend, "avatar"));
					row.add("content", last.get("content"));
					row.add("contentPic", last.get("pic"));
					row.addProperty("showTime", showTime(last.get("time").getAsLong()));
					row.add("updateTime", last.get("time"));
					row.addProperty("unreadNum", unread(chat, me));
					row.add("chatId", last.get("id"));
					inbox.add(row);
				}
				JsonObject data = new JsonObject();
				data.addProperty("lastTime", new Date().getTime());
				data.addProperty("isClean", 0);
				data.addProperty("cleanFlag", "");
				data.add("other", other);
				data.add("inbox", inbox);
				return Reply.ok(data);
			}
		});
		Server.add("message.checkCreateChatThread", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				JsonObject chat = chat(u.get("userid").getAsString(), c.get("userid", ""));
				JsonObject data = new JsonObject();
				data.addProperty("threadId", chat == null ? 0 : chat.get("id").getAsInt());
				return Reply.ok(data);
			}
		});
		final Handler send = new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				String me = u.get("userid").getAsString();
				String to = c.get("to", "");
				if (Server.store().user(to) == null || to.equals(me)) {
					return Reply.fail(1, "收信人不存在");
				}
				JsonObject chat = openChat(me, to);
				JsonElement error = say(chat, me, c.get("content", ""), c.get("picurl"));
				if (error != null) {
					return error;
				}
				JsonObject data = new JsonObject();
				data.add("threadId", chat.get("id"));
				return Reply.ok(data);
			}
		};
		Server.add("message.send", send);
		final Handler reply = new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				String me = u.get("userid").getAsString();
				JsonObject chat = Server.store().find("chats", "id", c.get("threadId", ""));
				if (chat == null || partner(chat, me) == null) {
					return Reply.fail(1, "会话不存在");
				}
				JsonElement error = say(chat, me, c.get("content", ""), c.get("picurl"));
				return error != null ? error : Reply.ok();
			}
		};
		Server.add("message.reply", reply);
		Server.add("message.getListOfDialog", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				String me = u.get("userid").getAsString();
				JsonObject chat = Server.store().find("chats", "id", c.get("threadId", ""));
				if (chat == null || partner(chat, me) == null) {
					return Reply.fail(1, "会话不存在");
				}
				int offset = c.getInt("offsetId", 0);
				List<JsonObject> older = new ArrayList<JsonObject>();
				for (JsonObject m : Server.store().rows("chat_messages", "chat", chat.get("id").getAsString())) {
					if (offset == 0 || m.get("id").getAsInt() < offset) {
						older.add(m);
					}
				}
				JsonArray list = new JsonArray();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// the newest page first, newest message first
				List<JsonObject> page = new ArrayList<JsonObject>(older.subList(Math.max(0, older.size() - DIALOG_PAGE), older.size()));
				Collections.reverse(page);
				for (JsonObject m : page) {
					JsonObject from = Server.store().user(m.get("from").getAsString());
					JsonObject o = new JsonObject();
					o.add("id", m.get("id"));
					o.add("msgId", chat.get("id"));
					o.add("showUserid", m.get("from"));
					o.addProperty("flag", 0);
					o.addProperty("userName", from == null ? "" : str(from, "realname"));
					o.addProperty("userAvatar", from == null ? "" : str(from, "avatar"));
					o.add("content", m.get("content"));
					o.add("contentPic", m.get("pic"));
					o.addProperty("createTime", format.format(new Date(m.get("time").getAsLong())));
					list.add(o);
				}
				if (offset == 0 && unread(chat, me) > 0) {
					// the newest page is read now; the index sends the conversation again, unread 0
					List<JsonObject> all = Server.store().rows("chat_messages", "chat", chat.get("id").getAsString());
					chat.add("read_" + me, all.get(all.size() - 1).get("id"));
					chat.addProperty("touched_" + me, new Date().getTime());
				}
				return Reply.ok(list);
			}
		});
		Server.add("Message.dialog", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				JsonObject chat = Server.store().find("chats", "id", c.get("thread", ""));
				if (u == null || chat == null || partner(chat, u.get("userid").getAsString()) == null) {
					return Reply.fail(1, "会话不存在");
				}
				JsonArray list = new JsonArray();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				for (JsonObject m : Server.store().rows("chat_messages", "chat", chat.get("id").getAsString())) {
					JsonObject from = Server.store().user(m.get("from").getAsString());
					JsonObject o = new JsonObject();
					o.add("show_userid", m.get("from"));
					o.add("content", m.get("content"));
					o.addProperty("created", format.format(new Date(m.get("time").getAsLong())));
					o.addProperty("user_avatar", from == null ? "" : str(from, "avatar"));
					o.addProperty("user_name", from == null ? "" : str(from, "realname"));
					o.add("content_pic", m.get("pic"));
					list.add(o);
				}
				JsonObject data = new JsonObject();
				data.add("messages", list);
				return Reply.ok(data);
			}
		});
		// the older send (to) and reply (thread) of the old chat screen
		Server.add("Message.send", new Handler() {
			public JsonElement answer(Call c) {
				return send.answer(c);
			}
		});
		Server.add("Message.replay", new Handler() {
			public JsonElement answer(Call c) {
				c.params.put("threadId", c.get("thread", ""));
				return reply.answer(c);
			}
		});
		Server.add("message.getListOfAttention", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				String me = u.get("userid").getAsString();
				JsonArray list = new JsonArray();
				for (JsonObject f : page(followers(me), me, "attention", c.getInt("offsetId", 0))) {
					JsonObject fan = Server.store().user(f.get("userid").getAsString());
					boolean back = false;
					for (JsonObject g : Server.store().rows("follows", "userid", me)) {
						back |= g.get("friend_id").getAsString().equals(f.get("userid").getAsString());
					}
					JsonObject o = new JsonObject();
					o.add("id", f.get("id"));
					o.addProperty("showMode", 2);
					o.addProperty("isFriend", back ? 1 : 0);
					o.addProperty("content", "关注了你");
					o.add("userid", f.get("userid"));
					o.addProperty("realname", fan == null ? "" : str(fan, "realname"));
					o.addProperty("avatar", fan == null ? "" : str(fan, "avatar"));
					o.addProperty("showTime", showTime(time(f)));
					o.addProperty("magazineId", 0);
					list.add(o);
				}
				return Reply.ok(list);
			}
		});
		Server.add("message.getListOfComment", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				String me = u.get("userid").getAsString();
				JsonArray list = new JsonArray();
				for (JsonObject p : page(comments(me), me, "comment", c.getInt("offsetId", 0))) {
					JsonObject from = Server.store().user(p.get("userid").getAsString());
					JsonObject user = new JsonObject();
					user.add("userid", p.get("userid"));
					user.addProperty("realname", from == null ? "" : str(from, "realname"));
					user.addProperty("avatar", from == null ? "" : str(from, "avatar"));
					user.addProperty("isVip", false);
					JsonObject o = new JsonObject();
					o.add("id", p.get("id"));
					o.addProperty("skillId", 0);
					o.add("threadId", p.get("thread_id"));
					o.addProperty("contentPic", str(p, "pic"));
					o.add("content", p.get("content"));
					o.add("position", p.get("floor"));
					o.add("user", user);
					o.addProperty("showTime", showTime(time(p)));
					list.add(o);
				}
				return Reply.ok(list);
			}
		});
		Server.add("message.getListOfNotice", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				String me = u.get("userid").getAsString();
				JsonArray list = new JsonArray();
				for (JsonObject n : page(notices(me), me, "notice", c.getInt("offsetId", 0))) {
					JsonObject o = new JsonObject();
					o.add("id", n.get("id"));
					o.add("content", n.get("content"));
					o.addProperty("showTime", showTime(time(n)));
					list.add(o);
				}
				return Reply.ok(list);
			}
		});
		// the old notification poll: the newest system notice not yet pushed to this user
		Server.add("notification.android", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				String me = u.get("userid").getAsString();
				List<JsonObject> list = notices(me);
				JsonObject data = new JsonObject();
				data.addProperty("subStatus", "1");
				int pushed = seen(me, "pushed");
				if (!list.isEmpty() && list.get(0).get("id").getAsInt() > pushed) {
					JsonObject n = list.get(0);
					data.addProperty("subStatus", "0");
					data.addProperty("type", "3");
					data.add("id", n.has("thread") ? n.get("thread") : n.get("id"));
					data.add("content", n.get("content"));
					setSeen(me, "pushed", n.get("id").getAsInt());
				}
				return Reply.ok(data);
			}
		});
	}

	/** Adds a text or picture message to a conversation; an error reply, or null. */
	static JsonElement say(JsonObject chat, String from, String content, String picurl) {
		String pic = Uploads.url(picurl);
		if (content.trim().length() == 0 && pic == null) {
			return Reply.fail(2, "内容不能为空");
		}
		JsonObject m = new JsonObject();
		m.addProperty("id", Server.store().nextId());
		m.add("chat", chat.get("id"));
		m.addProperty("from", from);
		m.addProperty("content", content);
		m.addProperty("pic", pic == null ? "" : pic);
		m.addProperty("time", new Date().getTime());
		Server.store().table("chat_messages").add(m);
		chat.addProperty("touched_" + chat.get("a").getAsString(), m.get("time").getAsLong());
		chat.addProperty("touched_" + chat.get("b").getAsString(), m.get("time").getAsLong());
		chat.add("read_" + from, m.get("id"));
		return null;
	}

	/** The other user of a conversation, or null when me is not in it. */
	static String partner(JsonObject chat, String me) {
		if (chat.get("a").getAsString().equals(me)) {
			return chat.get("b").getAsString();
		}
		return chat.get("b").getAsString().equals(me) ? chat.get("a").getAsString() : null;
	}

	static JsonObject chat(String me, String other) {
		for (JsonObject chat : chats(me)) {
			if (other.equals(partner(chat, me))) {
				return chat;
			}
		}
		return null;
	}

	/** The conversation of the two users, started when they have none. */
	static JsonObject openChat(String me, String other) {
		JsonObject chat = chat(me, other);
		if (chat == null) {
			chat = new JsonObject();
			chat.addProperty("id", Server.store().nextId());
			chat.addProperty("a", me);
			chat.addProperty("b", other);
			Server.store().table("chats").add(chat);
		}
		return chat;
	}

	static List<JsonObject> chats(String me) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : Server.store().table("chats")) {
			if (partner(e.getAsJsonObject(), me) != null) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	/** Messages of the other user that me has not read. */
	static int unread(JsonObject chat, String me) {
		int read = chat.has("read_" + me) && !chat.get("read_" + me).isJsonNull() ? chat.get("read_" + me).getAsInt() : 0;
		int n = 0;
		for (JsonObject m : Server.store().rows("chat_messages", "chat", chat.get("id").getAsString())) {
			if (!m.get("from").getAsString().equals(me) && m.get("id").getAsInt() > read) {
				n++;
			}
		}
		return n;
	}

	static int unreadChats(JsonObject u) {
		int n = 0;
		if (u != null) {
			for (JsonObject chat : chats(u.get("userid").getAsString())) {
				n += unread(chat, u.get("userid").getAsString());
			}
		}
		return n;
	}

	/** The users who follow me, newest first. */
	static List<JsonObject> followers(String me) {
		return newestFirst(Server.store().rows("follows", "friend_id", me));
	}

	/** The comments of others on my threads, newest first. */
	static List<JsonObject> comments(String me) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject t : Server.store().rows("threads", "userid", me)) {
			for (JsonObject p : Server.store().rows("posts", "thread_id", t.get("id").getAsString())) {
				if (!str(p, "userid").equals(me)) {
					list.add(p);
				}
			}
		}
		return newestFirst(list);
	}

	/** The system notices to me or to all, newest first. */
	static List<JsonObject> notices(String me) {
		List<JsonObject> list = new ArrayList<JsonObject>(Server.store().rows("notices", "userid", ""));
		list.addAll(Server.store().rows("notices", "userid", me));
		return newestFirst(list);
	}

	static List<JsonObject> newestFirst(List<JsonObject> list) {
		List<JsonObject> sorted = new ArrayList<JsonObject>();
		for (JsonObject o : list) {
			if (o.has("id")) {
				sorted.add(o);
			}
		}
		Collections.sort(sorted, new Comparator<JsonObject>() {
			public int compare(JsonObject x, JsonObject y) {
				return y.get("id").getAsInt() - x.get("id").getAsInt();
			}
		});
		return sorted;
	}

	/** One page of a newest-first list, older than offsetId; the first page marks the type seen. */
	static List<JsonObject> page(List<JsonObject> list, String me, String type, int offsetId) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject o : list) {
			if ((offsetId == 0 || o.get("id").getAsInt() < offsetId) && rows.size() < PAGE) {
				rows.add(o);
			}
		}
		if (offsetId == 0 && !list.isEmpty()) {
			setSeen(me, type, list.get(0).get("id").getAsInt());
		}
		return rows;
	}

	/** A system row of the index: the newest item and the count not yet seen. */
	static void addOther(JsonArray other, String me, String type, List<JsonObject> list) {
		if (list.isEmpty()) {
			return;
		}
		JsonObject newest = list.get(0);
		int n = 0;
		for (JsonObject o : list) {
			if (o.get("id").getAsInt() > seen(me, type)) {
				n++;
			}
		}
		JsonObject row = new JsonObject();
		row.addProperty("type", type);
		String content = str(newest, "content");
		if (type.equals("attention")) {
			JsonObject fan = Server.store().user(str(newest, "userid"));
			content = (fan == null ? "" : str(fan, "realname")) + " 关注了你";
		}
		row.addProperty("content", content);
		row.addProperty("showTime", showTime(time(newest)));
		row.addProperty("createTime", time(newest));
		row.addProperty("num", n);
		other.add(row);
	}

	static int seen(String me, String type) {
		for (JsonObject s : Server.store().rows("message_seen", "userid", me)) {
			if (s.get("type").getAsString().equals(type)) {
				return s.get("last").getAsInt();
			}
		}
		return 0;
	}

	static void setSeen(String me, String type, int last) {
		for (JsonObject s : Server.store().rows("message_seen", "userid", me)) {
			if (s.get("type").getAsString().equals(type)) {
				s.addProperty("last", Math.max(last, s.get("last").getAsInt()));
				return;
			}
		}
		JsonObject s = new JsonObject();
		s.addProperty("userid", me);
		s.addProperty("type", type);
		s.addProperty("last", last);
		Server.store().table("message_seen").add(s);
	}

	/** When a row was made: its time, or its age in minutes as the start data gives it. */
	static long time(JsonObject o) {
		if (o.has("time")) {
			return o.get("time").getAsLong();
		}
		return o.has("ago") ? new Date().getTime() - o.get("ago").getAsLong() * 60000L : 0;
	}

	static String showTime(long time) {
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
	}

	static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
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
