/*
 * Part of the server stand-in (see Server): the web pages that the app's browsers open, plain HTML
 * files in pages/ beside data.json, one a kind, chosen by the path (the hosts all point here); the
 * height and weight history lists the user's records (threads of datatag 8) from Store, and the
 * order page of a paid knowledge item answers unpaid. The method
 * "alertshare", which a page's share link names in the query that the app forwards, answers the
 * title and text of the page to share.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebMethods {
	/** First path segment (or path) and the kind of page it is. */
	private static final String[][] KINDS = { { "/bang/history", "history" }, { "/bang/sleepanalysis", "vip" },
			{ "/vip", "vip" }, { "/special", "mall" }, { "/board", "mall" }, { "/shop", "mall" }, { "/about", "mall" },
			{ "/tegou", "mall" }, { "/trade", "mall" }, { "/mission", "task" }, { "/activity", "task" },
			{ "/active", "task" }, { "/news", "news" }, { "/thread", "news" }, { "/skill", "news" },
			{ "/expert", "expert" }, { "/gbox", "tools" }, { "/app", "tools" }, { "/info", "help" },
			{ "/register", "help" }, { "/user", "help" }, { "/html", "help" }, { "/jifen", "help" }, { "/pay", "pay" } };

	private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>");
	private static final Pattern TEXT = Pattern.compile("<p>([^<]*)</p>");

	static void register() {
		Server.add("alertshare", new Handler() {
			public JsonElement answer(Call c) {
				String html;
				URI uri;
				try {
					uri = new URI(c.get("url", ""));
					String kind = kind(String.valueOf(uri.getHost()), uri.getPath());
					html = kind == null ? null : file(kind);
				} catch (Exception e) {
					html = null;
					uri = null;
				}
				if (html == null) {
					return Reply.fail(1, "分享的页面不存在");
				}
				JsonObject data = new JsonObject();
				data.addProperty("title", find(TITLE, html));
				data.addProperty("content", find(TEXT, html));
				data.addProperty("pic", "http://" + uri.getHost() + "/img/share.png");
				data.addProperty("url", c.get("url"));
				return Reply.ok(data);
			}
		});
	}

	/** The page of a request without a method name, or null when its path is no page. */
	static byte[] page(Call c) throws IOException {
		String kind = "GET".equals(c.verb) ? kind(c.host, c.path) : null;
		String html = kind == null ? null : file(kind);
		if (html == null) {
			return null;
		}
		if (kind.equals("history")) {
			html = html.replace("{rows}", history(c));
		} else if (kind.equals("pay")) {
			html = html.replace("{order}", order(c));
		}
		return html.getBytes("UTF-8");
	}

	/** "/" is the mall's home, or the VIP home on the vip host. */
	private static String kind(String host, String path) {
		if (path == null || path.length() <= 1) {
			return host.startsWith("vip.") ? "vip" : "mall";
		}
		for (String[] k : KINDS) {
			if (path.equals(k[0]) || path.startsWith(k[0] + "/")) {
				return k[1];
			}
		}
		return null;
	}

	private static String file(String kind) throws IOException {
		File dir = new File(new File(System.getProperty("server.data", "stubs/server/data.json")).getParentFile(), "pages");
		File f = new File(dir, kind + ".html");
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : null;
	}

	private static String find(Pattern p, String html) {
		Matcher m = p.matcher(html);
		return m.find() ? m.group(1) : "";
	}

	/** The rows of the signed-in user's records of the datatag (8: height and weight). */
	private static String history(Call c) {
		JsonObject u = Server.store().userByToken(c.get("token"));
		if (u == null) {
			return "<li>请先登录</li>";
		}
		StringBuilder rows = new StringBuilder();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		synchronized (Server.store()) {
			for (JsonElement e : Server.store().table("threads")) {
				JsonObject t = e.getAsJsonObject();
				if (t.has("orig_content") && t.has("datatag") && t.get("userid").getAsString().equals(u.get("userid").getAsString())
						&& t.get("datatag").getAsString().equals(c.get("datatag", "8"))) {
					JsonObject v = JsonParser.parseString(t.get("orig_content").getAsString()).getAsJsonObject();
					rows.append("<li>").append(day.format(new Date(t.get("time").getAsLong()))).append(" 身高")
							.append(v.has("shengao") ? v.get("shengao").getAsString() : "-").append("厘米 体重")
							.append(v.has("tizhong") ? v.get("tizhong").getAsString() : "-").append("公斤</li>");
				}
			}
		}
		return rows.length() == 0 ? "<li>还没有记录</li>" : rows.toString();
	}

	/** The signed-in user's order of a paid knowledge item (skill_id): payment answers unpaid. */
	private static String order(Call c) {
		if (Server.store().userByToken(c.get("token")) == null) {
			return "请先登录";
		}
		JsonObject skill = Server.store().find("skills", "id", c.get("skill_id", ""));
		if (skill == null) {
			return "知识不存在";
		}
		return "《" + skill.get("title").getAsString() + "》 ￥" + skill.get("reward_val").getAsString() + "：暂不支持支付，订单未支付";
	}
}
