/*
 * Part of the server stand-in (see Server): the experts tab. Banners, speaker lines and sorts are
 * the tables "expert_banners", "expert_speakers" and "expert_sorts"; hot questions are rows of
 * "questions", each answered by the expert user answer_uid, paged by the id of the last one seen.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
			page.add(o);
		}
		return page;
	}
}
