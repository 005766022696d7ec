/*
 * Part of the server stand-in (see Server): the reply envelope that the app's parsers read,
 * {"status":0,"msg":"...","data":...}, where status 0 is success.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class Reply {
	/** Status the app treats as "log in first". */
	public static final int NOT_LOGGED_IN = -4;

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	public static JsonObject ok(JsonElement data) {
		return envelope(0, "成功", data);
	}

	public static JsonObject ok() {
		return ok(new JsonObject());
	}

	public static JsonObject fail(int status, String msg) {
		return envelope(status, msg, new JsonPrimitive(""));
	}

	public static JsonObject notLoggedIn() {
		return fail(NOT_LOGGED_IN, "请先登录");
	}

	public static JsonObject envelope(int status, String msg, JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("msg", msg);
		o.add("data", data);
		return o;
	}

	public static String text(JsonElement e) {
		return GSON.toJson(e);
	}
}
