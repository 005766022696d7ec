/*
 * Part of the server stand-in (see Server): the baby movies. movie.allmovie lists the movies of
 * the table "movies" ({id, thread_id, user_id, title, small_url, music_id, movies (the frames as
 * JSON text)}), newest first, a page of size at a time, all or one user_id's; movie.userphotos lists
 * a user's photos of the table "movie_photos" ({id, user_id, baby_date_1 (seconds), small_url,
 * big_url, pic_title, add_time, photo_time}), newest first; movie.importphotos adds uploaded
 * pictures ("<upload id>#<seconds>", comma separated) to them; movie.uploadmovie keeps a movie and
 * posts it as a thread (thread_type 20) whose Thread.Detail (ThreadMethods) carries movie_content
 * and music_id.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MovieMethods {
	static final int MOVIE_THREAD = 20;

	static void register() {
		Server.add("movie.allmovie", new Handler() {
			public JsonElement answer(Call c) {
				String userId = c.get("user_id", "");
				List<JsonObject> all = new ArrayList<JsonObject>();
				JsonArray movies = Server.store().table("movies");
				for (int i = movies.size() - 1; i >= 0; i--) {
					JsonObject m = movies.get(i).getAsJsonObject();
					if (userId.length() == 0 || userId.equals("0") || userId.equals(ThreadMethods.str(m, "user_id"))) {
						all.add(m);
					}
				}
				JsonArray list = new JsonArray();
				for (JsonObject m : page(all, c)) {
					JsonObject o = new JsonObject();
					for (String key : new String[] { "id", "thread_id", "user_id", "title", "small_url" }) {
						o.add(key, m.get(key));
					}
					list.add(o);
				}
				JsonObject data = new JsonObject();
				data.add("movie", list);
				return Reply.ok(data);
			}
		});
		Server.add("movie.userphotos", new Handler() {
			public JsonElement answer(Call c) {
				List<JsonObject> mine = Server.store().rows("movie_photos", "user_id", c.get("user_id", ""));
				List<JsonObject> newest = new ArrayList<JsonObject>();
				for (int i = mine.size() - 1; i >= 0; i--) {
					newest.add(mine.get(i));
				}
				JsonArray list = new JsonArray();
				for (JsonObject p : page(newest, c)) {
					list.add(p);
				}
				JsonObject data = new JsonObject();
				data.add("photos", list);
				return Reply.ok(data);
			}
		});
		Server.add("movie.importphotos", new Handler() {
			public JsonElement answer(Call c) {
				String userId = c.get("user_id", "");
				int added = 0;
				for (String pic : c.get("pics", "").split(",")) {
					String[] idAndTime = pic.trim().split("#");
					if (idAndTime[0].length() == 0) {
						continue;
					}
					String url = Uploads.url(idAndTime[0]);
					long seconds = new Date().getTime() / 1000;
					if (idAndTime.length > 1) {
						try {
							seconds = Long.parseLong(idAndTime[1].trim());
						} catch (NumberFormatException e) {
							// keep now
						}
					}
					Server.store().table("movie_photos").add(photo(userId, url, seconds));
					added++;
				}
				if (added == 0) {
					return Reply.fail(2, "没有图片");
				}
				return Reply.ok();
			}
		});
		Server.add("movie.uploadmovie", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject u = c.user();
				if (u == null) {
					return Reply.notLoggedIn();
				}
				String title = c.get("title", "").trim();
				JsonArray frames;
				try {
					frames = new JsonParser().parse(c.get("movies", "")).getAsJsonArray();
				} catch (Exception e) {
					return Reply.fail(2, "影集内容有误");
				}
				if (title.length() == 0 || frames.size() == 0) {
					return Reply.fail(2, "影集内容有误");
				}
				Store s = Server.store();
				JsonObject t = new JsonObject();
				t.addProperty("id", s.nextId());
				t.addProperty("userid", ThreadMethods.str(u, "userid"));
				t.addProperty("content", title);
				JsonArray images = new JsonArray();
				images.add(c.get("showimgurl", ""));
				t.add("images", images);
				t.addProperty("thread_type", MOVIE_THREAD);
				t.addProperty("time", new Date().getTime());
				t.addProperty("visits", 0);
				t.addProperty("loves", 0);
				t.addProperty("area", ThreadMethods.str(u, "lbs_city"));
				s.table("threads").add(t);
				JsonObject m = new JsonObject();
				m.addProperty("id", s.nextId());
				m.add("thread_id", t.get("id"));
				m.addProperty("user_id", ThreadMethods.num(u, "userid"));
				m.addProperty("title", title);
				m.addProperty("small_url", c.get("showimgurl", ""));
				m.addProperty("music_id", c.getInt("music_id", 1));
				m.addProperty("movies", frames.toString());
				s.table("movies").add(m);
				JsonObject data = new JsonObject();
				data.add("thread_id", t.get("id"));
				return Reply.ok(data);
			}
		});
	}

	public static JsonObject photo(String userId, String url, long seconds) {
		JsonObject p = new JsonObject();
		p.addProperty("id", Server.store().nextId());
		p.addProperty("user_id", Integer.parseInt(userId.length() == 0 ? "0" : userId));
		p.addProperty("baby_date_1", seconds);
		p.addProperty("baby_date_2", seconds);
		p.addProperty("baby_month", 0);
		p.addProperty("small_url", url);
		p.addProperty("big_url", url);
		p.addProperty("pic_title", "");
		p.addProperty("add_time", (int) (new Date().getTime() / 1000));
		p.addProperty("photo_time", (int) seconds);
		return p;
	}

	/** The page (1-based) of size rows that the call asks for. */
	private static List<JsonObject> page(List<JsonObject> all, Call c) {
		int size = Math.max(1, c.getInt("size", 20));
		int from = (Math.max(1, c.getInt("page", 1)) - 1) * size;
		return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
	}
}
