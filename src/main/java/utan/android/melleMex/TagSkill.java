/*
 * Lists the skills for one tag, or for a search keyword when the type extra is search, paging by
 * the list size and assuming pages of ten rows. MyThread fetches a page at the current offset into
 * m_strjobj and signals mHandler, which on the UI thread hides the loading bar and either parses
 * the rows into TagSkillContents or finishes on an empty reply. Scrolling to the bottom of a full
 * page starts the next fetch, and tapping a row either returns the skill through MamabAdmin's
 * static fields or opens its detail screen.
 */
package utan.android.melleMex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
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

public class TagSkill extends BaseActivity implements AbsListView.OnScrollListener,
		View.OnClickListener {
	private Button m_btback;
	private ListView TagSkillList;
	private TextView m_tvtitle;
	private ArrayList<HashMap<String, Object>> TagSkillContents;

	/**
	 * Row count before the latest page request; paging expects the list to reach this plus 10.
	 */
	private int ShowInformationNumber = 0;
	private int offset = 0;
	private int firstItem;
	private int lastItem;
	/**
	 * First visible row when the next page was requested, restored after the adapter is rebuilt.
	 */
	private int position = 0;
	private ProgressBar pulldown_loading;
	private RelativeLayout mrelative;
	private RelativeLayout pulldown_relative;
	private TextView mdownload;
	private String tagname = null;
	private String m_strjobj = null;
	private String search = null;
	private String path = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, which fixes the window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tagskill);
		m_btback = (Button) findViewById(R.id.Back_TagSkill);
		TagSkillList = (ListView) findViewById(R.id.List_TagSkill);
		m_tvtitle = (TextView) findViewById(R.id.TitleHeader_TagSkill);

		TagSkillContents = new ArrayList<HashMap<String, Object>>();
		pulldown_relative = (RelativeLayout) findViewById(R.id.pulldown_relative);
		pulldown_loading = (ProgressBar) findViewById(R.id.pulldown_loading);
		mdownload = (TextView) findViewById(R.id.pulldown_text);
		// The extras must be present; path is also required, since row clicks call path.equals on
		// it.
		tagname = getIntent().getExtras().getString("tagname");
		search = getIntent().getExtras().getString("type");
		path = getIntent().getExtras().getString("path");

		if (tagname != null) {
			m_tvtitle.setText(tagname);
		}
		show();
		MyThread mt = new MyThread();
		mt.start();
		m_btback.setOnClickListener(this);
		TagSkillList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int row,
					long id) {
				// The selection travels in MamabAdmin's static fields; the result Intent itself
				// carries no data.
				if (path.equals("SearchActivity2")) {
					Intent toproductdetail = new Intent();
					MamabAdmin.skillid = (String) TagSkillContents.get(row)
							.get("skillid");
					MamabAdmin.skillavatar = (String) TagSkillContents.get(
							row).get("avatar");

					Log.v("TagSkill skilled", MamabAdmin.skillid);
					Log.v("TagSkill avatar", MamabAdmin.skillavatar);
					TagSkill.this.setResult(RESULT_OK, toproductdetail);
					TagSkill.this.finish();
				} else {
					Intent toshangchangdetail = new Intent();
					// The id string is parsed to int, so a non-numeric id throws
					// NumberFormatException.
					toshangchangdetail.putExtra("com.sylalin.app.intent.extra.skillid", Integer
							.parseInt((String) TagSkillContents.get(row).get(
									"skillid")));
					toshangchangdetail.setClass(TagSkill.this,
							ShanchangDetail.class);
					startActivity(toshangchangdetail);
				}
			}
		});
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

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismiss();
			switch (msg.what) {
			case 1:
				jsonurl();
				break;
			case 2:
				Toast.makeText(TagSkill.this, "网络连接失败!", Toast.LENGTH_LONG)
						.show();
				// This also happens when a later page fails, closing the list the user was
				// scrolling.
				TagSkill.this.finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Appends the page's rows and sets a fresh adapter over the whole list. getString followed by
	 * new JSONObject accepts data sent either as an object or as JSON text.
	 */
	private void jsonurl() {// json解析
		try {
			JSONObject jobj = new JSONObject(m_strjobj);
			String data = jobj.getString("data");
			JSONObject jobjData = new JSONObject(data);
			JSONArray jsonarraySkills = jobjData.getJSONArray("skills");
			int Count = jsonarraySkills.length();
			// An empty page changes nothing, and since the list then stays short of
			// ShowInformationNumber + 10, no further page is requested.
			if (Count > 0) {
				for (int i = 0; i < Count; i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					// A missing key throws JSONException and ends the loop; rows added before it
					// stay in TagSkillContents without a new adapter.
					JSONObject jp = (JSONObject) jsonarraySkills.get(i);
					String m_skillid = jp.getString("id");
					String m_avatar = jp.getString("minipic");
					String m_title = jp.getString("title");
					String m_applaud = jp.getString("love_cnt");
					String m_endorse = jp.getString("like_cnt");
					String m_neutral = jp.getString("generic_cnt");
					String m_oppose = jp.getString("dislike_cnt");

					map.put("avatar", m_avatar);
					map.put("title", m_title);
					map.put("applaud", m_applaud);
					map.put("endorse", m_endorse);
					map.put("neutral", m_neutral);
					map.put("oppose", m_oppose);
					map.put("skillid", m_skillid);
					TagSkillContents.add(map);
				}
				final MySimpleAdapter TagSkillAdapter = new MySimpleAdapter(
						TagSkill.this, TagSkillContents,
						R.layout.tagskillitem_noraml, new String[] { "avatar",
								"title", "applaud", "endorse", "neutral",
								"oppose" },
						new int[] { R.id.Avatar_TagSkill, R.id.Title_TagSkill,
								R.id.Applaud_TagSkill, R.id.Endorse_TagSkill,
								R.id.Neutral_TagSkill, R.id.Oppose_TagSkill });
				TagSkillList.setAdapter(TagSkillAdapter);
				TagSkillList.setOnScrollListener(TagSkill.this);
				TagSkillList.setSelection(position);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// One past the last visible row, so with rows 0 to 9 on screen it is 10.
		lastItem = firstVisibleItem + visibleItemCount;
		firstItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// load the next page once the last item of the current page is visible
		if (lastItem == ShowInformationNumber + 10
				&& scrollState == 0) {
			ShowInformationNumber = TagSkillContents.size();
			offset = TagSkillContents.size();

			show();
			position = firstItem;
			Thread th = new MyThread();
			th.start();
		} else if (firstItem == 0 && scrollState == 0) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Back_TagSkill:
			TagSkill.this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on its own thread and hands its result to mHandler by message, so parsing and list
	 * updates happen on the UI thread.
	 */
	class MyThread extends Thread {
		@Override
		public void run() {
			if (search != null && search.equals("search")) {
				m_strjobj = HttpGetPost.sendPost(
						MamabAdmin.connection0,
						"requestMethod=Skill.search"
								+ "&k=" + tagname + "&offset=" + offset);
			} else {
				m_strjobj = HttpGetPost.sendPost(MamabAdmin.connection0,
						"requestMethod=Skill.tag" + "&tag="
								+ tagname + "&offset=" + offset);
			}
			Message message = new Message();
			// A null or empty reply sends 2, which closes the screen.
			if (m_strjobj != null && !m_strjobj.equals("")) {
				message.what = 1;
			} else {
				message.what = 2;
			}
			mHandler.sendMessage(message);
		}
	}
}
