package utan.android.melleMex;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpertSortListAdapter extends BaseAdapter {

	private Context context;
	private int highlightedId = 0, currentposition = 0;
	private View tempview;
	private LayoutInflater inflater = null;
	/*
	 * 数据
	 */
	private ArrayList<HashMap<String, String>> list;
	private ArrayList<HashMap<String, Object>> expertgridlistcontent;

	public ExpertSortListAdapter(ArrayList<HashMap<String, String>> list,
			Context context) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		currentposition = position;
		tempview = convertView;
		SortButtonHolder viewHolder = null;
		// Text, id and highlight are set for every row, whether it is inflated or recycled.
		if (convertView == null) {
			viewHolder = new SortButtonHolder();
			convertView = inflater.inflate(R.layout.expertsquarelistitem, null);
			viewHolder.sortitem = (Button) convertView
					.findViewById(R.id.ItemText_ExpertSquare);
			viewHolder.sortitem.setOnClickListener(new sortitemlistener());
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SortButtonHolder) convertView.getTag();

		}
		// The button's id is its row position, so the click listener can find the previous
		// selection through the activity's findViewById.
		viewHolder.sortitem.setId(position); 
		// The row whose id is highlightedId is highlighted; row 0 starts highlighted, matching highlightedId = 0.
		if (position == highlightedId) {
			viewHolder.sortitem.setBackgroundResource(R.drawable.tag_btn_on);
		} else {
			viewHolder.sortitem.setBackgroundResource(R.drawable.tag_btn);
		}
		viewHolder.sortitem.setText(list.get(position).get("ItemText"));
		return convertView;
	}

	/*
	 * 保存控件的实例
	 */
	private class SortButtonHolder {
		Button sortitem;
	}

	class sortitemlistener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The context must be an Activity. The listener un-highlights the button with id highlightedId,
			// highlights the clicked one, and remembers its id.
			Button highlightedButton = (Button) ((Activity) context)
					.findViewById(highlightedId);
			highlightedButton.setBackgroundResource(R.drawable.tag_btn);
			v.setBackgroundResource(R.drawable.tag_btn_on);
			highlightedId = v.getId();
		}
	}
}
