/*
 * Shows one message thread and lets the user send text into it. onCreate reads the "threadid" and
 * "myid" extras, and when only a thread id is given, MyThread posts a Message.dialog request off
 * the UI thread and signals mHandler with what 1 for a non-empty reply or 2 otherwise. On 1 the
 * handler clears list and jsonurl turns data.messages into ChatMsgEntity rows behind a new
 * ChatMsgViewAdapter. Sending runs from MyOnclickListener through SendMessageTask, whose "0"
 * result appends the typed text locally and then empties the box. m_strjobj is written by the
 * worker thread and read by jsonurl on the main thread after the message arrives.
 */
package utan.android.melleMex;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sylalin.app.push.PsPushUserData;

import utan.android.melleMex.chat.action.ChatAction;
import utan.android.melleMex.util.StringUtils;

public class ChatActivity  extends BaseActivity  {

	private ListView chatlist = null;
	private Button messageButton;
	private EditText messageText;
	private String thread_id=null;
	private String my_id=null;
	private String postParams;
	private String m_strjobj;
	private String registerstring1;
	private String m_strjobj1;
	
	
	// RIdA: my own messages ("我"), RIdB: the other user's
	private int RIdA=R.layout.chat_say_me_item;
	private int RIdB=R.layout.chat_say_other_item;
	private String m_avatar;
	private static final String TAG="ChatActivity";
	private String picid="";
	private String picurl="";
	private ArrayList<ChatMsgEntity> list = new ArrayList<ChatMsgEntity>();
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatactivity);
		chatlist=(ListView) findViewById(R.id.List_Chat);
		messageButton=(Button) findViewById(R.id.Send_Chat);
		messageText=(EditText)findViewById(R.id.Message_Chat);
		// getExtras() returns null for an intent without extras, so this line needs the starting
		// intent to carry at least one extra.
		thread_id=this.getIntent().getExtras().getString("threadid");
		my_id=this.getIntent().getExtras().getString("myid");
		// When "myid" is present the history is not fetched, and the list shows only messages sent
		// from this screen.
		if(thread_id!=null&&my_id==null)
		{
			postParams = "requestMethod=Message.dialog&thread="+thread_id;	
			new MyThread().start();
		}
		messageButton.setOnClickListener(new MyOnclickListener());
	}
	/**
	 * The handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs there and jsonurl may touch the ListView.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				list.clear();
				jsonurl();
				break;
			case 2:
				Toast.makeText(ChatActivity.this, "网络连接失败!",Toast.LENGTH_LONG).show();
				ChatActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
	class MyThread extends Thread {
		public void run() {
			postParams = "requestMethod=Message.dialog&thread="+thread_id;	
			// This is a blocking network call, which is why it runs on MyThread rather than in
			// onCreate.
			m_strjobj = HttpGetPost.sendPost(
					MamabAdmin.connection, postParams);
			Message message = new Message();
			// Both null and "" count as failure and lead to what 2, which closes the screen.
			if (m_strjobj != null&&!m_strjobj.equals("")) {
				message.what = 1;
			} else {
				message.what = 2;
			}
			// The thread posts exactly once; the 30-second sleep that follows triggers no further
			// fetch.
			mHandler.sendMessage(message);
			try {
				sleep(30000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	public void updateChatList(){
		SimpleDateFormat timeformat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = timeformat.format(new Date());
		// m_avatar comes from the last own message jsonurl saw and stays null if none was loaded.
		ChatMsgEntity newMsg = new ChatMsgEntity("我",date, messageText.getText().toString().trim(),m_avatar, RIdA);
		list.add(newMsg);
		chatlist.setAdapter(new ChatMsgViewAdapter(ChatActivity.this, list));
	}
	public void clearData(){
		messageText.setText("");
	}
	private void jsonurl() {
		try {
			JSONObject jobj = new JSONObject(m_strjobj);
			String data = jobj.getString("data");
			JSONObject dataJson = new JSONObject(data);
			JSONArray jsonarray = dataJson.getJSONArray("messages");
			// With zero messages the adapter is not replaced, even though the handler has already
			// cleared list.
			int length=jsonarray.length();
			if(length>0)
			{
				for (int i = 0; i < length; i++) {
					JSONObject messageJson = (JSONObject) jsonarray.get(i);
					String m_userid = messageJson.getString("show_userid");
					String m_username = messageJson.getString("user_name");
					String m_useravatar=messageJson.getString("user_avatar");
					String m_content = messageJson.getString("content");
					String m_createdtime=messageJson.getString("created");
					// The signed-in user's messages are labelled "我" and use layout RIdA. Their
					// avatar is kept in m_avatar for locally sent messages.
					if(m_userid.equals(PsPushUserData.getUserId(ChatActivity.this)))
					{
						ChatMsgEntity newMsg = new ChatMsgEntity("我",m_createdtime, m_content,m_useravatar, RIdA);
						list.add(newMsg);
						m_avatar=m_useravatar;
					}
					else
					{
						ChatMsgEntity newMsg = new ChatMsgEntity(m_username,m_createdtime,m_content, m_useravatar,RIdB);
						list.add(newMsg);
					}
				}
					chatlist.setAdapter(new ChatMsgViewAdapter(ChatActivity.this, list));
			}				
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	class SendMessageTask extends AsyncTask<String, String, String> {
		ChatAction  chatAction=new ChatAction();
		@Override
		protected String doInBackground(String... params) {
			// Parameters in order are receiver id, text, and picture id or "". Without a
			// receiver, the text goes into the thread shown.
			if (params[0] == null && thread_id != null) {
				return chatAction.replayMessageToSomeBody(thread_id, params[1], params[2]);
			}
			return chatAction.sendMessageToSomeBody(params[0], params[1], params[2]);
			
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(!StringUtils.isEmpty(result)){
				// "0" means sent. Any other non-empty reply shows the failure toast, and a null or
				// empty reply shows nothing.
				if(result.equals("0")){
					Toast.makeText(ChatActivity.this, "发送成功", Toast.LENGTH_LONG).show();
					// updateChatList must run before clearData, because it reads the text still in
					// messageText.
					updateChatList();
					clearData();
				}else{
					Toast.makeText(ChatActivity.this, "发送失败", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	class MyOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The text is trimmed, so input of only spaces is rejected as empty.
			if (StringUtils.isEmpty(messageText.getText().toString().trim())) {
				Toast.makeText(ChatActivity.this, "内容不能为空哦！", Toast.LENGTH_LONG).show();
			}else{
				if(StringUtils.isEmpty(picid)){
					new SendMessageTask().execute(my_id,messageText.getText().toString().trim(),"");		
				} else {
					new SendMessageTask().execute(my_id,messageText.getText().toString().trim(),"");
					new SendMessageTask().execute(my_id,messageText.getText().toString().trim(),picid);	
				}			
			}
		}
	}		
}
