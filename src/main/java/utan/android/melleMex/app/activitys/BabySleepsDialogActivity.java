/*
 * Lets the user enter a sleep time and a wake time by hand and send them as one sleep record.
 * onCreate fills both fields with the current minute and wires the two buttons to onClick. The
 * close button finishes at once; the other button checks both texts against the pattern, then
 * posts them off the main thread. The reply's msg is always toasted, and only a true status moves
 * on to the record list.
 */
package utan.android.melleMex.app.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.common.net.HttpHelper;
import utan.android.melleMex.common.net.RequestParameters;
import utan.android.melleMex.net.UtanRequestParameters;

/**
 * Adds a baby sleep by hand: the times of falling asleep and of waking ("yyyy-MM-dd HH:mm"),
 * sent as one sleep record like the timer on BabySleepsActivity sends it.
 */
public class BabySleepsDialogActivity extends BaseActivity implements View.OnClickListener {

	private EditText edit_sleeptime;
	private EditText edit_waketime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_sleeps_dialog);
		edit_sleeptime = (EditText) findViewById(R.id.edit_sleeptime);
		edit_waketime = (EditText) findViewById(R.id.edit_waketime);
		// Both fields start equal, so sending them unchanged gives a sleep of zero minutes.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		edit_sleeptime.setText(now);
		edit_waketime.setText(now);
		findViewById(R.id.bt_sleep_enter).setOnClickListener(this);
		findViewById(R.id.bt_sleep_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_sleep_close) {
			finish();
			return;
		}
		final String begin = edit_sleeptime.getText().toString().trim();
		final String end = edit_waketime.getText().toString().trim();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// Strict parsing rejects out-of-range fields such as minute 75, which lenient parsing
			// would roll into the next hour.
			sdf.setLenient(false);
			sdf.parse(begin);
			sdf.parse(end);
		} catch (ParseException e) {
			Toast.makeText(this, "时间格式不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		new AsyncTask<Object, Object, String>() {

			@Override
			protected String doInBackground(Object... params) {
				RequestParameters mRequestParameters = new UtanRequestParameters();
				mRequestParameters.put("requestMethod", "bang.sleeprecord");
				mRequestParameters.put("begin", begin);
				mRequestParameters.put("end", end);
				return HttpHelper.getInstance().httpGet("http://m.service.example/", mRequestParameters, null);
			}

			@Override
			protected void onPostExecute(String result) {
				// A null reply is taken as a network failure, and nothing else is tried.
				if (result == null) {
					Toast.makeText(BabySleepsDialogActivity.this, "网络连接失败!", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject json = new JSONObject(result);
					Toast.makeText(BabySleepsDialogActivity.this, json.optString("msg"), Toast.LENGTH_LONG).show();
					if (json.optBoolean("status")) {
						Intent intent = new Intent(BabySleepsDialogActivity.this, BabySleepsRecordActivity.class);
						intent.putExtra("requestMethod", "");
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}
}
