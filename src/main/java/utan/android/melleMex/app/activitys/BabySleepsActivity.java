/*
 * Times a baby's sleep with a chronometer and reports each finished session to the server. The
 * sleeping flag and the start values are kept through MamabAdmin, so the timer resumes from the
 * saved start when the screen is reopened. Pressing the sleep button starts a session if none is
 * running and ends it otherwise. Ending sends the start and end date-times in a background
 * request, then shows the server's message, resets the timer and opens the record list when the
 * reply's status is true. The VIP button opens a sleep analysis page for VIPs and a detail page
 * for everyone else.
 */
package utan.android.melleMex.app.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import com.sylalin.app.push.PsPushUserData;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.JingpinWebActivity;
import utan.android.melleMex.MamabAdmin;
import utan.android.melleMex.R;
import utan.android.melleMex.ShanchangDetail;
import utan.android.melleMex.common.net.HttpHelper;
import utan.android.melleMex.common.net.RequestParameters;
import utan.android.melleMex.net.UtanRequestParameters;

/**
 * 记录宝宝睡眠界面
 */
public class BabySleepsActivity extends BaseActivity implements View.OnClickListener {

	private Button bt_sleep_status;
	private Button bt_check;
	private TextView title;
	// 添加备注
	private TextView tx_add_note;
	private Chronometer mChronometer;
	/**
	 * Holds the elapsedRealtime value at sleep start, the same clock the Chronometer uses. It
	 * stays valid when the screen is reopened but not after a reboot.
	 */
	private long start_time;
	private long stop_time;
	/**
	 * Static, so every instance of this screen shares it. It is reloaded from MamabAdmin before
	 * each use.
	 */
	private static Boolean sleep_status;// 睡眠状态
	private MamabAdmin mMamabAdmin;

	private RequestParameters mRequestParameters;

	private String ulr_sleeprecord;
	private String m_strjobj_sleeprecord;

	private Button bt_vip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_sleeps);
		initView();
	}

	private void initView() {
		bt_sleep_status = (Button) findViewById(R.id.bt_sleep_status);
		bt_check = (Button) findViewById(R.id.bt_check);
		title = (TextView) findViewById(R.id.title);
		tx_add_note = (TextView) findViewById(R.id.tx_add_note);
		mChronometer = (Chronometer) findViewById(R.id.chronometer);
		// %s shows only the elapsed time text, with no surrounding label.
		mChronometer.setFormat("%s");

		bt_vip = (Button) findViewById(R.id.bt_vip);

		title.setText("记录宝宝睡眠");
		bt_sleep_status.setOnClickListener(this);
		bt_check.setOnClickListener(this);
		tx_add_note.setOnClickListener(this);
		bt_vip.setOnClickListener(this);
		findViewById(R.id.btn_left).setOnClickListener(this);
		mMamabAdmin = MamabAdmin.getInstance(this);

		// The button background depends on whether the user is a VIP.
		if (!isVip()) {
			bt_vip.setBackgroundResource(R.drawable.bt_vip);

		} else {
			bt_vip.setBackgroundResource(R.drawable.bt_sleep_line);

		}
		initChronometer();
	}

	// 同步睡眠界面和计时器
	private void initChronometer() {
		sleep_status = mMamabAdmin.getBabySleepStatus(this);
		if (sleep_status) {
			start_time = mMamabAdmin.getBabySleepStartTime(this);
			// Using the saved start as the base makes the display show the time slept so far; a
			// start 90 seconds ago reads 01:30.
			mChronometer.setBase(start_time);
			mChronometer.start();
		} else {
			// A base equal to now displays 00:00 while no session runs.
			mChronometer.setBase(SystemClock.elapsedRealtime());
		}
		setSleepBtBg(sleep_status);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.bt_sleep_status:
			babySleeps();
			break;
		case R.id.tx_add_note:
			Intent intent = new Intent();
			intent.setClass(BabySleepsActivity.this,
					BabySleepsDialogActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_check:
			intentBabySleepsRecord();
			break;
		case R.id.bt_vip:
			intentVip();
			break;

		default:
			break;
		}
	}

	private void babySleeps() {

		// Minute precision. These formatted wall-clock strings, not the elapsedRealtime values,
		// are sent to the server as begin and end.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		// Reads the saved flag rather than the field, so the action follows the stored state.
		sleep_status = mMamabAdmin.getBabySleepStatus(this);
		if (!sleep_status) {
			// 开始
			sleep_status = true;
			mMamabAdmin.saveBabySleepStatus(this, sleep_status);
			start_time = SystemClock.elapsedRealtime();
			mMamabAdmin.saveBabySleepStartTime(this, start_time);
			Log.v("start_time", "" + start_time);
			mChronometer.setBase(start_time);
			mChronometer.start();
			setSleepBtBg(sleep_status);

			String start_date_time = sdf.format(new Date());
			// The wall-clock start is saved separately because the elapsedRealtime start cannot be
			// turned into a date for the request.
			mMamabAdmin.saveBabySleepStartDateTime(this, start_date_time);
		} else {
			sleep_status = false;
			setSleepBtBg(sleep_status);
			mMamabAdmin.saveBabySleepStatus(this, sleep_status);
			stop_time = SystemClock.elapsedRealtime();
			Log.v("stop_time", "" + stop_time);
			// The chronometer freezes at the elapsed time and is reset only once the request
			// answers.
			mChronometer.stop();// 停止

			final String end_date_time = sdf.format(new Date());
			// Read back from storage, so a session started during an earlier visit still reports
			// its real start.
			final String start_date_time = mMamabAdmin
					.getBabySleepStartDateTime(this);

			// A fresh parameter set for each session end, filled on the background thread before
			// the GET.
			mRequestParameters = new UtanRequestParameters();

			new AsyncTask<Object, Object, String>() {

				@Override
				protected String doInBackground(Object... params) {
					mRequestParameters.put("requestMethod", "bang.sleeprecord");
					mRequestParameters.put("begin", "" + start_date_time);
					mRequestParameters.put("end", "" + end_date_time);
					String result = HttpHelper.getInstance().httpGet(
							"http://m.service.example/", mRequestParameters, null);
					return result;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					// A null reply counts as a failure: the user is asked to retry and the timer
					// is reset, though the session is already saved as ended.
					if (result != null) {
						m_strjobj_sleeprecord = result;
						if (m_strjobj_sleeprecord != null
								&& m_strjobj_sleeprecord != "") {
							try {
								JSONObject json = new JSONObject(
										m_strjobj_sleeprecord);
								boolean status = json.optBoolean("status");
								String message = json.optString("msg");
								Toast.makeText(BabySleepsActivity.this,
										message, Toast.LENGTH_LONG).show();

								// 计时器清0
								mChronometer
										.setBase(SystemClock.elapsedRealtime());

								// Only a true status opens the record list. A false status still
								// shows the server's message and resets the timer.
								if (status) {
									intentBabySleepsRecord();
								}

							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(BabySleepsActivity.this,
										"记录失败，请重试", Toast.LENGTH_LONG).show();
								mChronometer
										.setBase(SystemClock.elapsedRealtime());
							}
						}
					} else {
						Toast.makeText(BabySleepsActivity.this,
								"记录失败，请重试", Toast.LENGTH_LONG).show();
						mChronometer.setBase(SystemClock.elapsedRealtime());
					}
				}

			}.execute();
			ulr_sleeprecord = "requestMethod=bang.sleeprecord" + "&begin="
					+ start_date_time + "&end=" + end_date_time;
		}

	}

	// 睡眠Button背景
	private void setSleepBtBg(boolean isSleep) {
		if (isSleep) {
			bt_sleep_status.setBackgroundResource(R.drawable.bt_wake);

		} else {
			bt_sleep_status.setBackgroundResource(R.drawable.bt_sleep);
		}
	}

	/**
	 * Message 1 parses the field m_strjobj_sleeprecord the same way the request task does, but a
	 * JSON error is only logged.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) { // handle message
			switch (msg.what) {
			case 1:
				if (m_strjobj_sleeprecord != null
						&& m_strjobj_sleeprecord != "") {
					try {
						JSONObject json = new JSONObject(
								m_strjobj_sleeprecord);
						boolean status = json.optBoolean("status");
						String message = json.optString("msg");
						Toast.makeText(BabySleepsActivity.this,
								message, Toast.LENGTH_LONG).show();

						// 计时器清0
						mChronometer.setBase(SystemClock.elapsedRealtime());
						
						if (status) {
							intentBabySleepsRecord();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs the sleep record GET off the main thread with mRequestParameters, logs the reply and
	 * posts message 1 to mHandler.
	 */
	class sleepRecordThread extends Thread {
		@Override
		public void run() {
			String m_strjobj_sleeprecord = HttpHelper.getInstance().httpGet(
					"http://m.service.example/", mRequestParameters, null);

			Log.v("m_strjobj_sleeprecord", m_strjobj_sleeprecord);
			Message message = new Message();
			message.what = 1;
			mHandler.sendMessage(message);
		}
	}

	private void intentBabySleepsRecord() {
		Intent intent = new Intent();
		intent.setClass(this, BabySleepsRecordActivity.class);
		// An empty requestMethod makes the record screen load the list rather than delete an
		// entry.
		intent.putExtra("requestMethod", "");
		startActivity(intent);
	}

	/** A VIP has a flag other than "novip"; an unset flag (logged out) is no VIP. */
	private boolean isVip() {
		String vip = PsPushUserData.getVip(this);
		return vip.length() > 0 && !vip.equals("novip");
	}

	private void intentVip() {

		if (!isVip()) {// 用户是否为VIP
			Intent intent = new Intent();
			intent.putExtra("requestMethod", "");
			intent.putExtra("com.sylalin.app.intent.extra.skillid", 78886);
			intent.setClass(this, ShanchangDetail.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, JingpinWebActivity.class);
			// The analysis page URL is the MamabAdmin base address plus a fixed path.
			String url = MamabAdmin.connection0 + "bang/sleepanalysis";
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}
}
