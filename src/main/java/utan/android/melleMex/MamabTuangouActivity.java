/*
 * Lets a user share a product link as a post, optionally as a group buy with a start and end time,
 * and submits it to the server. onCreate reads bangbang_id and index from the intent, binds the
 * views and takes the title, datatag and type from a row of MamabAdmin.PRO. Both time fields share
 * one Calendar, and updateLabel checks each pick against the current minute and the other bound
 * before writing it. The fetch button runs GetGoodsTask to fill the picture and text from a pasted
 * URL. The publish button checks the input and starts MyThread, which posts the form and passes
 * the reply through m_strjobj to mHandler on the main thread.
 */
package utan.android.melleMex;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sylalin.app.push.PsPushUserData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tauth.Tencent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.common.util.Tools;
import utan.android.melleMex.maBang.service.MamabWeiboService;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.util.StringUtils;
import utan.android.melleMex.widgets.UduanAnimationView;

public class MamabTuangouActivity extends BaseActivity implements
		View.OnClickListener {
	
	/**
	 * bt_fabu publishes, bt_back closes and bt_get fetches product details for the URL in
	 * url_text.
	 */
	private Button bt_back, bt_fabu;
	private ImageButton bt_get;
	private EditText url_text, content_text, edit_starttime, edit_endtime;
	private CheckBox tuangou_checkbox;
	private ImageView goods_pic;
	private RelativeLayout layout_tuangou_time;
	/**
	 * Display format, written into the two time fields and sent unchanged as begintime and
	 * endtime.
	 */
	SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Compact format whose twelve digits run from the largest unit to the smallest, so comparing
	 * the strings as longs orders them in time; in the last four digits, 09:05 becomes 0905, which
	 * is below 1000.
	 */
	SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyyMMddHHmm");
	/**
	 * Shared by both time fields, so opening the end picker starts from whatever was last picked
	 * for the start.
	 */
	Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
	private ImageView m_userpic;//用户头像
	private Tencent mTencent;//腾讯
	/**
	 * Compact-format bounds, null until a pick is accepted; while null, updateLabel skips the
	 * cross-check against that bound.
	 */
	private String start_date_time2,end_date_time2,now_time;
	/**
	 * Tells updateLabel which field the current pick belongs to; set by the field's click or focus
	 * listener before the dialogs open.
	 */
	private boolean isStart;
	MamabAdmin mamabAdmin = null;
	private String pic, content;
	/**
	 * -1 means no bangbang_id extra was passed, and MyThread then leaves that form field out.
	 */
	private int bangbang_id = -1;
	private String postId;
	/**
	 * "0" is shared and "1" is private; get_private toggles it and MyThread sends it as
	 * thread[is_private].
	 */
	private String is_private = "0";
	/**
	 * Cleared when a publish starts and set again by mHandler, so a second tap cannot start a
	 * second upload while one is running.
	 */
	private boolean clickenable = true;
	/**
	 * Written by MyThread with the trimmed response body and read on the main thread by mHandler.
	 */
	private String m_strjobj = "";// json的string型
	private RelativeLayout pulldown_relative;
	private TextView mdownload;
	private ProgressBar pulldown_loading;
	private String url = "";
	private int index = 0;
	/**
	 * datatag "15" marks a group-buy post and "14" a plain one; setView keeps it in line with the
	 * checkbox.
	 */
	private String datatag,type,title;
	private TextView mtexttitle;//标题
	private UduanAnimationView mUduanAnimationView;//动画显示

	TextView mText0 ,mText1; 
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mamab_tuangou);
		// initRelease must run before initViews, which calls setText on mText0, and initViews
		// before initDatas, which uses the title view and the checkbox.
		bangbang_id = getIntent().getIntExtra("bangbang_id", -1);
		initRelease();
		initViews();
		initDatas();
	}

	private void initViews() {
		
		//初始化动画显示
		mUduanAnimationView = (UduanAnimationView) getLayoutInflater().inflate(R.layout.ydou_animation, null);
		// The animation view is overlaid on the content, centred and raised 50dp from the bottom
		// edge.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin=0;
		params.gravity = Gravity.CENTER;
		params.setMargins(0, 0, 0, Tools.dip2px(this, 50f));
		this.addContentView(mUduanAnimationView, params);
		
		bt_fabu = (Button) findViewById(R.id.bt_fabu);
		bt_back = (Button) findViewById(R.id.bt_back);
		mtexttitle = (TextView)findViewById(R.id.title);
		bt_get = (ImageButton) findViewById(R.id.bt_get);
		url_text = (EditText) findViewById(R.id.url_text);
		content_text = (EditText) findViewById(R.id.content_text);
		edit_starttime = (EditText) findViewById(R.id.edit_starttime);
		edit_endtime = (EditText) findViewById(R.id.edit_endtime);
		tuangou_checkbox = (CheckBox) findViewById(R.id.tuangou_checkbox);
		goods_pic = (ImageView) findViewById(R.id.goods_pic);
		layout_tuangou_time = (RelativeLayout) findViewById(R.id.layout_tuangou_time);
		
		//头像
		m_userpic = (ImageView) findViewById(R.id.user_pic);
		// Shows the logged-in user's avatar, loaded from the URL in the push user data.
		m_userpic.setImageBitmap(jsonUrlConnection.returnBitMap(PsPushUserData.getAvatar(this)));
		m_userpic.setVisibility(View.VISIBLE);

		mText0.setText(R.string.gongxiang);

		bt_fabu.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		bt_get.setOnClickListener(this);
		edit_starttime.setOnClickListener(this);
		edit_endtime.setOnClickListener(this);
		tuangou_checkbox.setOnClickListener(this);
		pulldown_relative = (RelativeLayout) findViewById(R.id.pulldown_relative);
		pulldown_loading = (ProgressBar) findViewById(R.id.pulldown_loading);
		mdownload = (TextView) findViewById(R.id.pulldown_text);
		// Hides the loading row, so the form opens without a spinner.
		dismiss();
		DatePickerDialog.OnDateSetListener dateDialog = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// Only the date fields change here; the hour and minute already in dateAndTime are
				// kept.
				dateAndTime.set(Calendar.YEAR, year);
				dateAndTime.set(Calendar.MONTH, monthOfYear);
				dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateLabel();
			}
		};
		TimePickerDialog.OnTimeSetListener timeDialog = new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				dateAndTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
				dateAndTime.set(Calendar.MINUTE, minute);
				updateLabel();
			}
		};
		// This replaces the activity-wide listener set above for this field, so its taps never
		// reach onClick.
		edit_starttime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isStart = true;
				// The time dialog is shown first and the date dialog over it, so the user sees the
				// date first; each confirmed dialog calls updateLabel again.
				new TimePickerDialog(MamabTuangouActivity.this, timeDialog,
						dateAndTime.get(Calendar.HOUR_OF_DAY),
						dateAndTime.get(Calendar.MINUTE), true).show();
				new DatePickerDialog(MamabTuangouActivity.this, dateDialog,
						dateAndTime.get(Calendar.YEAR),
						dateAndTime.get(Calendar.MONTH),
						dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
				// Runs at once with the values already held in dateAndTime, so a tap on an empty
				// field can fill it before either dialog is confirmed.
				updateLabel();
				hideSoftKeyboard();
			}
		});
		edit_endtime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isStart = false;
				new TimePickerDialog(MamabTuangouActivity.this, timeDialog,
						dateAndTime.get(Calendar.HOUR_OF_DAY),
						dateAndTime.get(Calendar.MINUTE), true).show();
				new DatePickerDialog(MamabTuangouActivity.this, dateDialog,
						dateAndTime.get(Calendar.YEAR),
						dateAndTime.get(Calendar.MONTH),
						dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
				updateLabel();
				hideSoftKeyboard();
			}
		});
		// Focus through the keyboard or by touch opens the same pickers; a touch can therefore
		// trigger both this and the click listener.
		edit_starttime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					isStart = true;
					new TimePickerDialog(MamabTuangouActivity.this, timeDialog,
							dateAndTime.get(Calendar.HOUR_OF_DAY),
							dateAndTime.get(Calendar.MINUTE), true).show();
					new DatePickerDialog(MamabTuangouActivity.this, dateDialog,
							dateAndTime.get(Calendar.YEAR),
							dateAndTime.get(Calendar.MONTH),
							dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
					updateLabel();
					hideSoftKeyboard();
				}
			}
		});
		edit_endtime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					isStart = false;
					new TimePickerDialog(MamabTuangouActivity.this, timeDialog,
							dateAndTime.get(Calendar.HOUR_OF_DAY),
							dateAndTime.get(Calendar.MINUTE), true).show();
					new DatePickerDialog(MamabTuangouActivity.this, dateDialog,
							dateAndTime.get(Calendar.YEAR),
							dateAndTime.get(Calendar.MONTH),
							dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
					updateLabel();
					hideSoftKeyboard();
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
	/**
	 * Validates the pick held in dateAndTime and writes it into the field chosen by isStart; a
	 * rejected pick only shows a toast.
	 */
	private void updateLabel() {
		now_time = myFmt2.format(new Date());
		if (isStart) {
			String picked = myFmt2.format(dateAndTime.getTime());//把Calendar里的日期、时间转为Date型，然后转为字符串
			// Strict less-than, so a start in the current minute is accepted; on rejection the
			// field and start_date_time2 keep their old values.
			if (Long.parseLong(picked)<Long.parseLong(now_time)) {
				Toast.makeText(MamabTuangouActivity.this, "开始时间不能早于当前时间", Toast.LENGTH_SHORT).show();
			} else if (end_date_time2 != null && Long.parseLong(end_date_time2)<Long.parseLong(picked)) {
				Toast.makeText(MamabTuangouActivity.this, "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
			} else {
				start_date_time2 = picked;
				edit_starttime.setText(myFmt.format(dateAndTime.getTime()));//把这个字符串显示到日期、时间输入框
			}
		} else {
			String picked = myFmt2.format(dateAndTime.getTime());
			// An end before the accepted start is refused; the end is not checked against the
			// current time.
			if (start_date_time2 != null && Long.parseLong(picked)<Long.parseLong(start_date_time2)) {
				Toast.makeText(MamabTuangouActivity.this, "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
			} else {
				end_date_time2 = picked;
				edit_endtime.setText(myFmt.format(dateAndTime.getTime()));
			}
	
		}
	}
	private void hideSoftKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// If no view has focus, getCurrentFocus returns null, the call throws and the
			// exception is ignored.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
		}
	} 
	private void initDatas() {
		clickenable = true;
		mamabAdmin = MamabAdmin.getInstance(this);
		// nothing in the app opens this form: without extras it is the product share (0)
		index = this.getIntent().getIntExtra("index", 0);
		type = this.mamabAdmin.PRO[index][2];
		datatag = this.mamabAdmin.PRO[index][1];
		title = this.mamabAdmin.PRO[index][0];
		mtexttitle.setText(title);
		
		// Row datatag "15" starts with the group-buy box ticked; setView then fixes datatag and
		// the visibility of the time row.
		if (datatag.equals("15")) {
			tuangou_checkbox.setChecked(true);
		}else {
			tuangou_checkbox.setChecked(false);
		}
		setView();
	}
	private void setView(){
		// Reads the checkbox after a user click has already toggled it, so datatag always follows
		// what is shown.
		if (tuangou_checkbox.isChecked()) {
			datatag = "15";
			layout_tuangou_time.setVisibility(View.VISIBLE);
		} else {
			datatag = "14";
			layout_tuangou_time.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Flips between "0" and "1" on each tap and changes the label to match; the new value is
	 * returned.
	 */
	private String get_private() {
		if (is_private.equals("0")) {
			is_private = "1";
			mText0.setText(R.string.siyou);
		} else {
			is_private = "0";
			mText0.setText(R.string.gongxiang);
		}
		return is_private;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.bt_fabu:
			if (clickenable) {
				clickenable = false;
				// Disabling the button as well as clearing clickenable keeps it blocked until
				// mHandler, or a failed check in fabu, turns it back on.
				bt_fabu.setEnabled(false);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(bt_fabu.getWindowToken(), 0);
				fabu();
			}
			break;
		case R.id.bt_get:
			if(StringUtils.isEmpty(url_text.getText().toString())) {
				Toast.makeText(this, "请粘贴商品地址！", Toast.LENGTH_LONG).show();
				break;
			}
			// The fetch runs off the main thread; an empty URL only shows a toast and sends
			// nothing.
			new GetGoodsTask(url_text.getText().toString()).execute();
			
			break;
		case R.id.tuangou_checkbox:
			setView();
			break;
		case R.id.siyou_text:
			get_private();
			break;
		default:
			break;
		}
	}

	private void getProductInfor() {
		if (url_text.getText().length() == 0) {
			Toast.makeText(this, "请粘贴商品地址！", Toast.LENGTH_LONG).show();
		} else {
			show();
			// Asks for product details with a blocking GET, then fills the picture and the text
			// from the data object when status is "0".
			url = "requestMethod=bang.getgoods&url="
					+ url_text.getText().toString();
			m_strjobj = HttpGetPost.sendGet("http://m.portal.example/", url);// 发请求获取信息
			if (m_strjobj != null && m_strjobj != "") {
				// 解析json
				try {
					JSONObject jobj = new JSONObject(m_strjobj);
					String status = jobj.getString("status");
					JSONObject jobjData = jobj.getJSONObject("data");
					if (status.equals("0")) {
						pic = jobjData.getString("pic");
						content = jobjData.getString("content");
						goods_pic.setImageBitmap(jsonUrlConnection
								.returnBitMap(pic));
						content_text.setText(content);
					} else {
						Toast.makeText(this, "获取数据失败!", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(this, "获取数据失败!", Toast.LENGTH_LONG).show();
			}
			dismiss();
		}
	}

	private void fabu() {
		// Stored in the field MyThread reads; spaces are removed only for the emptiness test and
		// are kept in what is sent.
		content = content_text.getText().toString();
		String t_content = content.replace(" ", "");
		
		if (t_content == null || t_content.equals("")) {
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			bt_fabu.setEnabled(true);
			clickenable = true;
		} else {
			// Group-buy posts need both time fields filled; on any failed check the button is
			// re-enabled so the user can retry.
			if (datatag.equals("15")
					&& (edit_starttime.getText().toString() == null
						|| edit_starttime.getText().toString().equals("")
						|| edit_endtime.getText().toString() == null
						|| edit_endtime.getText().toString().equals(""))) {
				Toast.makeText(MamabTuangouActivity.this, "团购开始时间、结束时间不能为空", Toast.LENGTH_SHORT).show();
				bt_fabu.setEnabled(true);
				clickenable = true;
			} else {
				Toast.makeText(this, "发布中...", Toast.LENGTH_LONG).show();
				show();
				// Every post is sent with type "3", whatever the PRO row supplied.
				type = "3";
				Thread th = new MyThread();
				th.start();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mTencent != null) {
			// Request code 5657 closes the form as after a successful publish, but only while
			// mTencent is set.
			if (requestCode == 5657) {
				returnFabu();
			}
		}
	}

	private void returnFabu() {
		// Leaves the static MamabAdmin.weibo_id set to "yes" before closing the form.
		MamabAdmin.weibo_id = "yes";
		finish();
	}
	private void initRelease() {
		mText0 = (TextView) findViewById(R.id.siyou_text);
		mText0.setOnClickListener(this);
		
	}
	
	/**
	 * Created on the main thread, so results from MyThread are handled there. what 1 means a 200
	 * reply was read; what 2 means an exception or a non-200 reply.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every result hides the loading bar; the button itself is re-enabled in the branches
			// below.
			dismiss();
			clickenable = true;
			switch (msg.what) {
			case 1:
				if (m_strjobj != null && m_strjobj != "") {
					// 解析json
					try {
						// The data field is read as a string and parsed again as its own object.
						JSONObject jobj = new JSONObject(m_strjobj);
						if (jobj.getString("status").equals("0")) {
							String data = jobj.getString("data");
							JSONObject jobj1 = new JSONObject(data);
							
							// optInt gives 0 when score is missing, so the animation plays only
							// for a positive score; 5 shows "+5优豆".
							int score = jobj1.optInt("score");
							if (score > 0) {
								mUduanAnimationView.startPlay("+"+score+"优豆");
							}
							String user_thread = jobj1.getString("thread");
							JSONObject jp_main_user = new JSONObject(user_thread);
							// A thread without an id throws here and falls to the catch, which
							// reports a network failure.
							postId = jp_main_user.getString("id");
							String postUrl = jp_main_user.optString("url");
							// A non-empty post URL closes the form via returnFabu; the success
							// toast below is still shown.
							if (postUrl != null && !postUrl.equals("")) {
								jp_main_user.optString("content");
								jp_main_user.optString("picurl");
								returnFabu();
								
							}
							Toast.makeText(MamabTuangouActivity.this, "发布成功!",Toast.LENGTH_LONG).show(); 
							clickenable = true;
							bt_fabu.setEnabled(true);
						} else {
							Toast.makeText(MamabTuangouActivity.this, "网络连接失败",Toast.LENGTH_LONG).show();
							bt_fabu.setEnabled(true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(MamabTuangouActivity.this, "网络连接失败",Toast.LENGTH_LONG).show();
						bt_fabu.setEnabled(true);
					}
				} else {
					// A 200 reply with an empty body hides the loader but leaves the button
					// disabled.
					Toast.makeText(MamabTuangouActivity.this, "网络连接失败!",Toast.LENGTH_LONG).show();
				}
				break;
			case 2:
				Toast.makeText(MamabTuangouActivity.this.getApplicationContext(),
						"网络连接失败，请查看网络!", Toast.LENGTH_SHORT).show();
				clickenable = true;
				bt_fabu.setEnabled(true);
				break;
			}
			
		}

	};
	/**
	 * Fetches product details for one URL through MamabWeiboService.getGoods off the main thread
	 * and shows them in onPostExecute on the main thread.
	 */
	class GetGoodsTask extends AsyncTask<String, String, String[]> {
		private MamabWeiboService mamabWeiboService;
		private String url;

		public GetGoodsTask(String url) {
			this.url = url;
			mamabWeiboService = MamabWeiboService.getInstance();
		}

		@Override
		protected String[] doInBackground(String... params) {
			return mamabWeiboService.getGoods(url);
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// A null array from getGoods means failure; otherwise index 1 is the picture URL and
			// index 2 the text.
			if(result == null) {
				Toast.makeText(MamabTuangouActivity.this,"获取数据失败!",Toast.LENGTH_LONG).show();
			}else {
				Toast.makeText(MamabTuangouActivity.this, "获取数据成功", Toast.LENGTH_LONG).show();
				ImageLoader.getInstance().displayImage(result[1], goods_pic, options);
				content_text.setText(result[2]);
			}
		}

	}

	class MyThread extends Thread {
		@Override
		public void run() {
			Message message = new Message();
			// Builds the form post for the endpoint MamabAdmin gives for 1, sends it and reports
			// the outcome to mHandler.
			String connection = mamabAdmin.getConnection(1);
			try {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpPost post = new HttpPost(connection);
				UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
				// Token, code version and user agent headers come from UtanRequestParameters.
				post.addHeader("YR_TOKEN",mUtanRequestParameters.getValue("YR_TOKEN"));
				post.addHeader("YR_CODE_VERSION",mUtanRequestParameters.getValue("YR_CODE_VERSION"));
				post.addHeader("User-Agent",mUtanRequestParameters.getValue("User-Agent"));
				post.addHeader("accept", "*/*"); 
				post.addHeader("connection", "Keep-Alive");
			
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair
						.add(new BasicNameValuePair("thread[type]", type));
				nameValuePair.add(new BasicNameValuePair("thread[content]",
						content));
				nameValuePair.add(new BasicNameValuePair("thread[user_id]",
						PsPushUserData.getUserId(MamabTuangouActivity.this)));//用户登录
				nameValuePair.add(new BasicNameValuePair("thread[is_private]",is_private));
				nameValuePair.add(new BasicNameValuePair("thread[datatag]",datatag));
				nameValuePair.add(new BasicNameValuePair("thread[share]","0"));
				if (bangbang_id != -1) {
					nameValuePair.add(new BasicNameValuePair("bangbang_id",""+ bangbang_id));
				}
				nameValuePair.add(new BasicNameValuePair("producturl",url_text.getText().toString()));
				// The time fields are sent in display format, and only for group-buy posts.
				if (datatag.equals("15")) {
					nameValuePair.add(new BasicNameValuePair("begintime",edit_starttime.getText().toString()));
					nameValuePair.add(new BasicNameValuePair("endtime",edit_endtime.getText().toString()));
				}
				
				post.setEntity(new UrlEncodedFormEntity(nameValuePair,HTTP.UTF_8));
				HttpResponse response = httpclient.execute(post);
				StringBuilder str = new StringBuilder();
				// Status 200 posts what 1; any other status posts what 2 to mHandler.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					BufferedReader buffer = new BufferedReader(
							new InputStreamReader(response.getEntity()
									.getContent()));
					String s = buffer.readLine();
					while (s != null) {
						str.append(s);
						s = buffer.readLine();
					}
					buffer.close();

					m_strjobj = str.toString();
					// Keeps the text from the first brace to the last; with no brace, indexOf
					// returns -1, substring throws, and the catch posts what 2.
					m_strjobj = m_strjobj.substring(m_strjobj.indexOf("{"),m_strjobj.lastIndexOf("}") + 1);

					message.what = 1;
					mHandler.sendMessage(message);
				} else {
					message.what = 2;
					mHandler.sendMessage(message);
				}

			} catch (Exception e) {
				message.what = 2;
				mHandler.sendMessage(message);
			}
		}
	}
}
