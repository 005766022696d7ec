/*
 * Shows a one-row strip of tag buttons built from ShanchangDetail.jsonarray0 and, under it, a list
 * of skills for the selected tag, paged ten rows at a time from the server. onCreate builds the
 * strip with init and starts MyThread for the first tag. A tag tap resets the paging fields, bumps
 * loadGeneration and starts MyThread for that tag. Scrolling to the end of the list starts
 * MyThread2 for the next page. Worker threads pass their rows to deliver or their failures to
 * loadFailed; both run on the UI thread, drop results from a load older than the current
 * loadGeneration, and end by rebuilding the list or hiding the loading strip.
 */
package utan.android.melleMex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreDetail extends BaseActivity implements AbsListView.OnScrollListener,
		View.OnClickListener {
	private GridView mgv_moredetailgrid; // 每个列表分类
	private ListView mlv_moredetaillist; // 分类下的简略内容列表
	private Button m_btback;
	private TextView m_tvtitle;
	private String postParams;
	/**
	 * List size when the last page load began; onScrollStateChanged asks for another page once the
	 * bottom visible row reaches this plus 10.
	 */
	private int ShowInformationNumber = 0;
	/**
	 * Server offset for the next-page request in jsonurl2; set to the current list size when
	 * paging starts.
	 */
	private int offset = 0;
	private int firstItem;
	private int lastItem;
	/**
	 * Row restored with setSelection after the adapter is rebuilt, so appending a page keeps the
	 * user's scroll place; reset to 0 on a tag change.
	 */
	private int position = 0;
	/**
	 * Incremented on each tag tap; each load copies it when it starts, and its results are dropped
	 * if it has changed by the time they reach the UI thread. It is volatile so worker threads
	 * read the latest value.
	 */
	private volatile int loadGeneration = 0;
	private String tag = "电影";
	/**
	 * Current tag: set to the first tag by init and to the tapped tag by the click handler, shown
	 * as the title and used by jsonurl2 for later pages.
	 */
	private String m_title = null;
	private TextView mdownload;
	private JSONArray ja = null;
	private ProgressBar pulldown_loading;
	private RelativeLayout pulldown_relative;
	private String skillid;
	/**
	 * One map per tag under "ItemText"; a tag's index here is also its button id and grid
	 * position.
	 */
	ArrayList<HashMap<String, String>> moredetailgridlistcontent;
	/**
	 * Rows backing the skill list; changed only on the UI thread, in deliver and the tag click
	 * handler, and handed whole to each new list adapter.
	 */
	ArrayList<HashMap<String, Object>> moredetaillistcontent;
	private RelativeLayout mrelative;
	/**
	 * length and hgt are the grid column width and grid height in pixels, chosen by screen width
	 * in onCreate.
	 */
	private int length;
	private int hgt;
	private int width;
	private int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moredetail);
		mgv_moredetailgrid = (GridView) findViewById(R.id.MoreDetailGrid_MoreDetail);
		mlv_moredetaillist = (ListView) findViewById(R.id.DetailList_MoreDetail);
		m_btback = (Button) findViewById(R.id.Back_MoreDetail);
		m_tvtitle = (TextView) findViewById(R.id.info_moredetail);
		mlv_moredetaillist.setCacheColorHint(Color.TRANSPARENT);
		moredetailgridlistcontent = new ArrayList<HashMap<String, String>>();
		moredetaillistcontent = new ArrayList<HashMap<String, Object>>();
		m_btback.setOnClickListener(this);
		mlv_moredetaillist.setOnScrollListener(this);
		mlv_moredetaillist
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int row, long id) {
						Intent todetail = new Intent();
						todetail.setClass(MoreDetail.this,
								ShanchangDetail.class);
						// The row indexes moredetaillistcontent directly, because that list backs
						// the adapter. The "skillid" stored there is parsed to an int for the
						// detail screen.
						todetail.putExtra(
								"com.sylalin.app.intent.extra.skillid",
								Integer.parseInt(moredetaillistcontent.get(
										row).get("skillid").toString()));
						startActivity(todetail);
					}

				});
		// Screens 480 px wide or more get 110x70 tag cells, narrower ones 80x40; init sizes the
		// grid from these.
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		if (width >= 480) {
			length = 110;
			hgt = 70;
		} else {
			length = 80;
			hgt = 40;
		}
		pulldown_relative = (RelativeLayout) findViewById(R.id.pulldown_relative);
		pulldown_loading = (ProgressBar) findViewById(R.id.pulldown_loading);
		mdownload = (TextView) findViewById(R.id.pulldown_text);
		// Nothing is built or loaded when the tag array is null or empty.
		ja = ShanchangDetail.jsonarray0;
		if (ja != null && ja.length() > 0) {
			init();
			postParams = "requestMethod=Skill.tag&tag=" + tag
					+ "&offset=10";
			show();
			// A null view makes jsonurl request the first tag.
			Thread th = new MyThread(null);
			th.start();
		}
	}

	/**
	 * dismiss undoes this and is called whenever a load result or failure is handled.
	 */
	public void show() {
		pulldown_relative.setVisibility(View.VISIBLE);
		mdownload.setText("加载中");
		pulldown_loading.setVisibility(View.VISIBLE);
	}

	public void dismiss() {
		pulldown_relative.setVisibility(View.GONE);
		mdownload.setText("");
		pulldown_loading.setVisibility(View.GONE);
	}

	/**
	 * Fills the grid rows from the tag array and lays the grid out as a single row with one column
	 * per tag.
	 */
	public void init() {
		// 初始化grid
		if (ja.length() > 0) {
			for (int i = 0; i < ja.length(); i++) {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("ItemText",
							((JSONObject) (ja.get(i))).getString("tag"));
					moredetailgridlistcontent.add(map);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			m_title = moredetailgridlistcontent.get(0).get("ItemText");
			m_tvtitle.setText(m_title);
		}
		ExpertSortListAdapter moredetailgridlistadapter = new ExpertSortListAdapter(
				moredetailgridlistcontent, this);
		// The grid is made wide enough for every tag in one row: 4 tags of 110 px plus 5 px
		// spacing give 4 * 115 = 460 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				moredetailgridlistcontent.size() * (length + 5), hgt);
		mgv_moredetailgrid.setLayoutParams(params);
		mgv_moredetailgrid.setColumnWidth(length);
		mgv_moredetailgrid.setHorizontalSpacing(5);
		mgv_moredetailgrid.setStretchMode(GridView.NO_STRETCH);
		mgv_moredetailgrid.setNumColumns(moredetailgridlistcontent.size());
		mgv_moredetailgrid.setAdapter(moredetailgridlistadapter);
	}

	/**
	 * Each button's id is set to its position. The click handler uses that id to look up the tag
	 * and to find the previously highlighted button via highlightedId. highlightedId starts at 0, the first button.
	 */
	private class ExpertSortListAdapter extends BaseAdapter {
		private int highlightedId = 0;
		private int currentposition = 0;
		private View tempview;
		private LayoutInflater inflater = null;
		private Context context;
		private ArrayList<HashMap<String, String>> list;

		public ExpertSortListAdapter(
				ArrayList<HashMap<String, String>> list, Context context) {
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
			SortButtonHolder holder;
			// Id, text and initial highlight are set only when a row view is inflated; a recycled
			// view keeps the ones it got then.
			if (convertView == null) {
				holder = new SortButtonHolder();
				convertView = inflater.inflate(R.layout.expertsquarelistitem,
						null);
				holder.sortitem = (Button) convertView
						.findViewById(R.id.ItemText_ExpertSquare);
				holder.sortitem.setId(position);
				// Only position 0 starts highlighted, which matches highlightedId = 0.
				if (position == 0) {
					holder.sortitem
							.setBackgroundResource(R.drawable.tag_btn_on);
				}
				holder.sortitem.setText(list.get(position).get("ItemText"));
				convertView.setTag(holder);
			} else {
				holder = (SortButtonHolder) convertView.getTag();
			}
			// A new listener is attached on every call; all of them share the adapter's
			// highlightedId.
			holder.sortitem.setOnClickListener(new sortitemlistener());
			return convertView;
		}

		private class SortButtonHolder {
			Button sortitem;
		}

		/**
		 * Moves the highlight from the button with id highlightedId to the tapped one. It then resets
		 * paging and reloads page one for the new tag.
		 */
		class sortitemlistener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				Button highlightedButton = (Button) ((Activity) context)
						.findViewById(highlightedId);
				highlightedButton.setBackgroundResource(R.drawable.tag_btn);
				v.setBackgroundResource(R.drawable.tag_btn_on);
				highlightedId = v.getId();
				m_title = moredetailgridlistcontent.get(v.getId()).get(
						"ItemText");
				// Paging restarts from 0, and the list is emptied before the new load so the new
				// tag's rows are not appended to the old ones.
				ShowInformationNumber = 0;
				offset = 0;
				position = 0;
				// Makes any load still running for the previous tag discard its result in deliver
				// and loadFailed.
				loadGeneration++;
				moredetaillistcontent.clear();
				show();
				Thread th = new MyThread(v);
				th.start();
			}
		}
	}

	/**
	 * deliver calls this directly on the UI thread rather than through the message queue. Message
	 * 1 shows the current tag as title and builds a new adapter over all rows collected so far,
	 * with keys matching those jsonurl and jsonurl2 put into each row.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			dismiss();
			switch (msg.what) {
			case 1:
				m_tvtitle.setText(m_title);
				MySimpleAdapter2 moredetaillistadapter = new MySimpleAdapter2(
						MoreDetail.this, moredetaillistcontent,
						R.layout.moredetailitem, new String[] {
								"avatar_moredetail", "title_moredetail",
								"comment_moredetail" }, new int[] {
								R.id.avatar_moredetailitem,
								R.id.title_moredetailitem,
								R.id.comment_moredetailitem });
				mlv_moredetaillist.setAdapter(moredetaillistadapter);
				// Returns the list to the row that was first visible when the page load began,
				// since a new adapter starts at the top.
				mlv_moredetaillist.setSelection(position);
			}
		}
	};

	/**
	 * Runs jsonurl for the tag of view v, or for the first tag when v is null.
	 */
	class MyThread extends Thread {
		private View v;

		public MyThread(View v) {
			this.v = v;
		}

		public void run() {
			jsonurl(v);
		}
	}

	/**
	 * Runs jsonurl2 to fetch the next page of the current tag.
	 */
	class MyThread2 extends Thread {
		public MyThread2() {

		}

		public void run() {
			jsonurl2();
		}
	}

	/** jsonurl and jsonurl2 run on worker threads: their toasts are shown on the UI thread. */
	private void toast(final String text) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(MoreDetail.this, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	/** Shows text and hides the loading bar, unless a newer tag load has started since. */
	private void loadFailed(final String text, final int gen) {
		toast(text);
		runOnUiThread(new Runnable() {
			public void run() {
				// The check runs on the UI thread, where loadGeneration changes, so any tag tap
				// before this point is seen. Example of the reset below: a failed page at offset
				// 20 sets ShowInformationNumber to 10, so lastItem == 20 triggers the retry.
				if (gen != loadGeneration)
					return;
				dismiss();
				// A failed next page (offset > 0) puts back the load point, so the end retries it.
				if (offset > 0)
					ShowInformationNumber = offset - 10;
			}
		});
	}

	/** Appends rows on the UI thread and rebuilds the list, unless a newer tag load has started. */
	private void deliver(final ArrayList<HashMap<String, Object>> rows, final int gen) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (gen != loadGeneration)
					return;
				// Rows are added only here, all at once, so the list never shows part of a page.
				moredetaillistcontent.addAll(rows);
				mHandler.handleMessage(mHandler.obtainMessage(1));
			}
		});
	}

	/**
	 * Expects {"status", "msg", "data"}, where "data" is a JSON string holding a "skills" array.
	 * Rows are appended to moredetaillistcontent on the UI thread and then message 1 is handled.
	 */
	private void jsonurl(View v) {
		// These values live outside the loop, so when a field of an item fails to parse, that
		// field and the ones after it keep the previous item's values, or empty strings for the
		// first item.
		String id = "";
		String title = "";
		String comment_cnt = "";
		String minipic = "";
		// Copied before the network call so the result is judged against the generation in force
		// when this load began.
		final int gen = loadGeneration;
		// The first page always asks for offset 0; the tag comes from the grid row at the button's
		// id, or from row 0 when v is null.
		if (v == null)
			postParams = "requestMethod=Skill.tag&tag="
					+ moredetailgridlistcontent.get(0).get("ItemText")
					+ "&offset=0";
		else
			postParams = "requestMethod=Skill.tag&tag="
					+ moredetailgridlistcontent.get(v.getId()).get("ItemText")
					+ "&offset=0";
		try {
			// Blocking POST, which is why this runs on a worker thread.
			String m_strjobj = HttpGetPost
					.sendPost(MamabAdmin.connection0, postParams);

			if (m_strjobj != null && !m_strjobj.equals("")) {
				JSONObject jobj = new JSONObject(m_strjobj);
				String status = jobj.getString("status");
				String msgString = jobj.getString("msg");
				// Status "0" means success; any other status gets the generic failure text, while
				// a success whose data lacks "skills" shows the server's msg instead.
				if (status.equals("0")) {
					String data = jobj.getString("data");
					jobj = new JSONObject(data);
					JSONArray m_jsonDataArray;
					try {
						m_jsonDataArray = jobj.getJSONArray("skills");
					} catch (Exception e) {
						loadFailed(msgString, gen);
						return;
					}
					int length = m_jsonDataArray.length();
					ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < length; i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						try {
							JSONObject jp = (JSONObject) m_jsonDataArray.get(i);
							id = jp.getString("id");
							title = jp.getString("title");
							comment_cnt = jp.getString("comment_cnt");
							minipic = jp.getString("minipic");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						map.put("avatar_moredetail", minipic);
						map.put("title_moredetail", title);
						// The count follows a fixed prefix, e.g. a comment_cnt of "3" becomes
						// "评论3".
						map.put("comment_moredetail", "评论" + comment_cnt);
						map.put("skillid", id);
						rows.add(map);
					}
					deliver(rows, gen);
				} else {
					loadFailed("网络连接失败", gen);
				}
			} else {
				loadFailed("网络连接失败!", gen);
			}
		} catch (JSONException e) {
			// A response that is not JSON, lacks "status" or "msg", or has a "data" that is not a
			// JSON object string ends here with the failure text.
			e.printStackTrace();
			loadFailed("网络连接失败!", gen);
		}
	}

	/**
	 * Same flow as jsonurl for a later page: it requests m_title at the offset set by
	 * onScrollStateChanged, and takes the comment count from the length of each item's "comments"
	 * array instead of "comment_cnt".
	 */
	private void jsonurl2() {
		String id = "";
		String title = "";
		String comment_cnt = "";
		String minipic = "";
		final int gen = loadGeneration;
		postParams = "requestMethod=Skill.tag&tag=" + m_title + "&offset="
				+ offset;
		try {
			String m_strjobj = HttpGetPost
					.sendPost(MamabAdmin.connection0, postParams);
			if (m_strjobj != null && !m_strjobj.equals("")) {
				JSONObject jobj = new JSONObject(m_strjobj);
				String status = jobj.getString("status");
				String msgString = jobj.getString("msg");
				if (status.equals("0")) {
					String data = jobj.getString("data");
					jobj = new JSONObject(data);
					JSONArray m_jsonDataArray;
					try {
						m_jsonDataArray = jobj.getJSONArray("skills");
					} catch (Exception e) {
						loadFailed(msgString, gen);
						return;
					}
					int length = m_jsonDataArray.length();
					ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < length; i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						try {
							JSONObject jp = (JSONObject) m_jsonDataArray.get(i);
							id = jp.getString("id");
							title = jp.getString("title");
							// An item with three comments shows 3; an item without "comments"
							// keeps the previous item's count and picture.
							JSONArray comments = jp.getJSONArray("comments");
							comment_cnt = String.valueOf(comments.length());
							minipic = jp.getString("minipic");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						map.put("avatar_moredetail", minipic);
						map.put("title_moredetail", title);
						map.put("comment_moredetail", "评论" + comment_cnt);
						map.put("skillid", id);
						rows.add(map);
					}
					deliver(rows, gen);
				} else {
					loadFailed("网络连接失败", gen);
				}
			} else {
				loadFailed("网络连接失败!", gen);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			loadFailed("网络连接失败!", gen);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is routed here; it closes the screen.
		switch (v.getId()) {
		case R.id.Back_MoreDetail:
			finish();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// One past the last visible row: with rows 5-14 on screen, 5 + 10 = 15.
		lastItem = firstVisibleItem + visibleItemCount;
		firstItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A next page is asked for only when scrolling stops with lastItem exactly at
		// ShowInformationNumber + 10. After a first page of 10 rows, lastItem 10 matches 0 + 10,
		// so offset becomes 10 and the next trigger is 20. A page shorter than 10 leaves the list
		// below the next trigger, e.g. 17 rows against 20, so paging stops there.
		if ((lastItem == (ShowInformationNumber + 10))
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			ShowInformationNumber = moredetaillistcontent.size();
			offset = moredetaillistcontent.size();
			show();
			// Kept so mHandler can return to this row once the rebuilt adapter is set.
			position = firstItem;
			Thread th = new MyThread2();
			th.start();
		} else if (firstItem == 0
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
		}
	}
}
