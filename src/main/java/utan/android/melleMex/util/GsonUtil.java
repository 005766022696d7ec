package utan.android.melleMex.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON to objects with Gson.
 */
public class GsonUtil {

	private static final Gson GSON = new Gson();

	/**
	 * The object read from the JSON text, or null when the text does not fit the class.
	 */
	public static <T> T fromJson(String json, Class<T> cls) {
		try {
			return GSON.fromJson(json, cls);
		} catch (JsonParseException e) {
			return null;
		}
	}
}
