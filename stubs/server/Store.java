/*
 * Part of the server stand-in (see Server): everything it stores, in memory. Start data comes from
 * data.json beside this file (property server.data, else stubs/server/data.json from the project
 * folder, else the class-path resource server/data.json); each top-level array of it is a table
 * that the handlers read and add to. Users, passwords and tokens, uploaded files, the names of
 * the methods called and the UDP trace packets are kept here too.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {
	private final JsonObject data;
	private final Map<String, JsonArray> tables = new HashMap<String, JsonArray>();
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final List<String> calls = new ArrayList<String>();
	private int nextId = 100000;
	private int traceCount;
	private byte[] lastTrace;

	public Store(JsonObject data) {
		this.data = data;
	}

	static JsonObject loadData() throws IOException {
		String name = System.getProperty("server.data", "stubs/server/data.json");
		InputStream in = new File(name).exists() ? new FileInputStream(name)
				: Store.class.getResourceAsStream("/server/data.json");
		if (in == null) {
			throw new IOException("server: no start data " + name);
		}
		try {
			return JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
		} finally {
			in.close();
		}
	}

	/** The "config" object of the start data. */
	public synchronized JsonObject config() {
		return data.getAsJsonObject("config");
	}

	/** A table of rows (objects), started from the array of that name in the start data. */
	public synchronized JsonArray table(String name) {
		JsonArray t = tables.get(name);
		if (t == null) {
			t = data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
			tables.put(name, t);
		}
		return t;
	}

	/** The first row whose key has the value (compared as text), or null. */
	public synchronized JsonObject find(String table, String key, String value) {
		for (JsonElement e : table(table)) {
			JsonObject row = e.getAsJsonObject();
			if (row.has(key) && !row.get(key).isJsonNull() && row.get(key).getAsString().equals(value)) {
				return row;
			}
		}
		return null;
	}

	/** Rows whose key has the value (compared as text). */
	public synchronized List<JsonObject> rows(String table, String key, String value) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : table(table)) {
			JsonObject row = e.getAsJsonObject();
			if (row.has(key) && !row.get(key).isJsonNull() && row.get(key).getAsString().equals(value)) {
				list.add(row);
			}
		}
		return list;
	}

	public synchronized int nextId() {
		return nextId++;
	}

	/** Adds a user with the account and password; the caller fills in the profile. */
	public synchronized JsonObject addUser(String account, String password) {
		JsonObject u = new JsonObject();
		String id = String.valueOf(nextId());
		u.addProperty("userid", id);
		u.addProperty("email", account);
		table("users").add(u);
		passwords.put(id, password);
		return u;
	}

	public synchronized JsonObject user(String userid) {
		return userid == null ? null : find("users", "userid", userid);
	}

	public synchronized JsonObject userByAccount(String account) {
		return account == null ? null : find("users", "email", account);
	}

	public synchronized JsonObject userByToken(String token) {
		return token == null ? null : user(tokens.get(token));
	}

	/** The password of a user; null for the users of the start data, who can't log in. */
	public synchronized String password(String userid) {
		return passwords.get(userid);
	}

	public synchronized void setPassword(String userid, String password) {
		passwords.put(userid, password);
	}

	/** A new token for the user (each log-in gets one; older ones stay valid). */
	public synchronized String newToken(String userid) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, userid);
		return t;
	}

	/** Keeps an uploaded file; answers its name under /upload/. */
	public synchronized String saveFile(byte[] bytes, String ext) {
		String name = nextId() + "." + ext;
		files.put(name, bytes);
		return name;
	}

	public synchronized byte[] file(String name) {
		return files.get(name);
	}

	synchronized void called(String method) {
		calls.add(method);
	}

	/** The names of the methods called so far, in order. */
	public synchronized List<String> calls() {
		return new ArrayList<String>(calls);
	}

	synchronized void trace(byte[] packet) {
		traceCount++;
		lastTrace = packet;
	}

	/** How many trace packets (UDP) arrived. */
	public synchronized int traceCount() {
		return traceCount;
	}

	/** The last trace packet: a 12-byte header (length, command, version), then the body. */
	public synchronized byte[] lastTrace() {
		return lastTrace;
	}
}
