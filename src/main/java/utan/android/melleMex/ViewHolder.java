package utan.android.melleMex;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one row of the Weibo friends list (AddTwitterFriendsAdapter).
 */
public class ViewHolder {
	public ImageView avatar;
	public TextView name;
	public CheckBox cb;
}
