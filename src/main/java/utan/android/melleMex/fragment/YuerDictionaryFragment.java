/*
 * Shows a search box and an expandable list of hot tags, each group holding its child tags, all
 * fetched from the server. onActivityCreated binds the views, shows the loading bar and starts
 * MyThread, which posts the request, parses the JSON into groupData and childData, and then sends
 * mHandler message 0 on success or 2 on failure. The handler hides the loading bar and either
 * installs ExpandableAdapter and sizes the list to its rows, or shows a failure toast. The adapter
 * reads the two shared lists directly, so it is created only after the worker has filled them. A
 * child click, the search button and the keyboard search action each open TagSkill with a
 * "tagname" extra.
 */
package utan.android.melleMex.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.HttpGetPost;
import utan.android.melleMex.ImageFileCache;
import utan.android.melleMex.ImageMemoryCache;
import utan.android.melleMex.MamabAdmin;
import utan.android.melleMex.R;
import utan.android.melleMex.TagSkill;
import utan.android.melleMex.todayAdvise.modules.AdviseAction;

public class YuerDictionaryFragment extends Fragment implements
		View.OnClickListener {
	private static final String TAG = "YuerDictionaryFragment";
	private View view;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	URL[] thumb_u = new URL[10];
	Drawable[] thumb_d = new Drawable[10];

	private TextView mdownload;
	private ProgressBar pulldown_loading;
	private RelativeLayout pulldown_relative;
	private RelativeLayout mrelative;

	public List<Map<String, String>> groupData;
	public List<List<Map<String, Object>>> childData;
	private Button m_btnBack;
	private EditText m_editInput;
	private Button m_btnSearch;
	private ExpandableListView expanliListView;

	private AdviseAction mAdviseAction;
	private DisplayImageOptions options;
	MamabAdmin mamabAdmin = null;

	private LinearLayout pointLinear;
	private int focusedPointIndex = 0;

	private Gallery mGallery;

	private int[] galleryRes = null;
	private ImageFileCache fileCache;
	private ExecutorService executorService;
	private ImageMemoryCache memoryCache;
	private Map<String, ImageView> taskMap;
	private ImageView bt_close;
	private int scrollposition = 0;
	private ScrollView scrollView;
	/**
	 * Scrolls the outer ScrollView to its bottom; it is handed to scrollView.post so it runs later
	 * on the UI thread.
	 */
	private Runnable mScrollToBottom = new Runnable() {
		public void run() {
			scrollView.fullScroll(ScrollView.FOCUS_DOWN);
		}
	};

	/**
	 * Message 0 means the lists are filled and 2 means no tags were loaded. The loading bar is
	 * hidden for every message, and nothing else happens once the fragment has no activity,
	 * because the adapter and the toast both need it as their Context.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			dismiss();
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:

				ExpandableAdapter adapter = new ExpandableAdapter(
						getActivity());
				expanliListView.setAdapter(adapter);
				// The list sits inside a ScrollView, so its height is set to the sum of its rows
				// to show every row at once.
				setListViewHeightBasedOnChildren(expanliListView);
				break;
			case 2:
				Toast.makeText(getActivity(), "网络连接失败，请查看网络连接",
						Toast.LENGTH_LONG).show();
				dismiss();
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// 加载yuer_dictionary_searchactivity.xml对应的布局文件
		if (view == null) {
			// The inflated tree is kept in view, so later onCreateView calls return the same views
			// and findViewById in onActivityCreated finds the same widgets.
			view = inflater.inflate(R.layout.yuer_dictionary_searchactivity,
					null);
		}
		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mAdviseAction = new AdviseAction();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.shanchangdefault)
				.showImageForEmptyUri(R.drawable.shanchangdefault)
				.cacheInMemory().cacheOnDisc().build();
		// 绑定布局文件到相应的java代码

		scrollView = (ScrollView) view.findViewById(R.id.scroll2);
        scrollView.scrollTo(0, 0);
		expanliListView = (ExpandableListView) view
				.findViewById(R.id.search_expandableList);
		m_btnSearch = (Button) view.findViewById(R.id.search_btnsearch);

		m_editInput = (EditText) view.findViewById(R.id.search_input);

		setEditorActionListener();

		m_btnSearch.setOnClickListener(this);

		pulldown_relative = (RelativeLayout) view
				.findViewById(R.id.pulldown_relative);
		pulldown_loading = (ProgressBar) view
				.findViewById(R.id.pulldown_loading);
		mdownload = (TextView) view.findViewById(R.id.pulldown_text);

		mamabAdmin = MamabAdmin.getInstance(getActivity());
		// Sets up a pool of 10 threads, the memory and file image caches and the task map.
		LoadImage();

		expanliListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {

						Intent totagskill = new Intent();
						// The child's "child" text becomes the tag to open, keyed by the same
						// indices the adapter uses.
						totagskill.putExtra(
								"tagname",
								(String) childData.get(groupPosition)
										.get(childPosition).get("child"));// 传递搜索关键字
						totagskill.putExtra("path", "SearchActivity");
						totagskill.setClass(getActivity(),
								TagSkill.class);
						startActivity(totagskill);
						return true;
					}
				});

		// The bar is shown before the thread starts; mHandler hides it whichever message arrives.
		show();

		new MyThread().start();

	}

	// 设置选中的page改变背景
	public void changePointView(int cur) {
		pointLinear = (LinearLayout) view
				.findViewById(R.id.gallery_point_linear);
		// focusedPointIndex holds the index of the dot shown as focused. It moves only when both the old
		// and the new dot exist.
		View view = pointLinear.getChildAt(focusedPointIndex);
		View curView = pointLinear.getChildAt(cur);
		// If either index has no dot, for example cur past the last child, nothing changes. Moving
		// from 0 to 2 resets dot 0 to the plain drawable and marks dot 2 as focused.
		if (view != null && curView != null) {
			ImageView pointView = (ImageView) view;
			ImageView curPointView = (ImageView) curView;
			pointView.setBackgroundResource(R.drawable.page_indicator);
			curPointView.setBackgroundResource(R.drawable.page_indicator_focused);
			focusedPointIndex = cur;
		}
	}

	private void setValues() {

	}

	public void LoadImage() {
		// Called once from onActivityCreated; each call replaces the pool, caches and map with new
		// ones.
		executorService = Executors.newFixedThreadPool(10);
		memoryCache = new ImageMemoryCache();
		fileCache = new ImageFileCache();
		taskMap = new HashMap<String, ImageView>();
	}

	/**
	 * 显示进度条
	 */
	public void show() {
		pulldown_relative.setVisibility(View.VISIBLE);
		mdownload.setText("加载中");
		pulldown_loading.setVisibility(View.VISIBLE);

	}

	/**
	 * 结束进度条
	 */
	public void dismiss() {
		pulldown_relative.setVisibility(View.GONE);
		mdownload.setText("");
		pulldown_loading.setVisibility(View.GONE);

	}

	// 自定义ExpandableListViewAdapter适配器
	public class ExpandableAdapter extends BaseExpandableListAdapter {
		/**
		 * Group and child positions are indices into groupData and childData, so both lists must
		 * keep the same length and order.
		 */
		private LayoutInflater inflater;
		// 定义构造器，以取得looyout解析器
		public ExpandableAdapter(Context c) {
			inflater = LayoutInflater.from(c);

		}

		// 重写ExpandableListAdapter中的各个方法
		@Override
		public int getGroupCount() {
			return groupData.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childData.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupData.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childData.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are just positions, and hasStableIds below reports false to match.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}
		//设置一级列表视图的样式
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			
			// 取得布局文件对象
			View view = inflater.inflate(R.layout.find_groups, null);

			// 取得视图的属性
			TextView tv = (TextView) view.findViewById(R.id.find_group);
			
				// When groupData is null the row gets a toast, the loading bar is hidden and null
				// is returned.
				if (groupData != null) {
					// 设定视图属性值，内容从groupData中取得指定值
					tv.setText(groupData.get(groupPosition)
							.get("group"));
					ImageView mgroupimage = (ImageView) view
							.findViewById(R.id.find_groupimg);

					// 设定图片
					if (isExpanded == false) {
						mgroupimage.setBackgroundResource(R.drawable.table_cell_input);
					} else {
						mgroupimage.setBackgroundResource(R.drawable.table_cell_input);

					}
				} else {
					//没有数据的时候，做相应的提示
					Toast.makeText(getActivity(), "网络连接数据失败！",
							Toast.LENGTH_LONG).show();
					dismiss();
					view = null;
				}
			
			return view;

		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view = null;

			view = inflater.inflate(R.layout.find_childs, null);
			// 取得视图的属性并设定相应的属性内容
			TextView tv = (TextView) view.findViewById(R.id.find_child);
			tv.setText((String) childData.get(groupPosition)
					.get(childPosition).get("child"));
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Runs intiListData away from the UI thread because it makes a blocking network call.
	 */
	class MyThread extends Thread {

		@Override
		public void run() {
			intiListData();
		}
	}

	/**
	 * 从服务器加载热门标签及其子标签，并通知界面刷新
	 */
	public void intiListData() {

		// 设定分组所需数据
		groupData = new ArrayList<Map<String, String>>();
		// 设定分组的条目中的子条目的属性数据
		childData = new ArrayList<List<Map<String, Object>>>();

		int j = 0;

		int length1 = 0;
		// Posts requestMethod=Tag.hot; the reply string is parsed only when it is non-null.
		String m_strjobj = HttpGetPost.sendPost(MamabAdmin.connection0,
				"requestMethod=Tag.hot");
		if (m_strjobj != null && m_strjobj != "") {
			JSONObject json;
			try {
				json = new JSONObject(m_strjobj);
				// "data" is read as a string and parsed again. It holds "tags", an array of group
				// names, and "childtag", an object mapping each name to an array of child names.
				// For example, tags ["A","B"] with childtag {"A":["a1","a2"],"B":["b1"]} give
				// groupData [A, B] and childData [[a1, a2], [b1]].
				String data = json.getString("data");
				JSONObject json1 = new JSONObject(data);
				JSONArray jsonarray1 = json1.getJSONArray("tags");
				Map<String, String> curGroupMap;
				// length1 is set before the loop, so if a JSONException stops the loop partway,
				// the groups already added stay and message 0 is still sent.
				length1 = jsonarray1.length();
				for (int i = 0; i < length1; i++) {
					curGroupMap = new HashMap<String, String>();
					curGroupMap.put("group", (String) jsonarray1.get(i));

					// 获取父标签下所有子标签
					String childtag = json1.getString("childtag");
					JSONObject json2 = new JSONObject(childtag);
					JSONArray jsonarray2 = json2.getJSONArray((String) jsonarray1
							.get(i));
					Map<String, Object> curChildMap;
					List<Map<String, Object>> children;
					children = new ArrayList<Map<String, Object>>();

					for (j = 0; j < jsonarray2.length(); j++) {

						curChildMap = new HashMap<String, Object>();
						// Each child map also stores a view id under "img"; the adapter reads only
						// "child".
						curChildMap.put("img", R.id.find_childimg);
						curChildMap.put("child", (String) jsonarray2.get(j));

						children.add(curChildMap);
					}

					// Child list and group map are appended together so index i refers to the same
					// tag in both lists.
					childData.add(children);
					groupData.add(curGroupMap);

				}

			} catch (JSONException e) {
				e.printStackTrace();

			}
		}

		// an empty reply has no tags either, and gets the one failure message below
		if (length1 > 0) {
			// Message 0 tells the handler to create the adapter on the UI thread.
			Message msg = new Message();
			msg.what = 0;
			// 将组装好的消息发送出去
			mHandler.sendMessage(msg);
		} else {
			Message message = new Message();
			message.what = 2;
			mHandler.sendMessage(message);
		}

		// listview分组打开与关闭回调
		expanliListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			// Expanding the last group also posts a scroll to the bottom once for each other
			// group, so the opened children are brought into view.
			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapses every group apart from the expanded one, so only one group is kept
				// open at a time.
				for (int i = 0; i < groupData.size(); i++) {
					if (groupPosition != i) {
						//如果存在已展开的组，则将其关闭
						expanliListView.collapseGroup(i);
						//当前展开组为最后一组时，将页面拉至底部
						if(groupPosition == groupData.size()-1){
							 scrollView.post(mScrollToBottom);  
						}
					}
				}
			}
		});

		expanliListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
				// Recomputes the height after a collapse so the list shrinks back to its remaining
				// rows.
				setListViewHeightBasedOnChildren(expanliListView);
			}
		});

	}

	/**
	 * The ExpandableListView adapter lists the visible rows, groups plus the children of expanded
	 * groups. Each row is built and measured with unspecified size, and the heights are summed
	 * with one divider between each pair. For example, 3 rows of 60 px with a 2 px divider give
	 * 3×60 + 2×2 = 184 px. scrollposition becomes that height minus the last row's height, 184 −
	 * 60 = 124.
	 */
	public void setListViewHeightBasedOnChildren(ExpandableListView listView) {
		// 获取ExpandableListView的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {

			View listItem = listAdapter.getView(i, null, listView);

			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 计算所有子项的高度总和
			totalHeight += listItem.getMeasuredHeight();

		}

		// listView的高度=子项高度总和+分隔线的高度*(listView 的子项数目-1)
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		int index = listAdapter.getCount() - 1;
		// The new height is applied only when there is at least one row.
		if (index >= 0) {
			View listItem = listAdapter.getView(listAdapter.getCount()-1, null, listView);
			listItem.measure(0, 0);
			scrollposition = params.height- listItem.getMeasuredHeight();
			listView.setLayoutParams(params);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_close:
			bt_close.setVisibility(View.GONE);
			pointLinear.setVisibility(View.GONE);

			mGallery.setVisibility(View.GONE);

			break;
		// Search button; the same search runs from the keyboard through setEditorActionListener.
		case R.id.search_btnsearch:
			toSearchPage();
			break;
		default:
			break;
		}

	}

	/**
	 * 跳转至搜索页面
	 */
	private void toSearchPage() {
		Intent tosearch = new Intent();
		tosearch.putExtra("tagname", m_editInput.getText().toString());// 传递搜索关键字
		// "type" = "search" separates a typed search from a child-tag click, whose intent has no
		// "type" extra.
		tosearch.putExtra("type", "search");
		tosearch.putExtra("path", "SearchActivity");
		tosearch.setClass(getActivity(), TagSkill.class);
		startActivity(tosearch);
	}

	/**
	 * Writes a Properties file named loginstate.txt in the app's files area, holding the single
	 * entry "0" = "0".
	 */
	private void saveloginstate() {
		// 新建一个Properties对象
		Properties properties = new Properties();
		properties.put(String.valueOf(0), "0");
		try {
			FileOutputStream out = getActivity().openFileOutput(
					"loginstate.txt", Context.MODE_WORLD_WRITEABLE);
			properties.store(out, "");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void setEditorActionListener() {
		m_editInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;
				// IME action events may come with a null KeyEvent, so the Enter key is checked
				// only when an event exists. Returning true marks the action as handled.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) m_editInput
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					// Hides the keyboard before leaving this screen, using the window token of the
					// currently focused view.
					imm.hideSoftInputFromWindow(
							getActivity().getCurrentFocus()
									.getWindowToken(), 0);
					toSearchPage();

					flag = true;

				}
				return flag;

			}
		});

	}

}
