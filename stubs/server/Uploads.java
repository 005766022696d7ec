/*
 * Part of the server stand-in (see Server): file uploads (avatar, picture and post images, as a
 * multipart part or a bare body, to any address without a method name). Each file is kept and
 * answered with its id and address, as the upload parsers read them:
 * {"status":"success","info":{"id":..},"showPic":{"show":url,"show1":url}}.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public class Uploads {
	static JsonElement upload(Call call) {
		Store store = Server.store();
		JsonObject answer = new JsonObject();
		synchronized (store) {
			store.called("upload");
			for (Map.Entry<String, byte[]> f : call.files.entrySet()) {
				if (f.getValue().length == 0) {
					answer.addProperty("status", "fail");
					answer.addProperty("error", "上传的文件是空的");
					return answer;
				}
				JsonObject row = keep(call, f.getValue());
				String url = row.get("url").getAsString();
				JsonObject info = new JsonObject();
				info.add("id", row.get("id"));
				info.addProperty("url", url);
				JsonObject show = new JsonObject();
				show.addProperty("show", url);
				show.addProperty("show1", url);
				answer.addProperty("status", "success");
				answer.add("info", info);
				answer.add("showPic", show);
			}
		}
		return answer;
	}

	/** Keeps one uploaded file (a row {id, userid, url} of the table "uploads"). */
	public static JsonObject keep(Call call, byte[] bytes) {
		Store store = Server.store();
		String name = store.saveFile(bytes, ext(bytes));
		JsonObject row = new JsonObject();
		row.addProperty("id", Integer.parseInt(name.substring(0, name.indexOf('.'))));
		row.addProperty("userid", call.get("userid", ""));
		row.addProperty("url", call.origin() + "/upload/" + name);
		store.table("uploads").add(row);
		return row;
	}

	/** The last upload of a user (GET of the upload-info address with userid). */
	static JsonElement info(Call call) {
		Store store = Server.store();
		synchronized (store) {
			store.called("upload.info");
			List<JsonObject> mine = store.rows("uploads", "userid", call.get("userid", ""));
			if (mine.isEmpty()) {
				return Reply.fail(1, "没有上传的图片");
			}
			JsonObject last = mine.get(mine.size() - 1);
			JsonObject data = new JsonObject();
			data.add("id", last.get("id"));
			data.add("msg", last.get("url"));
			return Reply.ok(data);
		}
	}

	/** The address of an uploaded file: its id, or its url when given one. */
	public static String url(String idOrUrl) {
		if (idOrUrl == null || idOrUrl.startsWith("http")) {
			return idOrUrl;
		}
		JsonObject row = Server.store().find("uploads", "id", idOrUrl);
		return row == null ? idOrUrl : row.get("url").getAsString();
	}

	private static String ext(byte[] b) {
		if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') {
			return "png";
		}
		if (b.length > 3 && b[0] == 'G' && b[1] == 'I') {
			return "gif";
		}
		return "jpg";
	}
}
