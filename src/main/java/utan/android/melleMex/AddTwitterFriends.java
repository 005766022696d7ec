/*
 * Shows a checkable list of friends fetched from a server for the account type passed in the
 * launching intent's "type" extra. onCreate starts MyThread and shows the loading bar. The worker
 * stores the raw reply in m_strjobj and posts message 1 (non-empty reply) or 2 (null or empty) to
 * mHandler. Message 1 hides the bar and lets jsonurl turn the reply into maps for
 * AddTwitterFriendsAdapter. Message 2 shows a toast and closes the screen. Tapping a row toggles
 * its checkbox and records the state in the adapter's static selection map.
 */
package utan.android.melleMex;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

public class AddTwitterFriends  extends BaseActivity implements View.OnClickListener{

	// create MamabAdmin
	MamabAdmin mamabAdmin = null;
	private Button m_btback;
	private ListView addtwitterfriendslist;
	private ArrayList<HashMap<String, Object>> list;
	private String postParams;
	private AddTwitterFriendsAdapter mAdapter;
	private ProgressBar pulldown_loading ; 
	private TextView mdownload; 
	private RelativeLayout pulldown_relative;
	/**
	 * Written by MyThread and read by jsonurl only after message 1 arrives on the main thread.
	 */
	private String m_strjobj;
	private String type = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addtwitterfriends);
		pulldown_relative = (RelativeLayout) findViewById(R.id.pulldown_relative);
	    pulldown_loading=(ProgressBar) findViewById(R.id.pulldown_loading);
	    mdownload=(TextView) findViewById(R.id.pulldown_text); 
		//获取管理类
		mamabAdmin = MamabAdmin.getInstance(AddTwitterFriends.this);
		addtwitterfriendslist=(ListView)findViewById(R.id.List_AddTwitterFriends);
		m_btback = (Button)findViewById(R.id.Back_AddTwitterFriends);
		
		list = new ArrayList<HashMap<String, Object>>();
		// Any type other than "sina" selects the second request method, including unexpected
		// values.
		type = getIntent().getExtras().getString("type");
		if(type.equals("sina"))
			postParams = "requestMethod=Oauth.weibo.getfriends";
		else 
			postParams = "requestMethod=Oauth.qqwb.getfriends";	
		
		// mHandler runs on the main thread, so its messages are handled only after onCreate
		// returns; show() therefore always runs before dismiss().
		new MyThread().start();
		show();
		//添加事件
		m_btback.setOnClickListener(this);
		addtwitterfriendslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Each row view must carry a ViewHolder tag; the selection map is keyed by list
				// position.
				ViewHolder holder = (ViewHolder) view.getTag();
				holder.cb.toggle();
				AddTwitterFriendsAdapter.getIsSelected().put(position, holder.cb.isChecked());
			}
		});
	}//end onCreate
	
	public void show(){
		pulldown_relative.setVisibility(View.VISIBLE);
	    mdownload.setText("加载中");
	    pulldown_loading.setVisibility(View.VISIBLE);
	}
	
	public void dismiss(){
		pulldown_relative.setVisibility(View.GONE);
	    mdownload.setText("");
	    pulldown_loading.setVisibility(View.GONE);
	}
	
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views and call
	 * finish().
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
			case 1:
			{
				dismiss();
				jsonurl();
			}
			break;
			case 2:
			{
				dismiss();
				Toast.makeText(AddTwitterFriends.this, "网络连接失败!", Toast.LENGTH_LONG).show();
				finish();
			}
			break;
			}
		}
	};
    
	class MyThread extends Thread
    {
    	public void run()
    	{
    		 m_strjobj = HttpGetPost.sendPost(MamabAdmin.connection, postParams);
			
			Message message = new Message();	
			// Both null and "" count as a failed request.
			if(m_strjobj != null && !m_strjobj.equals(""))
			{
				message.what = 1;
			}
			else
			{
				message.what = 2;
			}
			mHandler.sendMessage(message);
    	}
    }
	
	private void	jsonurl()
	{
		try
		{
			// "data" is read as a string and parsed again, e.g. {"data":"{\"friends\":[...]}"};
			// getString also returns a nested object's text, so both forms parse.
			String temp = (new JSONObject(m_strjobj)).getString("data");
			
			JSONArray jsonarray = (new JSONObject(temp)).getJSONArray("friends");
			int len = jsonarray.length();

			// With zero friends the adapter is still set, over an empty list.
			if(len > 0)
			{
				for (int i = 0; i < len; i++)
				{
					HashMap<String, Object> mapp = new HashMap<String, Object>();
					//数据赋值
					JSONObject jp = (JSONObject)jsonarray.get(i);
					// getString throws when a key is absent, so a single friend lacking "headurl"
					// or "nick" sends the whole list to the catch block.
					String m_head = jp.getString("headurl");
					String m_nick = jp.getString("nick");
					mapp.put("avatar", m_head);
					mapp.put("name", m_nick);
					list.add(mapp);
				}
			}
			mAdapter = new AddTwitterFriendsAdapter(list,this);
			addtwitterfriendslist.setAdapter(mAdapter);
		}
		catch (JSONException e)
		{
			// A parse error skips setAdapter and, as an empty reply does, closes the screen with
			// a toast.
			e.printStackTrace();
			Toast.makeText(AddTwitterFriends.this, "网络连接失败!", Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Back_AddTwitterFriends: 
			finish();
			break;
		default:
			break;
		}
	}

}
