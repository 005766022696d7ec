/*
 * Runs the first-choice screen. The pregnancy and baby buttons store a type code in the static
 * thechoosetype and open BabySettingActivity with it as the id extra; the labour button opens a
 * date picker whose callback calls gotoLogin, finishes this screen and keeps the picked date in
 * the static thechoosetime. sethuaiyun posts a form of device id, user id and status over HTTP on
 * the calling thread, leaves the response JSON in m_strjobj, then signals mHandler, which reads
 * the status and shows a toast.
 */
package utan.android.melleMex;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.model.Setting;
import com.sylalin.app.push.PsPushUserData;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.net.UtanRequestParameters;

public class StartChooseActivity extends BaseActivity implements View.OnClickListener{
	MamabAdmin mamabAdmin = null;

	public static Boolean IsFirstLogin = true;// 是否第一次登陆
	private Button mbt_labour;// 生产按钮
	private Button mbt_babyinfo;// 宝宝信息
	private Button mbt_pregnancy;// 怀孕按钮

	private Calendar c = null;
	/**
	 * Static, so both values stay set after this activity is gone and are shared across the
	 * process.
	 */
	public static String thechoosetime = null;// 选择的日期
	public static String thechoosetype = null;// 选择的类型
	/**
	 * Dialog ids for showDialog; onCreateDialog picks the title from them.
	 */
	private static final int labourDATE_DIALOG = 0;// 分娩日期
	private static final int babyDATE_DIALOG = 1;// 宝宝出生日期

	private String pregnancy = "";
	private String status_baby = "1";
	private String device_id = "";
	private String user_id = "";
	private String m_strjobj = "";
	private String postParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startchoose);
		mbt_pregnancy = (Button) findViewById(R.id.bt_pregnancy);
		mbt_labour = (Button) findViewById(R.id.bt_labour);
		mbt_babyinfo = (Button) findViewById(R.id.bt_babyinfo);
		mbt_pregnancy.setOnClickListener(this);// 怀孕按钮
		mbt_labour.setOnClickListener(this);// 分娩按钮
		mbt_babyinfo.setOnClickListener(this);// 宝宝信息
		mamabAdmin = MamabAdmin.getInstance(this);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Activity calls this the first time each id is shown and reuses the dialog afterwards, so
		// the picker starts at the date of that first call.
		c = Calendar.getInstance();
		Dialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@SuppressLint("SimpleDateFormat")
					@Override
					public void onDateSet(DatePicker dp, int year,
							int month, int dayOfMonth) {

						// Opens login and finishes this screen before the date is stored.
						// thechoosetime is formatted from the year, month and day passed in.
						SylalinApplication.getInstance().gotoLogin(null);
						StartChooseActivity.this.finish();

						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyy-MM-dd");
						// The picker's month is zero-based, as Calendar expects, so set() takes it
						// unchanged and MM prints it one higher: month 2 prints as 03.
						Calendar picked = Calendar.getInstance();
						picked.set(year, month, dayOfMonth);
						thechoosetime = dateFormat.format(picked.getTime());

					}

				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));

		// Any other id keeps the dialog's default title.
		if (id == labourDATE_DIALOG) {
			dialog.setTitle("预产期信息");
		}
		if (id == babyDATE_DIALOG) {
			dialog.setTitle("宝宝信息");
		}
		return dialog;
	}

	@Override
	public void onClick(View v) {
		// The baby form opens on its pregnancy (2) or birthday (3) page; labour asks for the date.
		if (v == mbt_pregnancy) {
			thechoosetype = "2";
			setBirthday();
		} else if (v == mbt_babyinfo) {
			thechoosetype = "3";
			setBirthday();
		} else if (v == mbt_labour) {
			showDialog(labourDATE_DIALOG);
		}
	}

	private void setBirthday() {
		Intent todetail = new Intent();
		todetail.setClass(StartChooseActivity.this, BabySettingActivity.class);
		todetail.putExtra("id", thechoosetype);
		startActivity(todetail);
	}

	/**
	 * Does blocking network I/O, so it must run off the main thread; the handler message is sent
	 * whether the request worked or not.
	 */
	private void sethuaiyun() {
		status_baby = "1";
		device_id = getLocaldeviceId();
		// Falls back to the Wi-Fi MAC address when the stored device id is empty.
		if ("".equals(device_id)) {
			device_id = getLocalMacAddress(this);
		}
		user_id = PsPushUserData.getUserId(StartChooseActivity.this);
		String connection = mamabAdmin.getUserConnect(3);
		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(connection);

			UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
			httppost.addHeader("YR_TOKEN",
					mUtanRequestParameters.getValue("YR_TOKEN"));
			httppost.addHeader("YR_CODE_VERSION",
					mUtanRequestParameters.getValue("YR_CODE_VERSION"));
			httppost.addHeader("User-Agent",
					mUtanRequestParameters.getValue("User-Agent"));
			httppost.addHeader("accept", "*/*");
			httppost.addHeader("connection", "Keep-Alive");
			// Form fields are URL-encoded as UTF-8; status_baby is set to 1 above.
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("device_id", device_id));
			nameValuePair.add(new BasicNameValuePair("babysetting[user_id]",
					user_id));
			nameValuePair.add(new BasicNameValuePair("babysetting[status]",
					status_baby));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePair,
					"UTF-8"));
			HttpResponse response = httpclient.execute(httppost);
			StringBuilder str = new StringBuilder();
			// On any status other than 200, m_strjobj keeps its previous value, initially the
			// empty string.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				BufferedReader buffer = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				for (String s = buffer.readLine(); s != null; s = buffer
						.readLine()) {
					str.append(s);
				}
				buffer.close();
				m_strjobj = str.toString();
				// Keeps the text from the first { to the last }, dropping any wrapper around the
				// JSON; a body with no { makes substring throw, which is caught below and leaves
				// the whole body in m_strjobj.
				m_strjobj = m_strjobj.substring(m_strjobj.indexOf("{"),
						m_strjobj.lastIndexOf("}") + 1);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message message = new Message();
		message.what = 1;
		mHandler.sendMessage(message);
	}

	private void returnMamabang() {
	}

	/**
	 * Created on the thread that builds the activity, so handleMessage runs there and can show
	 * toasts.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("null")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Status 0 counts as done; another status, or no body, shows a failure toast; a
				// body that is not valid JSON or lacks status is only logged.
				if (m_strjobj != null && m_strjobj != "") {
					JSONObject jobj;
					try {
						jobj = new JSONObject(m_strjobj);
						String status = jobj.getString("status");
						if (status.equals("0")) {
							Toast.makeText(StartChooseActivity.this, "设置完成!",
									Toast.LENGTH_LONG).show();
							returnMamabang();
						} else {
							Toast.makeText(StartChooseActivity.this, "网络连接失败",
									Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(StartChooseActivity.this, "网络连接失败!",
							Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Returns the device id held by Setting; sethuaiyun treats an empty one as missing.
	 */
	public String getLocaldeviceId() {// 本地手机设备号
		return Setting.getInstance().getDeviceId();
	}

	public String getLocalMacAddress(Context context) {// 本地物理地址
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
}
