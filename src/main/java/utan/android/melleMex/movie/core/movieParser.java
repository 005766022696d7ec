/*
 * Turns JSON response strings into lists of movie and photo entities through one lazily created
 * shared instance. Both parsers rewrite escaped surrogate sequences, accept the payload only when
 * the status is 0, and read their array from "data", falling back to a "list" array. Each array
 * element becomes one entity. The photo parser also marks a photo as selected when its small URL
 * matches an entry in the shared Constants.sel_photo collection.
 */
package utan.android.melleMex.movie.core;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import utan.android.melleMex.constants.Constants;
import utan.android.melleMex.movie.entity.movieEntity;
import utan.android.melleMex.movie.entity.photoEntity;

public class movieParser {
	private static volatile movieParser instance;
	
	/**
	 * Double-checked creation: the volatile field lets callers skip the lock once it is set, and
	 * the second null test inside the lock stops two threads from each building an instance.
	 */
	public static movieParser getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new movieParser();
                }
            }
        }
        return instance;
    }
	public List<movieEntity> moviesJsonParser(String data) {
		List<movieEntity> mData = new ArrayList<movieEntity>();
		if (data != null) {
			try {
				String json = data.replaceAll("\\\\ud", "_ud");
				JSONObject jsonData = new JSONObject(json);
				// optInt yields 0 when "status" is missing, so a response without it is parsed as
				// a success.
				if (jsonData.optInt("status") == 0) {
					JSONObject jsonObject = jsonData.optJSONObject("data");						
					JSONArray jData = jsonObject.optJSONArray("movie");
					if (jData == null) {
						jData = jsonObject
								.optJSONArray("list");
					}
					if (jData != null && jData.length() >= 1) {
						for (int i = 0; i < jData.length(); i++) {
							// getInt and getString throw on a missing or mistyped field; the catch
							// then ends parsing, and the movies already added are still returned.
							JSONObject itemJson = jData.optJSONObject(i);
							movieEntity itemData = new movieEntity();
							itemData.set_id(itemJson.getInt("id"));
							itemData.set_thread_id(itemJson.getInt("thread_id"));
							itemData.set_user_id(itemJson.getInt("user_id"));
							itemData.set_title(itemJson.getString("title"));
							itemData.set_small_url(itemJson.getString("small_url"));
							mData.add(itemData);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mData;
	}

	/**
	 * Unlike the movie parser, this returns null for null input, a non-zero status or any
	 * exception, and an empty list when the status is 0 but no items exist.
	 */
	public List<photoEntity> photosJsonParser(String data) {
		List<photoEntity> mData = new ArrayList<photoEntity>();
		if (data != null) {
			try {
				String json = data.replaceAll("\\\\ud", "_ud");
				JSONObject jsonData = new JSONObject(json);
				if (jsonData.optInt("status") == 0) {
					JSONObject jsonObject = jsonData.optJSONObject("data");										
					JSONArray jData = jsonObject.optJSONArray("photos");
					if (jData == null) {
						jData = jsonObject
								.optJSONArray("list");
					}
					if (jData != null && jData.length() >= 1) {
						for (int i = 0; i < jData.length(); i++) {
							JSONObject itemJson = jData.optJSONObject(i);
							photoEntity itemData = new photoEntity();
							itemData.set_id(itemJson.getInt("id"));
							itemData.set_user_id(itemJson.getInt("user_id"));
							itemData.set_baby_date_1(itemJson.getLong("baby_date_1"));
							itemData.set_baby_date_2(itemJson.getLong("baby_date_2"));
							itemData.set_baby_month(itemJson.getInt("baby_month"));
							final String small_url =  itemJson.getString("small_url");		
							// A photo counts as selected when any entry in the shared list has an
							// equal small URL.
							for(photoEntity photo : Constants.sel_photo){
								if(small_url.equals(photo.get_small_url())){
									itemData.set_select(true);
								}
							}
							itemData.set_small_url(small_url);							
							itemData.set_big_url(itemJson.getString("big_url"));
							itemData.set_pic_title(itemJson.getString("pic_title"));
							itemData.set_add_time(itemJson.getInt("add_time"));							
							itemData.set_photo_time(itemJson.getInt("photo_time"));	
							
							itemData.set_id(itemJson.getInt("id"));
							itemData.set_pic_title(itemJson.getString("pic_title"));
							itemData.set_small_url(itemJson.getString("small_url"));
							mData.add(itemData);
						}
					}
					return mData;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
