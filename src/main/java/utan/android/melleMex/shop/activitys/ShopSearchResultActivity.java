/*
 * Shows search results for the search_key extra as a product grid. initView starts MyThread, which
 * posts the keyword to the Skill.price request and parses data.skills into maps keyed skillid,
 * avatar_product, price_product and info_product. It then messages the handler, which hides the
 * loading bar and binds a new MySimpleAdapter on the UI thread. Tapping a cell opens
 * ShanchangDetail with that item's skillid. ExpertSortListAdapter draws tag buttons from
 * productlistcontent; a tap moves the highlight and runs MyThread2, which repeats the request for
 * that tag and replaces the grid rows. productgridlistcontent is shared by the worker threads and
 * the handler.
 */
package utan.android.melleMex.shop.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.HttpGetPost;
import utan.android.melleMex.MamabAdmin;
import utan.android.melleMex.MySimpleAdapter;
import utan.android.melleMex.R;
import utan.android.melleMex.ShanchangDetail;

public class ShopSearchResultActivity extends BaseActivity implements
		View.OnClickListener {
	private View bt_back;
	private TextView title;
	private String headtag = null,search_key;
	private int height, width, length, hgt;
	private RelativeLayout mrelative;
	private TextView mdownload;
	private String path = "";
	private TextView mtv_price, mtv_information;
	/**
	 * Tag rows keyed ItemText; initdata2 indexes them by the tapped button's id.
	 */
	ArrayList<HashMap<String, String>> productlistcontent;
	/**
	 * Grid rows; each value is a String, read back by key for binding and by skillid on tap.
	 */
	ArrayList<HashMap<String, Object>> productgridlistcontent;
	private ProgressBar pulldown_loading;
	private RelativeLayout pulldown_relative;
	private GridView productlist_mumbaby, productgridlist_mumbaby;
	private MamabAdmin mamabAdmin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_search_result);
		initData();
		initView();
	}

	private void initView() {
		bt_back = findViewById(R.id.bt_back);
		bt_back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText(search_key);

		pulldown_relative = (RelativeLayout) findViewById(R.id.pulldown_relative);
		pulldown_loading = (ProgressBar) findViewById(R.id.pulldown_loading);
		mdownload = (TextView) findViewById(R.id.pulldown_text);

		productgridlist_mumbaby = (GridView) findViewById(R.id.productgridlist);
		mtv_price = (TextView) findViewById(R.id.price_mumbaby);
		mtv_information = (TextView) findViewById(R.id.info_mumbaby);

		productlistcontent = new ArrayList<HashMap<String, String>>();
		productgridlistcontent = new ArrayList<HashMap<String, Object>>();
		mamabAdmin = MamabAdmin.getInstance(this);
		// The loading bar is shown before the thread starts and hidden only by the handler.
		show();
		new MyThread().start();
		productgridlist_mumbaby
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent toproductdetail = new Intent();
						toproductdetail
								.putExtra(
										"com.sylalin.app.intent.extra.skillid",
										Integer.parseInt((String) productgridlistcontent
												.get(position).get("skillid")));
						toproductdetail
								.setClass(ShopSearchResultActivity.this,
										ShanchangDetail.class);
						startActivity(toproductdetail);

					}
				});
	}

	private void initData() {
		search_key = getIntent().getExtras().getString("search_key");
	}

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

	class MyThread extends Thread {
		@Override
		public void run() {
			initdata();
		}
	}

	private void initdata() {
		String m_strjobj1 = HttpGetPost.sendPost(MamabAdmin.connection0,
				"requestMethod=Skill.price&tag=" + Uri.encode(search_key)
						+ "&offset=0");
		// A null response becomes "", which fails JSON parsing; the exception is caught, the grid
		// stays empty and the message below still hides the spinner.
		if (m_strjobj1 == null) {
			m_strjobj1 = "";
		}
		try {
			Log.v("++muying m_strjobj1 1", String.valueOf(m_strjobj1));
			JSONObject jobject = new JSONObject(m_strjobj1);
			String data = jobject.getString("data");
			jobject = new JSONObject(data);
			JSONArray jsonarray = jobject.getJSONArray("skills");
			int length = jsonarray.length(), i;
			JSONObject jp = null;
			JSONArray jsonarray1;
			String m_pic;
			HashMap<String, Object> map;
			for (i = 0; i < length; i++) {
				map = new HashMap<String, Object>();
				jp = (JSONObject) jsonarray.get(i);
				jsonarray1 = jp.getJSONArray("pic");
				// The first picture is used, falling back to minipic when the pic array is empty.
				if (jsonarray1.length() > 0) {
					m_pic = (String) jsonarray1.get(0);
				} else {
					m_pic = jp.getString("minipic");
				}
				map.put("skillid", jp.getString("id"));
				map.put("avatar_product", m_pic);
				// The price gets a yen sign, so "25" shows as "￥25".
				map.put("price_product", "￥" + jp.getString("price"));
				map.put("info_product", jp.getString("title"));
				productgridlistcontent.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The message is sent whether or not parsing worked, so the spinner always hides.
		Message msg = new Message();
		msg.what = 0;
		handler.sendMessage(msg);
	}

	/**
	 * Reads the tag at the index equal to the tapped button's id; getView sets that id to the row
	 * position, so id 2 gives the third tag.
	 */
	private void initdata2(View v) {
		String m_strjobj = HttpGetPost
				.sendPost(
						MamabAdmin.connection0,
						"requestMethod=Skill.price&tag="
								+ productlistcontent.get(((v.getId()))).get(
										"ItemText"));
		if (m_strjobj != null && !m_strjobj.equals("")) {
			JSONObject jobject = null;
			try {
				jobject = new JSONObject(m_strjobj);
				String data = jobject.getString("data");
				jobject = new JSONObject(data);
				JSONArray jsonarray = jobject.getJSONArray("skills");
				int length = jsonarray.length(), i;
				JSONObject jp = null;
				JSONArray jsonarray1;
				String m_pic;
				HashMap<String, Object> map;
				// The old rows are cleared only once the skills array is found; if parsing fails
				// before this, the grid keeps its previous rows.
				productgridlistcontent.clear();
				for (i = 0; i < length; i++) {
					map = new HashMap<String, Object>();
					jp = (JSONObject) jsonarray.get(i);
					jsonarray1 = jp.getJSONArray("pic");
					if (jsonarray1.length() > 0) {
						m_pic = (String) jsonarray1.get(0);
					} else {
						m_pic = jp.getString("minipic");
					}
					map.put("skillid", jp.getString("id"));
					map.put("avatar_product", m_pic);
					map.put("price_product", "￥" + jp.getString("price"));
					map.put("info_product", jp.getString("title"));
					productgridlistcontent.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// On an empty or null response the grid is left as it was, and the message below still
			// hides the spinner.
			// The toast is shown on the UI thread, so this thread needs no looper and ends.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ShopSearchResultActivity.this, "网络连接失败", Toast.LENGTH_LONG).show();
				}
			});
		}
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	/**
	 * Created with the activity on the main thread, so messages from the worker threads are
	 * handled on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading bar is hidden for every message; codes 0 and 1 both rebuild the adapter
			// over the same list.
			dismiss();
			switch (msg.what) {
			case (0):
			case (1):
				MySimpleAdapter productgridlistadapter = new MySimpleAdapter(
						ShopSearchResultActivity.this,
						productgridlistcontent, R.layout.mumbabyproductlistitem,
						new String[] { "avatar_product", "price_product",
								"info_product" }, new int[] {
								R.id.avatar_mumbaby, R.id.price_mumbaby,
								R.id.info_mumbaby });
				productgridlist_mumbaby.setAdapter(productgridlistadapter);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Binds tag rows as buttons; the first row starts highlighted to match highlightedId 0.
	 */
	public class ExpertSortListAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater = null;
		private ArrayList<HashMap<String, String>> list;

		public ExpertSortListAdapter(
				ArrayList<HashMap<String, String>> hotservicelist,
				Context context) {
			this.context = context;
			this.list = hotservicelist;
			this.inflater = LayoutInflater.from(context);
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

		private class SortButtonHolder {
			Button sortitem;
		}

		/**
		 * highlightedId holds the id of the highlighted button. It starts at 0 to match the first tag
		 * highlighted in getView.
		 */
		private int highlightedId = 0, currentposition = 0;
		private View tempview;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			currentposition = position;
			tempview = convertView;
			SortButtonHolder holder = null;
			if (convertView == null) {
				holder = new SortButtonHolder();
				convertView = inflater.inflate(R.layout.expertsquarelistitem,
						null);
				holder.sortitem = (Button) convertView
						.findViewById(R.id.ItemText_ExpertSquare);
				// The button id is the row position, which both the highlight lookup and initdata2
				// use as an index.
				holder.sortitem.setId((position));
				if (position == 0) {
					holder.sortitem.setBackgroundResource(R.drawable.tag_btn_on);
				}
				holder.sortitem.setText(list.get(position).get("ItemText"));
				convertView.setTag(holder);
			} else {
				holder = (SortButtonHolder) convertView.getTag();
			}
			// The tap listener is attached on every bind, for new and recycled rows alike.
			holder.sortitem.setOnClickListener(new sortitemlistener());
			return convertView;
		}

		class sortitemlistener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				// The previous highlight is found by id in the activity's view tree, then reset
				// before the tapped button takes the highlight.
				Button highlightedButton = (Button) ((Activity) context)
						.findViewById(highlightedId);
				highlightedButton.setBackgroundResource(R.drawable.tag_btn);
				v.setBackgroundResource(R.drawable.tag_btn_on);
				highlightedId = (v.getId());
				// The loading bar shows before the worker starts; the handler hides it.
				show();
				new MyThread2(v).start();
			}
		}
	}

	class MyThread2 extends Thread {
		private View v;

		/**
		 * The tapped view is kept so initdata2 can read its id on the worker thread.
		 */
		public MyThread2(View v) {
			this.v = v;
		}

		@Override
		public void run() {
			initdata2(v);
		}
	}

}
