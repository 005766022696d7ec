/*
 * Binds each friend map's name and avatar to a row and ticks the row's check box from a static map
 * of position to Boolean. Each constructor call replaces that map with one holding false for every
 * position, so the newest adapter's map is the one getIsSelected returns. getView only reads the
 * map, so a tick change shows once the row is bound again.
 */
package utan.android.melleMex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Weibo friends with a check box each ("avatar" and "name" of each map). The ticks are kept by
 * position in a map that the list screen reads and writes.
 */
public class AddTwitterFriendsAdapter extends BaseAdapter {

	/**
	 * Static, so it is shared by every instance; keys are list positions as they were at
	 * construction.
	 */
	private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	private ArrayList<HashMap<String, Object>> list;
	private Context context;

	public AddTwitterFriendsAdapter(ArrayList<HashMap<String, Object>> list, Context context) {
		this.list = list;
		this.context = context;
		// The map is replaced rather than cleared, so a map fetched earlier through getIsSelected
		// no longer drives the rows.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row carries its holder in the tag, so the three views are looked up only when
		// a row is inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.addtwitterfriends_item, parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.Avatar_AddTwitterFriends);
			holder.name = (TextView) convertView.findViewById(R.id.Name_AddTwitterFriends);
			holder.cb = (CheckBox) convertView.findViewById(R.id.Check_AddTwitterFriends);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> friend = list.get(position);
		holder.name.setText((String) friend.get("name"));
		ImageLoader.getInstance().displayImage((String) friend.get("avatar"), holder.avatar);
		// A position with no entry gives null, which this comparison shows as unchecked instead of
		// failing on unboxing.
		holder.cb.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
		return convertView;
	}
}
