/*
 * Part of the server stand-in (see Server): the mall pieces of the start (the two product tabs of
 * index.getListOfVouchPartOne, from the table "products" by their tab; special.getUpdateAlert, whether
 * they changed after the lastTime that the app last got) and payment, which answers unpaid: no order
 * can be paid here.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;

public class MallMethods {
	static void register() {
		Server.add("index.getListOfVouchPartOne", new Handler() {
			public JsonElement answer(Call c) {
				JsonObject conf = Server.store().config().getAsJsonObject("mallTabs");
				JsonObject data = new JsonObject();
				data.add("presalePicurl", conf.get("presalePicurl"));
				data.add("tabOne", tab(conf.get("tabOne").getAsString(), 1));
				data.add("tabTwo", tab(conf.get("tabTwo").getAsString(), 2));
				return Reply.ok(data);
			}
		});
		// the specials are as the start data set them, from the start of the server
		final long changed = new Date().getTime();
		Server.add("special.getUpdateAlert", new Handler() {
			public JsonElement answer(Call c) {
				long last = 0;
				try {
					last = Long.parseLong(c.get("lastTime", "0"));
				} catch (NumberFormatException e) {
					// none yet
				}
				JsonObject data = new JsonObject();
				data.addProperty("isUpdate", last < changed ? 1 : 0);
				data.addProperty("lastTime", changed);
				return Reply.ok(data);
			}
		});
		Handler unpaid = new Handler() {
			public JsonElement answer(Call c) {
				return Reply.fail(1, "暂不支持支付，订单未支付");
			}
		};
		Server.add("Pay.buyvip", unpaid);
	}

	private static JsonObject tab(String title, int tab) {
		JsonArray list = new JsonArray();
		for (JsonObject p : Server.store().rows("products", "tab", String.valueOf(tab))) {
			list.add(p.deepCopy());
		}
		JsonObject o = new JsonObject();
		o.addProperty("title", title);
		o.add("productList", list);
		return o;
	}
}
