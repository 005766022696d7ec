/*
 * Shows one skill's detail screen. A worker thread posts a Skill.detail request for the skill id
 * passed in the starting intent, and the UI-thread Handler built in intiData then receives message
 * 1 (parse with jsonurl), 2 (toast and close) or 3 (size and load the main picture). jsonurl fills
 * in the title, text, vote counts, tag rank, comment rows in listitem (which MyAdapter renders)
 * and up to three recent voters. Vote, follow, reply, buy, favorite and share actions go through
 * onClick by view id, and network posts run on their own threads, coming back to the UI with
 * runOnUiThread. An optional task flow claims a mission in getTask and opens InputDialogActivity
 * for request 1; on its OK result the activity appends the user's comment and runs finishTask,
 * which may play the bean-award animation.
 */
package utan.android.melleMex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.SnSManager;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.widget.LoadingView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.common.net.HttpHelper;
import utan.android.melleMex.common.net.RequestParameters;
import utan.android.melleMex.common.util.Tools;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.todayAdvise.modules.TaskAction;
import utan.android.melleMex.util.StringUtils;
import utan.android.melleMex.widgets.UduanAnimationView;

/**
 * Acts as the one click listener for every button it binds, and onClick tells them apart by view
 * id. A new button therefore needs both setOnClickListener(this) in intiData and a case in
 * onClick.
 */
public class ShanchangDetail extends BaseActivity implements View.OnClickListener {
	private Button m_btnBack;
	private Button m_btnAdd;
	private Button m_btnLove;
	private Button m_btnNiu;
	private Button m_btnYiban;
	private Button m_btnCha;
	private Button m_btnTag;
	private Button m_btnPaiming;
	private Button m_btnMore;
	private Button m_btnBuy;
	private Button m_btaddmycomment;
	private Button m_imgbtnCollection;
	private Button m_imgbtnShare;
	private ImageView m_btnimgL;
	private ImageView m_btnLoveS;
	private ImageView m_btnNiuS;
	private ImageView m_btnYibanS;
	private ImageView m_btnChaS;
	private TextView m_txtLove;
	private TextView m_txtNiu;
	private TextView m_txtYiban;
	private TextView m_txtCha;
	private TextView m_txtContent;
	private TextView m_txttitle;
	private ImageView m_imgView;
	private ListView m_listView;
	private Button m_btnAddbutton;
	private TextView thelasttext;
	private RelativeLayout m_digglayout1;
	private RelativeLayout m_digglayout2;
	private RelativeLayout m_digglayout3;
	private RelativeLayout m_digglayout4;
	private String m_tagname;
	private String m_tagnumskill;
	private String m_tagskillplace;
	/**
	 * Raw body of the Skill.detail response that MyThread stores and jsonurl parses when message 1
	 * arrives; every DiggThread also assigns its vote response here.
	 */
	private String m_strjobj;
	/**
	 * Response of the last add-friend post. It is written on a worker thread and read inside the
	 * runOnUiThread block that follows the post.
	 */
	private String m_strjobj1;
	private DisplayMetrics dm;
	/**
	 * Form body for the current request, built as requestMethod=...&skill_id=... for Skill.detail
	 * and Skill.digg.
	 */
	private String postParams;
	private String registerstring1;
	private String m_tagid;
	/**
	 * createduser_id is the skill author's user id taken from skill.username.userid; the other
	 * three hold user_id of digglog entries 0, 1 and 2 when present.
	 */
	private String createduser_id,firstuserid,seconduserid,thirduserid;
	/**
	 * Created in intiData on the UI thread, so handleMessage always runs there; MyThread needs it
	 * to exist before it starts, which onCreate guarantees by calling intiData first.
	 */
	private Handler mHandler;
	private String isshare;
	/**
	 * Spinner started by show() in onCreate and stopped by dismiss() at the top of every handler
	 * message, whether the load worked or not.
	 */
	private LoadingView loading;
	private ScrollView scrollView;
	private String shareContentUrl;
	private String sharePic;
	private DisplayImageOptions options;
	/**
	 * Read from the extra "com.sylalin.app.intent.extra.skillid" with getInt, so it is 0 when the
	 * extra is missing; favorite and share check for 0 before acting.
	 */
	private int skill_id;
	 /**
	  * These four counts come from generic_cnt, dislike_cnt, love_cnt and like_cnt via optInt,
	  * which yields 0 for a missing key.
	  */
	 int m_genericcnt;
	 int m_dislikecnt;
	 int m_lovecnt;
	 int m_likecnt;
	 /**
	  * First URL of the skill's pic array, or minipic when that array is empty; the text "null"
	  * here means there is no picture to show.
	  */
	 String m_pic;
	 String m_detail;
	 String m_skilltitle;
	 /**
	  * reward_val as text; exactly "0.00" hides the buy button, any other value is shown as its
	  * price.
	  */
	 String m_reward;
	 String m_userid;
	 String m_useravatar;
	 private SsoHandler mSsoHandler;
	 /**
	  * -1 until the user votes on this screen; afterwards 1 to 4 for love, niu, yiban and cha, and
	  * the same number is sent as the digg parameter.
	  */
	 private int commenttype = -1;
	 /**
	  * Refreshed by getloginstate before each vote; only the value 1 opens InputDialogActivity
	  * after the vote.
	  */
	 private int islogin = 0;
	 /**
	  * Rows behind MyAdapter, each a map with keys userid, img, name, txt1 (text) and txt2 (time).
	  * Server comments and the user's own comment are appended to it.
	  */
	 ArrayList<HashMap<String,Object>> listitem ;
     /**
      * Row map currently being built; a fresh map is assigned for each row before it is added, so
      * rows never share one.
      */
     private HashMap<String,Object> map;
     private static String TAG = "ShanchangDetail";
     /**
      * Count of comments from the server, raised by one for each comment added in
      * onActivityResult; used there as the list position to select.
      */
     private int length;
     /**
      * Static, so it keeps the tags array of the skill parsed last across all instances of this
      * screen.
      */
     public static JSONArray jsonarray0 = null;
     /**
      * Static flag set to true in onActivityResult after a task comment comes back; nothing here
      * sets it back to false.
      */
     public static boolean changePicFlag = false;
     
     protected ImageLoader imageLoader; 
     /**
      * Rebuilt as a new MyAdapter each time rows are added, then attached to the list again.
      */
     MyAdapter adapter=null;
     /**
      * Shared by every row: each getView call reassigns it, so after binding it points at the
      * holder of the row bound last.
      */
     private AddButtonHolder holder;
     
     /***************优豆赠送动画*********************/
     private UduanAnimationView mUduanAnimationView;
     /**
      * Bean amount for the next animation. It is set from the "score" extra, the getTask result or
      * finishTask, and palyUdouAnimation resets it to 0 after playing.
      */
     private int score = 0;
 	/**
 	 * A non-null, non-empty "isplay" extra makes onCreate play the bean animation with the "score"
 	 * extra.
 	 */
 	private String isplay;
 	private MamabAdmin mamabAdmin;
 	/****************优豆结束*********************/
 	
 	/*********************任务*******************************/
 	private Button bt_task;
 	/**
 	 * -1 (extra missing) hides the task button, 0 and 1 both claim the task on click, and 2 opens
 	 * mission_url. onActivityResult moves it to 2 after the task comment.
 	 */
 	private int missionState;
 	private String mission_url;
 	/**
 	 * Parsed from the string extra "missionId"; it stays 0 when that extra is absent or empty.
 	 */
 	private int mission_id;
 	private final int FINISH_TASK = 1;
 	/*********************任务结束*****************************/
 	
 	public String YR_PKEY = "YOUR_PKEY";
 	
     public ShanchangDetail() {
     	// The shared ImageLoader instance, fetched once so the list rows and the header images use
     	// the same loader.
     	imageLoader = ImageLoader.getInstance();
     }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.shop_shanchangdetail);
        
        loading= (LoadingView) findViewById(R.id.loading);
        // The spinner stays visible until the handler's first message calls dismiss.
        show();
        
        scrollView=(ScrollView)findViewById(R.id.scoll1);
        listitem = new ArrayList<HashMap<String, Object>>(); 
        // Admin singleton used by LiuliangThread; the static connection0 is the endpoint for every
        // post here.
        mamabAdmin =  MamabAdmin.getInstance(this);
 
        /***************优豆*********************/
        mUduanAnimationView = (UduanAnimationView) findViewById(R.id.ydou_box);
        /***************优豆结束*****************/
        
        /*********************任务*******************************/
        bt_task = (Button) findViewById(R.id.bt_task);
        bt_task.setOnClickListener(this);
    	/*********************任务结束*****************************/
   
    	intiData();
        SylalinApplication.getInstance().recordForNotification(getIntent());
		Bundle mBundle = getIntent().getExtras();
		// getExtras returns null when the intent carries no extras, so this screen must be started
		// with at least the skill id extra or onCreate throws here.
		skill_id = mBundle.getInt("com.sylalin.app.intent.extra.skillid");
		isplay = mBundle.getString("isplay");
		/*********************任务*******************************/
		missionState = mBundle.getInt("missionState",-1);
		String mission_idStr = mBundle.getString("missionId");
		// Parsed only when present and non-empty; a non-numeric value throws NumberFormatException
		// out of onCreate.
		if (!"".equals(mission_idStr) && mission_idStr != null) {
			mission_id = Integer.parseInt(mission_idStr);
		}
		mission_url = mBundle.getString("missionUrl");
		mBundle.getString("missionId");
		/*********************任务*******************************/
		if (!"".equals(isplay) && isplay!=null) {//判断是否播放动画
			// The animation plays only if this score is above 0, for example 5 shows "+5优豆".
			score = getIntent().getExtras().getInt("score");
			palyUdouAnimation();
		}
		// Must come after missionState is read, since it picks the button's look from it.
		taskBtnState();
        	// Started only after intiData has built mHandler, because MyThread ends by posting to
        	// it.
        	MyThread th = new MyThread();
        	th.start();
        	// Calls mamabAdmin.liuliang with 27 and the current user id on its own thread; its
        	// result is not used.
        	LiuliangThread th1 = new LiuliangThread();
        	th1.start();
    }
    /**
     * Binds every view, registers this activity as their click listener and creates the Handler
     * that MyThread reports to; onCreate calls it before reading extras or starting threads.
     */
    public void intiData()
    {
    	m_btnBack =(Button)findViewById(R.id.detail_btnback);
    	m_btnAdd =(Button)findViewById(R.id.detail_btnadd);
    	m_btnLove =(Button)findViewById(R.id.detail_btnlove);
    	m_btnNiu =(Button)findViewById(R.id.detail_btnniu);
    	m_btnYiban =(Button)findViewById(R.id.detail_btnyiban);
    	m_btnCha =(Button)findViewById(R.id.detail_btncha);
    	m_btnTag=(Button) findViewById(R.id.detail_btntag);
    	// Making the tag button focusable in touch mode and requesting focus gives it the initial
    	// focus when the screen opens.
    	m_btnTag.setFocusable(true);
    	m_btnTag.setFocusableInTouchMode(true);
    	m_btnTag.requestFocus();
    	
    	m_btnPaiming=(Button) findViewById(R.id.detail_btnpaiming);
    	m_btnLoveS=(ImageView)findViewById(R.id.detail_btnlovesmall);
    	m_btnNiuS=(ImageView)findViewById(R.id.detail_btnniusmall);
    	m_btnYibanS=(ImageView)findViewById(R.id.detail_btnyibansmall);
    	m_btnChaS=(ImageView)findViewById(R.id.detail_btnchasmall);
    	m_btnMore=(Button)findViewById(R.id.detail_btnmore);
    	m_btnBuy=(Button)findViewById(R.id.detail_btnbuy);
    	m_btaddmycomment=(Button)findViewById(R.id.addmycomment);
    	m_imgbtnCollection=(Button)findViewById(R.id.detail_imgbtncollection);
    	m_imgbtnShare=(Button)findViewById(R.id.detail_imgbtnshare);
    	
    	m_btnimgL=(ImageView)findViewById(R.id.detail_btnimglarge);
    	m_digglayout1 = (RelativeLayout)findViewById(R.id.relativeLayoutbutton7);
    	m_digglayout2 = (RelativeLayout)findViewById(R.id.relativeLayoutbutton8);
    	m_digglayout3 = (RelativeLayout)findViewById(R.id.relativeLayoutbutton9);
    	m_digglayout4 = (RelativeLayout)findViewById(R.id.relativeLayoutbutton11);
    	m_btnBack.setOnClickListener(this);
    	m_btnimgL.setOnClickListener(this);
    	m_btnAdd.setOnClickListener(this);
    	m_btnLove.setOnClickListener(this);
    	m_btnNiu.setOnClickListener(this);
    	m_btnYiban.setOnClickListener(this);
    	m_btnCha.setOnClickListener(this);
    	m_btnPaiming.setOnClickListener(this);
    	m_btnLoveS.setOnClickListener(this);
    	m_btnNiuS.setOnClickListener(this);
    	m_btnYibanS.setOnClickListener(this);
    	m_btnChaS.setOnClickListener(this);
    	m_btnMore.setOnClickListener(this);
    	m_btnBuy.setOnClickListener(this);
    	m_imgbtnCollection.setOnClickListener(this);
    	m_imgbtnShare.setOnClickListener(this);
    	m_btnTag.setOnClickListener(this);
    	m_btaddmycomment.setOnClickListener(this);
    	m_txtContent=(TextView)findViewById(R.id.detail_txtcontent);
    	m_txttitle=(TextView)findViewById(R.id.detail_skilltitle);
    	m_txtLove=(TextView)findViewById(R.id.detail_txtlove);
    	m_txtNiu=(TextView)findViewById(R.id.detail_txtniu);
    	m_txtYiban=(TextView)findViewById(R.id.detail_txtyiban);
    	m_txtCha=(TextView)findViewById(R.id.detail_txtcha);
    	m_imgView=(ImageView)findViewById(R.id.detail_imgview);
    	m_listView=(ListView)findViewById(R.id.detail_commentlistview);
    	// A tap on a comment row opens loadDialog with that row's index into listitem.
    	m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				loadDialog(position);
				}
			});
    	mHandler= new Handler() {
            public void handleMessage(Message msg) {
            	// Every message, including message 3 from jsonurl, stops the spinner first.
            	dismiss();
                switch (msg.what) {
                    // 1 means MyThread got a non-empty body, which jsonurl parses into the views.
                    case 1:
                    	jsonurl();
                        break;
                    // 2 means the body was null or empty: the screen shows a network toast and
                    // closes itself.
                    case 2:
                    	Toast.makeText(ShanchangDetail.this, "网络连接失败!", Toast.LENGTH_LONG).show();
                    	finish();
                        break;
                    // 3 is sent by jsonurl when the skill has a picture, so the image loads only
                    // after parsing.
                    case 3:
                    	displayImageview(m_pic);
                        break;
                }
            }
        };
        // A transparent cache color hint keeps the list from painting a solid background behind
        // rows while it scrolls over the layout's own background.
        m_listView.setCacheColorHint(Color.TRANSPARENT);
    }
    /**
     * Fetches the skill detail off the UI thread, keeps a copy of the body in the app-private file
     * test.txt, and reports success or failure to mHandler.
     */
    class MyThread extends Thread{
    	public void run() {
    			postParams = "requestMethod=Skill.detail&skill_id="+ skill_id;
    			m_strjobj = HttpGetPost.sendPost(MamabAdmin.connection0,postParams);
    			Log.v("registerstring", postParams);
    			FileOutputStream fos;
    			try {
    				// MODE_PRIVATE replaces the file each time, so it only ever holds the latest
    				// response; any write error is swallowed and does not affect the result
    				// message.
    				fos = ShanchangDetail.this.openFileOutput("test.txt", Context.MODE_PRIVATE);
    				BufferedWriter buffw = new BufferedWriter(new OutputStreamWriter(fos));
    		        PrintWriter pw = new PrintWriter(buffw);
    		        pw.println(m_strjobj);
    		        pw.close();
    				buffw.close();
    				fos.close();
    			} catch (Exception e) {
    			}
    			Log.v("strjbob", String.valueOf(m_strjobj));
    			Message message = new Message();
    			// A null or empty body counts as a failure and leads the handler to finish the
    			// activity.
    			if (m_strjobj != null && !m_strjobj.equals("")){
    				message.what=1;
    			}else{
    				message.what=2;
    			}
    			mHandler.sendMessage(message);
    	}}
    	
    /**
     * Sends a vote (Skill.digg) off the UI thread.
     */
    class DiggThread extends Thread{
    	private final String params;
    	DiggThread(String params) {
    		this.params = params;
    	}
		public void run() {
			// The vote response overwrites m_strjobj and is not read afterwards in this class.
			m_strjobj = HttpGetPost.sendPost(MamabAdmin.connection0, params);
		}
    }

    /**
     * Runs the mamabAdmin.liuliang call away from the UI thread.
     */
    class LiuliangThread extends Thread{
		public void run() {
			mamabAdmin.liuliang(27, PsPushUserData.getUserId(ShanchangDetail.this));
		}
    }

    public void show() {
		loading.loadStart();
	}
	public void dismiss() {
		loading.loadEnd();
	}
    
    public void loadListdata() {
    	listitem = new ArrayList<HashMap<String, Object>>(); 
        for(int i = 0; i <= 5; i++)
		{
    	 	HashMap<String,Object> map = new HashMap<String, Object>();
    	 	map.put("img", R.drawable.avatar);
    	 	map.put("name", "张三");
        	map.put("txt1", "Hello"+i);
        	map.put("txt2", "今天1："+ i);
        	listitem.add(map); 
		}
        adapter = new MyAdapter(this);
		m_listView.setAdapter(adapter);
		setLvHeight();
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					loadDialog(position);
				}
			});
    }
    
    private void palyUdouAnimation() {
		// Guarded so a zero score shows nothing, and reset so a later call without a new score
		// plays nothing.
		if (score > 0) {
			mUduanAnimationView.startPlay("+" + score + "优豆");
			score = 0;
		}	
    }
	/**
	 * 设置底部领任务按钮的状态
	 */
	private void taskBtnState() {
		switch (missionState) {
		case -1:
			// GONE removes the button from layout as well; states other than -1 to 2 keep whatever
			// background it had.
			bt_task.setVisibility(View.GONE);
			break;
		case 0:
			bt_task.setBackgroundResource(R.drawable.task_get);
			break;
		case 1:
			bt_task.setBackgroundResource(R.drawable.task_finish);
			break;
		case 2:
			bt_task.setBackgroundResource(R.drawable.achievement_check);
			break;
		}
		// The state is stored as text on the view, for example "0".
		bt_task.setTag(missionState+"");
	}
	/**
	 * Claims mission mid off the UI thread with TaskAction.getTask, whose result is 0 on failure
	 * and otherwise the awarded score. It then always opens InputDialogActivity for request 1,
	 * whose OK result onActivityResult handles.
	 */
	private void getTask(final String mid) {
		new AsyncTask<Object, Object, Integer>() {
			private ProgressDialog mProgressDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// When hosted inside a parent activity the dialog is attached to that parent,
				// otherwise to this screen; it is indeterminate and cancelable.
				mProgressDialog = ProgressDialog.show(ShanchangDetail.this.getParent() != null ? ShanchangDetail.this.getParent() : ShanchangDetail.this, null, "请稍候...", true, true);
			}

			@Override
			protected Integer doInBackground(Object... params) {
				try {
					// The request only starts after a two-second pause, so the dialog is visible
					// for at least that long.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return new TaskAction().getTask(ShanchangDetail.this, mid);
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// Dismissed only while still showing, since the user may already have cancelled
				// it.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				if (result == 0) {
					// 领取失败
					Context c=ShanchangDetail.this.getParent() != null ? ShanchangDetail.this.getParent() : ShanchangDetail.this;
					Toast.makeText(c, "领取失败，请重试", Toast.LENGTH_SHORT).show();
				} else {
					// 领取成功
					score = result;
					missionState=1;
					// Lets the screen that started this one learn the new state 1 when this one
					// closes.
					setResult(RESULT_OK,new Intent().putExtra("missionState", missionState));
					taskBtnState();
					Log.i("score", score+"");
				}
				
				// Opened after both success and failure, with "myevent" set so onActivityResult
				// also runs finishTask.
				Intent intent = new Intent("android.intent.action.GET_CONTENT");
				intent.putExtra("skillid", skill_id);
				intent.putExtra("myevent", "finishtask");
				intent.setClass(ShanchangDetail.this,InputDialogActivity.class);
				startActivityForResult(intent,1);
			}

		}.execute();
	}

	/**
	 * 任务按钮的单击事件，根据不同的状态跳入不同的页面
	 */
	private void clickTaskBt() {
		// A previous award is cleared so a later animation does not repeat it.
		score = 0;
		Log.i("missionState", missionState+"");
		// States 0 and 1 both claim the task; state 2 opens the mission page, and any other value
		// does nothing.
		if (missionState == 0 || missionState == 1) {
			getTask(mission_id + "");// 领取任务
		} else if (missionState == 2) {
			Intent intent = new Intent();
			intent.setClass(this, JingpinWebActivity.class);
			intent.putExtra("url", mission_url);
			startActivity(intent);
		}

	}
    
    /**
     * Parses m_strjobj as data.skill, data.toptag and data.digglog and fills the header, counters,
     * comment rows and voter slots. A missing required key throws JSONException, which is only
     * printed, so every step after it is skipped.
     */
    private void jsonurl(){      
		try {
  			JSONObject json = new JSONObject(m_strjobj);
					// getString followed by new JSONObject works both when data is a nested object
					// and when it is JSON text inside a string, since getString returns an
					// object's JSON text.
					String data = json.getString("data");
					JSONObject json1 = new JSONObject(data);
					String skill = json1.getString("skill");
					JSONObject json2 = new JSONObject(skill);
					m_detail =json2.getString("detail");
					m_skilltitle=json2.getString("title");
					m_lovecnt=json2.optInt("love_cnt");
					m_likecnt=json2.optInt("like_cnt");
					m_genericcnt=json2.optInt("generic_cnt");
					m_dislikecnt=json2.optInt("dislike_cnt");
					m_reward = json2.getString("reward_val");
					shareContentUrl = json2.getString("url");
		
				    JSONArray jsonarray = json2.getJSONArray("pic");// 得到jsonarray数组
				    jsonarray0=json2.getJSONArray("tags");
				    // With pic as [] the small minipic is used; with ["a","b"] the first entry "a"
				    // is used for both display and sharing.
				    if(!(jsonarray.length()>0)){
				    	m_pic=json2.getString("minipic");
				    	sharePic=json2.getString("minipic");
				    }else{
				    	m_pic = (String) jsonarray.get(0);
				    	sharePic=(String) jsonarray.get(0);
				    }
		
					String username = json2.getString("username");
					JSONObject json3 = new JSONObject(username);
					m_userid=json3.getString("userid");
					createduser_id=m_userid;
					// isNull is true both for a missing key and for a JSON null, so either case
					// leaves the avatar as the empty string.
					if(!json3.isNull("avatar4")){
						m_useravatar=json3.getString("avatar4");
						}else{
							m_useravatar="";
						}
		
					// toptag gives the tag label and the rank shown as skill_place/num_skill, for
					// example "3/20".
					String toptag = json1.getString("toptag");
					JSONObject json12 = new JSONObject(toptag);
					m_tagname=json12.getString("tag");
					m_tagnumskill=json12.getString("num_skill");
					m_tagskillplace=json12.getString("skill_place");
	
	
	
					 JSONArray jsonarray1 = json2.getJSONArray("comments");// 得到jsonarray数组
					 length = jsonarray1.length();
					 // Comments are appended to listitem rather than replacing it; the adapter is
					 // rebuilt and the list resized only when there is at least one comment.
					 if(length>0){
						for(int i = 0; i<length; i++){
							map = new HashMap<String, Object>();
							JSONObject jp = (JSONObject)jsonarray1.get(i);
						    String m_listuserid=jp.getString("userid");
							String m_listusername=jp.getString("realname");
							String m_listcontent=jp.getString("content");
							String m_listavatar=jp.getString("showAvatar4");
							String m_listtime=jp.getString("created_at");
							map.put("userid", m_listuserid);
							map.put("img", m_listavatar);
							map.put("name", m_listusername);
				        	map.put("txt1", m_listcontent);
				        	// Concatenating with "" stores the timestamp as a String, which
				        	// getView casts back.
				        	map.put("txt2","" + m_listtime);
				        	listitem.add(map);
						}
						adapter = new MyAdapter(this);
				        m_listView.setAdapter(adapter);
				        setLvHeight();
				        
					}
					// Only the first three digglog entries are shown, in slots 1, 2 and 3 with
					// their avatars in the small love, niu and yiban images. Slot 4 appears only
					// when there are at least three entries, so two entries show slots 1 and 2
					// only.
					JSONArray jsonarray2 = json1.getJSONArray("digglog");// 得到jsonarray数组
					int length1 = jsonarray2.length();
					if(length1>0){
						if(length1>=1){
						JSONObject jp = (JSONObject)jsonarray2.get(0);
						String m_diggtype=jp.getString("type");
						String user=jp.getString("user");
						firstuserid=jp.getString("user_id");
						JSONObject jp1 = new JSONObject(user);
						String m_diggavatar=jp1.getString("avatar4");
						m_digglayout1.setVisibility(View.VISIBLE);
						setdigglog(m_digglayout1, m_diggtype);
						imageLoader.displayImage(m_diggavatar, m_btnLoveS, options);
						}
						if(length1>=2){
						JSONObject jp = (JSONObject)jsonarray2.get(1);
						String m_diggtype=jp.getString("type");
						String user=jp.getString("user");
						seconduserid=jp.getString("user_id");
						JSONObject jp1 = new JSONObject(user);
						String m_diggavatar=jp1.getString("avatar4");
						m_digglayout2.setVisibility(View.VISIBLE);
						setdigglog(m_digglayout2, m_diggtype);
						imageLoader.displayImage(m_diggavatar, m_btnNiuS, options);
						}
						if(length1>=3){
						JSONObject jp = (JSONObject)jsonarray2.get(2);
						String m_diggtype=jp.getString("type");
						String user=jp.getString("user");
						thirduserid=jp.getString("user_id");
						JSONObject jp1 = new JSONObject(user);
						String m_diggavatar=jp1.getString("avatar4");
						m_digglayout3.setVisibility(View.VISIBLE);
						setdigglog(m_digglayout3, m_diggtype);
						imageLoader.displayImage(m_diggavatar, m_btnYibanS, options);
						m_digglayout4.setVisibility(View.VISIBLE);
						}
					}
					imageLoader.displayImage(m_useravatar, m_btnimgL, options);
					// The follow button is hidden when the author is the logged-in user.
					if(createduser_id.equals(PsPushUserData.getUserId(this))){
						m_btnAdd.setVisibility(View.INVISIBLE);
					}
					m_txtLove.setText(m_lovecnt+"");
					m_txtNiu.setText(m_likecnt+"");
					m_txtYiban.setText(m_genericcnt+"");
					m_txtCha.setText(m_dislikecnt+"");
					m_btnTag.setText(m_tagname);
					// Shows the skill's place over the tag total, for example skill_place 3 and
					// num_skill 20 give "3/20".
					m_btnPaiming.setText(m_tagskillplace+"/"+m_tagnumskill);
					// getString turns a JSON null into the text "null", which selects the default
					// picture instead of a download.
					if (m_pic.equals("null"))
					{
						m_imgView.setBackgroundResource(R.drawable.shanchangdefault);
					}else{
						// The picture is shown through message 3, so sizing and loading start
						// after the rest of the parse.
						Message message = new Message();
						message.what=3;
						mHandler.sendMessage(message);
					}
					m_txtContent.setText(m_detail);
					m_txttitle.setText(m_skilltitle);
					// Only the exact text "0.00" counts as free; "5.00" shows the button labelled
					// "￥5.00".
					if(m_reward.equals("0.00")){
						m_btnBuy.setVisibility(View.INVISIBLE);
					}else{
						m_btnBuy.setText("￥"+ m_reward);
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
    }
    /**
     * Downloads the whole image once to learn its dimensions, then lets ImageLoader fetch and show
     * it. The download runs on its own thread; the sizing and the display run on the UI thread.
     */
    private  void displayImageview(final String urlString) {  
    	// The download must stay off the UI thread, since network access there is not allowed.
    	new Thread() {
    		public void run() {
    	try {  
    		URL imageUrl = new URL(urlString);  
    		InputStream is = (InputStream) imageUrl.getContent();  
    		if (is != null) {  
    			ByteArrayOutputStream fullBAOS = new ByteArrayOutputStream();  
    			byte data[] = new byte[1024];  
    			int current = 0;  
    			// The whole image is buffered in memory 1024 bytes at a time until the stream
    			// reports end with -1.
    			while ((current = is.read(data)) != -1) {  
    				fullBAOS.write(data, 0, current);  
    			}  
    			fullBAOS.flush();
    			fullBAOS.close();
    			is.close(); 
    			byte[] imageData = fullBAOS.toByteArray();  
    			
    			
    			  final BitmapFactory.Options options = new BitmapFactory.Options();
			      
			         // 只读取图片尺寸，用于按屏幕宽度计算显示高度
			         options.inJustDecodeBounds = true;
			         options.inPreferredConfig = Bitmap.Config.RGB_565 ;
			         // With inJustDecodeBounds set, no bitmap is built; only outWidth and
			         // outHeight are filled in.
			         BitmapFactory.decodeByteArray(imageData, 0,imageData.length,options);
			         runOnUiThread(new Runnable() {
			         	public void run() {
			         dm = new DisplayMetrics();
			         getWindowManager().getDefaultDisplay().getMetrics(dm);
			         ViewGroup.LayoutParams para = m_imgView.getLayoutParams();
			         options.inJustDecodeBounds = false;
			         // Scales the height to fill the screen width while keeping the aspect ratio:
			         // an 800 by 600 image on a screen 1080 pixels wide gets 600*1080/800 = 810
			         // pixels of height. Multiplying before dividing keeps integer precision.
			         para.height = options.outHeight*dm.widthPixels / options.outWidth;
			         para.width = dm.widthPixels;
			         m_imgView.setLayoutParams(para);
			         	}
			         });
    			
    		}  
    	} catch (Exception e) {  
    		e.printStackTrace(); 
    	}
    	// Posted after the sizing runnable, so on the UI queue the size is applied before the load
    	// begins. It also runs after a failed download, so ImageLoader still makes its own
    	// attempt.
    	runOnUiThread(new Runnable() {
    		public void run() {
    	// options here is the activity's DisplayImageOptions field, since the
    	// BitmapFactory.Options above exists only inside the try block.
    	imageLoader.displayImage(urlString, m_imgView, options);
    		}
    	});
    		}
    	}.start();
    }  
    
    /**
     * Picks the voter slot background from digglog's type "1" to "4"; any other value leaves the
     * slot's background unchanged.
     */
    private void setdigglog(RelativeLayout rl, String diggtype){
    	
    	if (diggtype.equals("1")) {
			// 牛
    		rl.setBackgroundResource(R.drawable.daren_digglog_niu);
		}
		if (diggtype.equals("2")) {
			// 好
    		rl.setBackgroundResource(R.drawable.daren_digglog_hao);
		}
		if (diggtype.equals("3")) {
			// 一般
    		rl.setBackgroundResource(R.drawable.daren_digglog_yiban);
		}
		if (diggtype.equals("4")) {
			// 差
    		rl.setBackgroundResource(R.drawable.daren_digglog_cha);
		}
    }
    
    //点击弹出对话框
    public void loadDialog(final int position)
    {
		// Index 0 opens a reply box, 1 opens the commenter's home page, and 2 matches no case, so
		// the dialog just closes.
		final String[] items = {"回复","TA的详情","取消"};
		new AlertDialog.Builder(this)
		.setTitle("请选择操作")
		.setItems(items, 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0: {
							 LayoutInflater etfactory = LayoutInflater.from(ShanchangDetail.this);  				    
							 final View etDialogView = etfactory.inflate(R.layout.replymessage, null);
							 AlertDialog etdlg=new AlertDialog.Builder(ShanchangDetail.this)
									.setTitle("回复消息")
									.setView(etDialogView)
									.setPositiveButton("发送", new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											//返回编辑文本视图中输入的内容
									        EditText m_etreplymessage =	(EditText)etDialogView.findViewById(R.id.replymessagecontent);
											// The text is read when "发送" is pressed, before the
											// worker thread starts.
											final String replymessageContent = m_etreplymessage.getText().toString();
											// Sent off the UI thread; what it shows runs on it.
											new Thread() {
												public void run() {
											// This local shadows the field of the same name, so
											// reply results never overwrite the follow results.
											final String m_strjobj1;
											m_strjobj1 = HttpGetPost
											.sendPost(
													MamabAdmin.connection0,
													"requestMethod=Message.send&to="+listitem.get(position) .get("userid")+ "&content="+Uri.encode(replymessageContent));
											runOnUiThread(new Runnable() {
												public void run() {
											// A non-empty body is parsed as data.status and
											// data.msg; only status "-4" shows the server's
											// message, and other statuses stay silent.
											if (m_strjobj1 != null && m_strjobj1 != "") {
												String data;
												try {
													data = new JSONObject(m_strjobj1)
															.getString("data");
													JSONObject json1 = new JSONObject(data);
													String status = null;
													String msg = null;
													try {
														status = json1.getString("status");
														msg = json1.getString("msg");
													} catch (JSONException e) {
														e.printStackTrace();
													}
													if(status != null && status.equals("-4")){
														Toast.makeText(ShanchangDetail.this,msg, Toast.LENGTH_LONG).show();
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} else {
												// A null or empty response shows a network failure
												// toast.
												Toast.makeText(ShanchangDetail.this,"网络连接失败",Toast.LENGTH_LONG).show();
											}
												}
											});
												}
											}.start();
										}
								})
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
									}
								})
								.create();
							 etdlg.show();
							break;
						}
						case 1: {
							SylalinApplication.getInstance().gotoUserHomePage(ShanchangDetail.this, (String)listitem.get(position).get("userid"));
							break;
						}
						}
					}
				}).show();
    }
    
    /**
     * Renders listitem rows, reading the list size on every getCount call. getItem returns null
     * and getItemId returns 0, so the rows are only reached through positions into listitem.
     */
    public class MyAdapter extends BaseAdapter {
    	private LayoutInflater inflater;

    	public MyAdapter(Context c){   			
    			this.inflater = LayoutInflater.from(c);
    		}
    		@Override
    		public int getCount() {
    			return listitem.size();
    		}
    		@Override
    		public Object getItem(int position) {
    			return null;
    		}
    		@Override
    		public long getItemId(int position) {
    			return 0;
    		}
    		
    		
    		
    	    @Override
			public View getView(int position, View convertView, ViewGroup parent) {
	    		
		    	// Reuses the holder stored on a recycled row instead of looking its views up
		    	// again.
		    	if (convertView != null) {
           		   holder = (AddButtonHolder)convertView.getTag();
           	} else {
           		convertView = inflater.inflate(R.layout.shop_shanchangdetail_item,null);
			 holder = new AddButtonHolder();
			 holder.m_btaddbutton = (Button) convertView.findViewById(R.id.shanchangdetail_btnadd);
			 holder.m_ivavatar = (ImageView) convertView.findViewById(R.id.shanchangdetail_btnimglarge);
			 holder.m_tvcontent = (TextView) convertView.findViewById(R.id.shanchangdetail_textcont);
			 holder.m_tvname = (TextView) convertView.findViewById(R.id.shanchangdetail_textname);
			 holder.m_tvtime = (TextView) convertView.findViewById(R.id.shanchangdetail_texttime);
			 convertView.setTag(holder);
           	}
		    	 if(holder!=null && listitem.get(position) !=null){
		    		 holder.m_tvname.setText((String)listitem.get(position).get("name"));
	    			 imageLoader.displayImage((String)listitem.get(position).get("img"), holder.m_ivavatar,options);
	    			 // Hides the follow button on the user's own comments; the else branch makes
	    			 // it visible again when a row is recycled.
	    			 if(listitem.get(position).get("userid").toString().equals(PsPushUserData.getUserId(ShanchangDetail.this))){
							holder.m_btaddbutton.setVisibility(View.INVISIBLE);
						} else {
							// a recycled row of one's own comment shows it again for others
							holder.m_btaddbutton.setVisibility(View.VISIBLE);
						}
	    			 // A focusable button inside a row would take the focus and stop the
	    			 // ListView's item click from firing, so it is made non-focusable.
	    			 holder.m_btaddbutton.setFocusable(false);
	    			 holder.m_tvcontent.setText((String)listitem.get(position).get("txt1"));
	    			 holder.m_tvtime.setText((String)listitem.get(position).get("txt2"));
	    			 // Each bind attaches a new listener that keeps this row's position.
	    			 holder.m_btaddbutton.setOnClickListener(new ButtonListener(position));
		    	 }
		    	 return convertView;
    		}
    					
    		/**
    		 * Follows the author of the comment at the captured position. Logged out users go to
    		 * the login screen; logged in users have the button hidden and an add-friend post sent
    		 * on a worker thread.
    		 */
    		class ButtonListener implements View.OnClickListener{
    		private int position;
			public ButtonListener(int pos){
    				position = pos;
    			}
			@Override
			public void onClick(View v) {
				// Every row's button comes from the same layout and has the same id, so this
				// matches for the follow button of any row.
				if(v.getId()==holder.m_btaddbutton.getId()){
					if(PsPushUserData.isLogin(ShanchangDetail.this)){
					v.setVisibility(View.INVISIBLE);
					// Sent off the UI thread; what it shows runs on it.
					new Thread() {
						public void run() {
					m_strjobj1 = HttpGetPost
								.sendPost(
										MamabAdmin.connection0,
										"requestMethod=User.addfriend&friend_id="
												+ listitem.get(position).get("userid"));
					runOnUiThread(new Runnable() {
						public void run() {
					if (m_strjobj1 != null && m_strjobj1 != "") {
						String data;
						try {
							data = new JSONObject(m_strjobj1)
									.getString("data");
							JSONObject json1 = new JSONObject(data);
							String status = null;
							String msg = null;
							try {
								status = json1.getString("status");
								msg = json1.getString("msg");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Status "-4" shows the server's message, opens login and closes this
							// screen; any other status counts as success.
							if(status != null && status.equals("-4")){
								Toast.makeText(ShanchangDetail.this,msg, Toast.LENGTH_LONG).show();
								SylalinApplication.getInstance().gotoLogin(null);
								// open the login Activity
								finish();
							}else{
								Toast.makeText(ShanchangDetail.this, "关注成功", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(ShanchangDetail.this, "网络连接失败", Toast.LENGTH_LONG).show();
					}
						}
					});
						}
					}.start();
					}else{
						
						// Logged out, nothing is sent and the button stays visible.
						toLoginActivity(ShanchangDetail.this);
					}
				}
			}
    	}
    }
    @Override
public boolean onContextItemSelected(MenuItem item) {
	switch (item.getItemId()){
		}
	return true;
}
@Override
public void onClick(View v){
	  		// Dispatches every bound view's click by its id; ids without a case fall through to
	  		// default and do nothing.
	  		switch (v.getId()) {
			case R.id.bt_task:
				 clickTaskBt();
				break;
			case R.id.detail_btnimglarge:
				// The large avatar opens the author's home page using the id parsed in jsonurl.
				SylalinApplication.getInstance().gotoUserHomePage(ShanchangDetail.this, createduser_id);
				break;
			case R.id.detail_btnback:
				finish();
				break;
			case R.id.addmycomment:
				 LayoutInflater etfactory = LayoutInflater.from(ShanchangDetail.this);  				    
				 final View etDialogView = etfactory.inflate(R.layout.replymessage, null);
				 new AlertDialog.Builder(ShanchangDetail.this)
						.setTitle("我的评论")
						.setView(etDialogView)
						.setPositiveButton("发送", new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								//返回编辑文本视图中输入的内容
						        EditText m_etreplymessage =	(EditText)etDialogView.findViewById(R.id.replymessagecontent);
								String replymessageContent = m_etreplymessage.getText().toString();
								
								
							}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
						}
					})
					.create().show();
				break;
			case R.id.detail_btnadd:
				// Logged out, the login screen opens before anything is sent.
				if (!PsPushUserData.isLogin(this)) {
					toLoginActivity(this);
					break;
				}
				// The button is hidden before the request, so a second tap cannot send another.
				m_btnAdd.setVisibility(View.INVISIBLE);
				// Sent off the UI thread; what it shows runs on it.
				new Thread() {
					public void run() {
				if(createduser_id!=null){
					m_strjobj1 = HttpGetPost
					.sendPost(
							MamabAdmin.connection0,
							"requestMethod=User.addfriend&friend_id="
									+ createduser_id);
				}
				runOnUiThread(new Runnable() {
					public void run() {
				if (m_strjobj1 != null && m_strjobj1 != "") {
					// The login state is checked again on the UI thread after the response
					// arrives; if the user has logged out by then, the login screen opens instead.
					if(PsPushUserData.isLogin(ShanchangDetail.this)){
						String data;
						try {
							data = new JSONObject(m_strjobj1)
									.getString("data");
							JSONObject json1 = new JSONObject(data);
							String status = null;
							String msg = null;
							try {
								status = json1.getString("status");
								msg = json1.getString("msg");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if(status != null && status.equals("-4")){
								Toast.makeText(ShanchangDetail.this,msg, Toast.LENGTH_LONG).show();
								SylalinApplication.getInstance().gotoLogin(null);
								// open the login Activity
								finish();
							}else{
								Toast.makeText(ShanchangDetail.this, "关注成功", Toast.LENGTH_LONG).show();
							}
							
							
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						toLoginActivity(ShanchangDetail.this);
						
					}
				} else {
					Toast.makeText(ShanchangDetail.this, "网络连接失败", Toast.LENGTH_LONG).show();
				}
					}
				});
					}
				}.start();
				break;
			case R.id.detail_btnlove:
				// Highlights only the love button and resets the other three to their plain icons.
				m_btnLove.setBackgroundResource(R.drawable.icon_love_on);
				m_btnNiu.setBackgroundResource(R.drawable.icon_niu);
				m_btnYiban.setBackgroundResource(R.drawable.icon_yiban);
				m_btnCha.setBackgroundResource(R.drawable.icon_no);
				String love;
				if(m_txtLove.getText().toString() != null && (!m_txtLove.getText().toString().equals(""))){
					love = m_txtLove.getText().toString();
				}else{
					love = "0";
				}
				// The first vote adds one to this counter, for example 12 becomes 13. Switching
				// from niu first lets changecomment take one off niu. Pressing love again takes
				// one off love and adds it back, so the total stays the same while Skill.digg is
				// still posted again.
				if(commenttype == -1){
	   				 commenttype = 1;
	   				 m_txtLove.setText((Integer.valueOf(love)+1)+"");
	   			 }else{
	   				changecomment();
	   				 commenttype = 1;
	   				 m_txtLove.setText((Integer.valueOf(m_txtLove.getText().toString())+1)+"");
	   			 }
	   			// Every press posts the vote, including a repeat of the same choice.
	   			postParams = "requestMethod=Skill.digg&skill_id="+ skill_id + "&digg="+ commenttype;
						new DiggThread(postParams).start();
						// Reads the login flag from loginstate.txt; only a stored 1 opens
						// InputDialogActivity with the vote type and skill id.
						getloginstate();
						if(islogin == 1){
						Intent intent = new Intent();
						intent.putExtra("commenttype", ""+commenttype);
						intent.putExtra("skillid", skill_id);
						intent.setClass(ShanchangDetail.this,InputDialogActivity.class);
						startActivity(intent);
						}
				break;
			case R.id.detail_btnniu:
				// Works like the love case with type 2 and the niu counter.
				m_btnLove.setBackgroundResource(R.drawable.icon_love);
				m_btnNiu.setBackgroundResource(R.drawable.icon_niu_on);
				m_btnYiban.setBackgroundResource(R.drawable.icon_yiban);
				m_btnCha.setBackgroundResource(R.drawable.icon_no);
				String niu;
				if(m_txtNiu.getText().toString() != null && (!m_txtNiu.getText().toString().equals(""))){
					niu = m_txtNiu.getText().toString();
				}else{
					niu = "0";
				}
				if(commenttype == -1){
	   				 commenttype = 2;
	   				 m_txtNiu.setText((Integer.valueOf(niu)+1)+"");
	   			 }else{
	   				 changecomment();
	   				 commenttype = 2;
	   				 m_txtNiu.setText((Integer.valueOf(m_txtNiu.getText().toString())+1)+"");
	   			 }
	   			postParams = "requestMethod=Skill.digg&skill_id="+ skill_id + "&digg="+ commenttype;
						new DiggThread(postParams).start();
						getloginstate();
						if(islogin == 1){
						Intent intent = new Intent();
						intent.putExtra("commenttype", ""+commenttype);
						intent.putExtra("skillid", skill_id);
						intent.setClass(ShanchangDetail.this,InputDialogActivity.class);
						startActivity(intent);
						}
				break;
			case R.id.detail_btnyiban:
				// Works like the love case with type 3 and the yiban counter.
				m_btnLove.setBackgroundResource(R.drawable.icon_love);
				m_btnNiu.setBackgroundResource(R.drawable.icon_niu);
				m_btnYiban.setBackgroundResource(R.drawable.icon_yiban_on);
				m_btnCha.setBackgroundResource(R.drawable.icon_no);
				String yiban;
				if(m_txtYiban.getText().toString() != null && (!m_txtYiban.getText().toString().equals(""))){
					yiban = m_txtYiban.getText().toString();
				}else{
					yiban = "0";
				}
				if(commenttype == -1){
	   				 commenttype = 3;
	   				 m_txtYiban.setText((Integer.valueOf(yiban)+1)+"");
	   			 }else{
	   				changecomment();
	   				 commenttype = 3;
	   				 m_txtYiban.setText((Integer.valueOf(m_txtYiban.getText().toString())+1)+"");
	   			 }
	   			postParams = "requestMethod=Skill.digg&skill_id="+ skill_id + "&digg="+ commenttype;
						new DiggThread(postParams).start();
						getloginstate();
						if(islogin == 1){
						Intent intent = new Intent();
						intent.putExtra("commenttype", ""+commenttype);
						intent.putExtra("skillid", skill_id);
						intent.setClass(ShanchangDetail.this,InputDialogActivity.class);
						startActivity(intent);
						}
				break;
			case R.id.detail_btncha:
	  			// Works like the love case with type 4 and the cha counter.
	  			m_btnLove.setBackgroundResource(R.drawable.icon_love);
	  			m_btnNiu.setBackgroundResource(R.drawable.icon_niu);
	  			m_btnYiban.setBackgroundResource(R.drawable.icon_yiban);
	  			m_btnCha.setBackgroundResource(R.drawable.icon_no_on);
	  			String cha;
	  			if(m_txtCha.getText().toString() != null && (!m_txtCha.getText().toString().equals(""))){
	  				cha = m_txtCha.getText().toString();
	  			}else{
	  				cha = "0";
	  			}
	  			if(commenttype == -1){
	  				 commenttype = 4;
	  				 m_txtCha.setText((Integer.valueOf(cha)+1)+"");
	  			 }else{
	  				 changecomment();
	  				 commenttype = 4;
	  				 m_txtCha.setText((Integer.valueOf(m_txtCha.getText().toString())+1)+"");
	  			 }
	  				postParams = "requestMethod=Skill.digg&skill_id="+ skill_id + "&digg="+ commenttype;
					new DiggThread(postParams).start();
					getloginstate();
					if(islogin == 1){
					Intent intent = new Intent();
					intent.putExtra("commenttype", ""+commenttype);
					intent.putExtra("skillid", skill_id);
					intent.setClass(ShanchangDetail.this,InputDialogActivity.class);
					startActivity(intent);
					}
				break;
			case R.id.detail_btntag:
				//跳转
				
		            Intent tagtomoredetail = new Intent();
		            tagtomoredetail.setClass(this, MoreDetail.class);
		            
				startActivity(tagtomoredetail);
				break;
			case R.id.detail_btnpaiming:
				//跳转
		            Intent tomoredetail = new Intent();
		            tomoredetail.setClass(this, MoreDetail.class);
				startActivity(tomoredetail);
				break;
			case R.id.detail_btnbuy:
				//跳转
				if(PsPushUserData.isLogin(this)){
					
						Intent tobuy = new Intent();
						  UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
						  // verify is the md5 of YR_TOKEN followed by YR_PKEY, and it is sent with
						  // the token, skill id, email and user id to the pay/review page under
						  // connection0.
						  String YR_TOKEN = mUtanRequestParameters.getValue("YR_TOKEN");
						  String verify = YR_TOKEN + YR_PKEY ;
						  verify = Tools.md5(verify);
						 
						tobuy.putExtra("pageID", MamabAdmin.connection0+"pay/review/?skill_id="+skill_id
								+"&token="+YR_TOKEN
								+"&verify="+verify
								+"&code="+"yuying"
								+"&email="+PsPushUserData.getEMail(this)
								+"&user_id="+PsPushUserData.getUserId(this));
						tobuy.setClass(this, BuyWebActivity.class);
						startActivity(tobuy);
					
				}else{
					
					// Logged out users are sent to login instead of the pay page.
					toLoginActivity(this);
				}
				break;
			case R.id.detail_imgbtncollection:
				if (skill_id != 0) {
					// Sends request type 11 for this skill id. On isSuccess 0, data 2 shows the
					// favorite error string and any other value the success string; a nonzero
					// isSuccess shows data itself as the message.
					SnSManager.accessControlRequest(this, ""+skill_id, 11, new RequestListener() {
						
						@Override
						public void onResult(int isSuccess, Object data) {
							if (isSuccess==0) {
								if((Integer)data == 2){
									SylalinToast.toastShow(ShanchangDetail.this,ShanchangDetail.this.getResources().getString(R.string.btn_favorite_error));
								}else{
									SylalinToast.toastShow(ShanchangDetail.this,ShanchangDetail.this.getResources().getString(R.string.btn_favorite_success));
								}
							} else {
								SylalinToast.toastShow(ShanchangDetail.this,(String)data);
							}
						}
					});
				}
				break;
			case R.id.detail_imgbtnshare:
				//跳转
				if (skill_id != 0) {
				    // The shared text is the skill title, a space and a page address built from
				    // skill_id.
				    String skill_url=m_skilltitle+" http://www.babyskills.example/skill/"+skill_id;
				    Intent intent=new Intent(Intent.ACTION_SEND);   
					intent.setType("text/plain"); // 纯文本
					intent.putExtra(Intent.EXTRA_TEXT, skill_url);
					// Offered through the system chooser as plain text.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(intent, "分享"));
				}else 
					System.out.println("==================================");
				break;
			default:
				break;
			}
	    }
    	/**
    	 * Loads loginstate.txt as Properties and reads key "0" as the login flag. Any failure,
    	 * such as a missing file, a missing key or text that is not a number, sets islogin to 0.
    	 */
    	public void getloginstate() {
    		Properties properties = new Properties();
    		try {
    			FileInputStream stream = openFileInput("loginstate.txt");
    			properties.load(stream);
    			islogin = Integer.parseInt(properties.get(String.valueOf(0)).toString());
    		} catch (Exception e) {
    			islogin = 0;
    		}
    	}
    //改变点赞及次数
    private void changecomment(){
    	String love = m_txtLove.getText().toString();
    	String niu = m_txtNiu.getText().toString();
    	String yiban = m_txtYiban.getText().toString();
    	String cha = m_txtCha.getText().toString();
    	if(love == ""){
			love = "0";
		}
		if(niu == ""){
			niu = "0";
		}
		if(yiban == ""){
			yiban = "0";
		}
		if(cha == ""){
			cha = "0";
		}
    	if(commenttype == 1&&Integer.valueOf(love)>=0){
    		m_txtLove.setText((Integer.valueOf(m_txtLove.getText().toString())-1)+"");
    	}
    	if(commenttype == 2&&Integer.valueOf(niu)>=0){
    		m_txtNiu.setText((Integer.valueOf(m_txtNiu.getText().toString())-1)+"");
    	}
    	if(commenttype == 3&&Integer.valueOf(yiban)>=0){
    		m_txtYiban.setText((Integer.valueOf(m_txtYiban.getText().toString())-1)+"");
    	}
		if(commenttype == 4&&Integer.valueOf(cha)>=0){
			m_txtCha.setText((Integer.valueOf(m_txtCha.getText().toString())-1)+"");
    	}
    }
    
  //逐个规定显示高度
    /*
	 * 针对 ListView 的 wrap_content 属性，获取 ListView 的总高度，从而设置 ListView 的总高度(非屏高)，
	 * 使之能够与外面的 ScrollView 兼容。
	 */
    private void setLvHeight(){
    	// Expects rows to be present; callers run it after adding at least one row.
    	ListAdapter adapter = m_listView.getAdapter();
		if(adapter != null){
			int totalHeight = 0;
			for(int i = 0; i < adapter.getCount(); i++){
				// getView with a null convertView inflates and binds a fresh row each time, and
				// also reassigns the adapter's shared holder.
				View itemView = adapter.getView(i, null, m_listView);
				// measured at the screen's width, as wide as the list, so a comment that wraps
				// counts all its lines
				itemView.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY), 0);
				totalHeight = totalHeight + itemView.getMeasuredHeight();
			}
			ViewGroup.LayoutParams layoutParams = m_listView.getLayoutParams();
			// Rows plus the dividers between them: three rows of 100 pixels with 2-pixel dividers
			// give 300 + 2*2 = 304.
			layoutParams.height = totalHeight + m_listView.getDividerHeight() * (adapter.getCount()-1);
			m_listView.setLayoutParams(layoutParams);
		}
    }
    
    @Override
   	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       	if (resultCode == RESULT_OK) {
       		switch (requestCode) {
       		case 1: {
       			if (data != null && !"".equals(data)) {
       				// Marks the task as done, reports state 2 to the caller and shows the check
       				// background without calling taskBtnState.
       				missionState = 2;
       				setResult(RESULT_OK,new Intent().putExtra("missionState", missionState));
       				bt_task.setBackgroundResource(R.drawable.achievement_check);
       				changePicFlag = true;
					// The user's own comment is appended as a new row with the time text "刚刚" and
					// shows up without another fetch.
					map = new HashMap<String, Object>();
					map.put("userid", PsPushUserData.getUserId(this));
		        	map.put("img", PsPushUserData.getAvatar(this));
		        	map.put("name",  PsPushUserData.getRealName(this));
		        	map.put("txt1",data.getExtras().getString("content"));
		        	map.put("txt2", "刚刚");
		        	listitem.add(map);
		        	adapter = new MyAdapter(this);
		        	m_listView.setAdapter(adapter);
		        	setLvHeight();
		        	length=length+1;
					// length now counts the server comments plus those added here, and the list is
					// moved to that position.
					m_listView.setSelection(length);
					adapter.notifyDataSetChanged();
					String myevent = data.getExtras().getString("myevent");
					// A non-empty "myevent", such as the "finishtask" set by getTask, reports the
					// mission as finished.
					if (myevent != null && !myevent.equals("")) {
						new finishTask().execute();
					}
       			}
       		}
       			break;
       		default:
       			break;
       		}
       	}
  
   	}
    
    /**
     * Caches one row's views on the row through setTag, so a recycled row skips findViewById.
     */
    class AddButtonHolder {

        Button m_btaddbutton;
        ImageView m_ivavatar;
        TextView m_tvcontent;
        TextView m_tvname;
        TextView m_tvtime;
        
    }
    
/**
 * Reports the mission as finished with a GET of weekly.finishmission for mid. When status is 0 and
 * data.type is true it takes data.score and plays the bean animation; any other reply, or a parse
 * error, is ignored.
 */
class finishTask extends AsyncTask<String, String, String> {
		
		private RequestParameters parameters;
		public finishTask() {
			super();
			parameters = new UtanRequestParameters();
			parameters.put("requestMethod", "weekly.finishmission");
			// The mission id is read when the task is constructed on the UI thread, not when the
			// request runs.
			parameters.put("mid",""+mission_id);
		}
		@Override
		protected String doInBackground(String... params) {
			return HttpHelper.getInstance().httpGet(MamabAdmin.connection0, parameters, null);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty result is skipped with no message to the user.
			if (!StringUtils.isEmpty(result)) {
				try {
					JSONObject jsonStartmission = new JSONObject(result);
					int status = jsonStartmission.getInt("status");
					if (status == 0) {
					 JSONObject jsonDdata = jsonStartmission.getJSONObject("data");
					 boolean type = jsonDdata.optBoolean("type");
					 if (type) {
					 score = jsonDdata.getInt("score");
					 Log.i("score", score+"");
					 palyUdouAnimation();
					 }
					}
				} catch(Exception e) {
				}
			}
		}
	}

}
