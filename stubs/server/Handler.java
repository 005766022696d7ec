/*
 * Part of the server stand-in (see Server): one method of the backend; answers the whole reply
 * body, mostly an envelope made by Reply.
 */
package server;

import com.google.gson.JsonElement;

public interface Handler {
	JsonElement answer(Call call);
}
