package utan.android.melleMex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Rows of the old chat screen; each message is drawn with its own layout.
 */
public class ChatMsgViewAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ChatMsgEntity> list;

	public ChatMsgViewAdapter(Context context, ArrayList<ChatMsgEntity> list) {
		mContext = context;
		this.list = list;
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
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return list.get(position).getLayoutId() == R.layout.chat_say_me_item ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsgEntity entity = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(entity.getLayoutId(), parent, false);
		}
		((TextView) convertView.findViewById(R.id.name_chat)).setText(entity.getName());
		((TextView) convertView.findViewById(R.id.time_chat)).setText(entity.getDate());
		((TextView) convertView.findViewById(R.id.content_chat)).setText(entity.getText());
		ImageLoader.getInstance().displayImage(entity.getAvatar(), (ImageView) convertView.findViewById(R.id.avatar_chat));
		return convertView;
	}
}
