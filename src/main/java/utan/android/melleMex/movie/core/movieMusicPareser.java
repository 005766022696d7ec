/*
 * Turns the JSON text of the bundled music list into music entities and shares one parser through
 * a lazily created singleton. A leading byte-order mark is stripped before parsing.
 */
package utan.android.melleMex.movie.core;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.helpers.DefaultHandler;

import utan.android.melleMex.movie.entity.musicEntity;
import utan.android.melleMex.util.StringUtils;

/**  
 * Description:model 数据转换类
 **/
public class movieMusicPareser extends DefaultHandler {
	private static volatile movieMusicPareser instance;
	final String ENTRY_TAG = "music";
	final String ENTRY_ID_TAG = "id";
	final String ENTRY_TITLE_TAG = "title";
	final String ENTRY_FILE_TAG = "file";

	/**
	 * Double-checked creation: the volatile field lets other threads see a fully built instance,
	 * and the lock lets only one thread create it.
	 */
	public static movieMusicPareser getInstance() {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new movieMusicPareser();
				}
			}
		}
		return instance;
	}

	public static final String removeBOM(String data) {
		if (StringUtils.isEmpty(data))
			return data;

		// Only one leading U+FEFF is removed; text that StringUtils reports as empty is returned
		// unchanged.
		if (data.startsWith("\ufeff")) {
			return data.substring(1);
		} else {
			return data;
		}
	}
	
	/**
	 * json解析 列表数据
	 * @param data
	 */
	public List<musicEntity> musicJsonParser(String data) {
		
		List<musicEntity> mData = new ArrayList<musicEntity>();
		if ((data == null)) {
			return mData;
		}
		try {
			JSONObject jsonObj = new JSONObject(removeBOM(data));
			JSONArray jData = jsonObj.optJSONArray("musics");
			if(jData == null|| jData.length() < 1) {
				return mData;
			}
			for (int i = 0; i < jData.length(); i++) {
				JSONObject itemJson = jData.optJSONObject(i);
				musicEntity itemData = new musicEntity();
				// file id title
				itemData.set_file(itemJson.getString(ENTRY_FILE_TAG));
				itemData.set_id(itemJson.getInt(ENTRY_ID_TAG));
				itemData.set_title(itemJson.getString(ENTRY_TITLE_TAG));
				mData.add(itemData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mData;
	}


	
}
