/*
 * Lets the user edit name, birthday and sex, prefilled from the intent extras "name", "birth" and
 * "sex", and saves them with a User.saveprofile POST. The save button builds postParams and starts
 * MyThread, which stores the raw response in m_strjobj and posts message 1 to mHandler; the
 * handler, on the UI thread, reads it through jsonurl and hides the loading strip. The birthday
 * button opens a date picker seeded from its current text, and onDateSet writes the chosen date
 * back as yyyy-MM-dd.
 */
package utan.android.melleMex;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Personal_editorActivity extends BaseActivity implements View.OnClickListener,DatePickerDialog.OnDateSetListener{
	private  EditText m_editname;
	private  Button m_editbirth;
	private  TextView m_txtTitle,m_txtTitle2;
	private  Button m_btnback;
	private  Button m_btnsave;
	private  RadioGroup       m_radioSex;
	private  RadioButton      m_rbtnGirl;
	private  RadioButton      m_rbtnBoy;
	private String m_relname;
	private String m_relbirth;
	/**
	 * Sex sent on save: "0" for the girl button, "1" for the boy button, or null when neither is
	 * checked, which is posted as an empty value.
	 */
	private String m_relsex;
	private String postParams;
	private String m_strjobj = null;
	private String m_strUserid;
	private JSONArray m_jsonDataArray;
	private JSONObject jobj;
	private String sex;
	private TextView mdownload;
	private ProgressBar pulldown_loading;
	private RelativeLayout pulldown_relative;
	private RelativeLayout mrelative;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_editoractivity);
		m_txtTitle = (TextView) findViewById(R.id.editor_title);
		m_txtTitle2 = (TextView) findViewById(R.id.text1);
		m_btnback = (Button) findViewById(R.id.editor_btnback);
		m_btnsave = (Button) findViewById(R.id.editor_btnsave);
		m_rbtnGirl = (RadioButton) findViewById(R.id.editor_radiogirl);
		m_rbtnBoy  = (RadioButton) findViewById(R.id.editor_radioboy);
		m_radioSex = (RadioGroup) findViewById(R.id.editor_radiogroup);
		// Set before the extras are applied, so the setChecked calls below already record the
		// incoming sex in m_relsex.
		m_radioSex
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == m_rbtnGirl.getId()) {
					m_relsex = "0";
				} else if (checkedId == m_rbtnBoy.getId()) {
					m_relsex = "1";
				} 
			}
		});
		m_editname = (EditText) findViewById(R.id.editor_btnname);
		m_editbirth = (Button) findViewById(R.id.editor_btnbirth);
		m_editbirth.setOnClickListener(this);
		m_btnback.setOnClickListener(this);
		m_btnsave.setOnClickListener(this);
		m_editname.setText(getIntent().getExtras().getString("name"));
		m_editbirth.setText(getIntent().getExtras().getString("birth"));
		sex = getIntent().getExtras().getString("sex");
		// An empty "sex" extra checks neither button; any value other than "0" checks the boy
		// button.
		if(getIntent().getExtras()!=null&&!getIntent().getExtras().getString("sex").equals(""))
		{
			if(!(getIntent().getExtras().getString("sex").equals("0")))
			{
				m_rbtnBoy.setChecked(true);			
			}
			else
				m_rbtnGirl.setChecked(true);
		}
		// This listener replaces the first, so it keeps the sex the user picks too.
		m_radioSex
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == m_rbtnGirl.getId()) {
					m_relsex = "0";
				} else if (checkedId == m_rbtnBoy.getId()) {
					m_relsex = "1";
				} 
			}
		});
		pulldown_relative=(RelativeLayout) findViewById(R.id.pulldown_relative);
		pulldown_loading=(ProgressBar) findViewById(R.id.pulldown_loading);
		mdownload=(TextView) findViewById(R.id.pulldown_text);
		// The loading strip starts hidden and is shown only while a save is in flight.
		dismiss();
	}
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
	 * Encodes a form value as UTF-8 so characters such as '&', '=' or spaces cannot split the
	 * parameters, e.g. "A&B" becomes "A%26B"; on the exception it returns the raw string.
	 */
	private static String encodeParam(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editor_btnback: 
			finish();
			break;
		case R.id.editor_btnsave:
			m_relname = m_editname.getText().toString();
			m_relbirth = m_editbirth.getText().toString();
			// Only name and birthday are encoded; sex is always "0", "1" or empty.
			postParams = "requestMethod=User.saveprofile&user[realname]="
				+ encodeParam(m_relname) + "&user[birthday]=" + encodeParam(m_relbirth)
				+ "&user[sex]=" + (m_relsex == null ? "" : m_relsex);
			show();
			Thread th = new MyThread();
			th.start();
			break;
		case R.id.editor_btnbirth:
			int year;
			int month;
			int day;
			// Starts at the current date, so text that does not parse as yyyy-MM-dd opens the
			// picker on today. "1990-03-15" opens at year 1990, month 2, day 15, since
			// Calendar.MONTH counts from 0 as DatePickerDialog does.
			Calendar d = Calendar.getInstance();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date myDate = dateFormat.parse(m_editbirth.getText()
						.toString());
				d.setTime(myDate);
			} catch (ParseException e) {

			}
			year = d.get(Calendar.YEAR);
			month = d.get(Calendar.MONTH);
			day = d.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog datedialog = new DatePickerDialog(this,
					this, year, month, day);

			datedialog.show();
		}
	}
	class MyThread extends Thread{
		public MyThread(){
		}
		/**
		 * sendPost blocks, so it runs here; the result is handed over through m_strjobj, and
		 * mHandler, created with the activity, processes it on the UI thread.
		 */
		public void run(){
			m_strjobj = HttpGetPost.sendPost(MamabAdmin.connection0,
					postParams);
			Message message = new Message();
			message.what = 1;
			mHandler.sendMessage(message);
		}
	}
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
			 // A null or empty response shows the failure toast; anything else goes to jsonurl.
			 // Either way the loading strip is hidden.
			 if (m_strjobj == null || m_strjobj.length() <= 0) {
				Toast.makeText(Personal_editorActivity.this, "网络连接失败!",
						Toast.LENGTH_LONG).show();
			    dismiss();
			 }	
			 else 
			   {
				jsonurl();
				dismiss();
			   }
			}
		}
	};
	private void jsonurl()
	{		
	   try {
			// Status "0" toasts success and closes the screen; status "1" shows the server's msg
			// if it is not empty and leaves the form open; any other status, or a JSONException,
			// shows nothing.
			if (m_strjobj.length() > 0) {
				JSONObject jobj = new JSONObject(m_strjobj);
				String status = jobj.getString("status");
				if (status.equals("0")) {
					Toast.makeText(this, "修改成功", Toast.LENGTH_LONG).show();
					finish();	
				}
				else if(status.equals("1"))
				{
					String msg = jobj.getString("msg");
					if(msg.length()>0)
					{
					  Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					}
				}
			}
	     else
		 {
		 Toast.makeText(this, "网络连接失败", Toast.LENGTH_LONG).show();
		 finish();
		 }
	   } catch (JSONException e) {
		e.printStackTrace();
	}
	}
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar d = Calendar.getInstance();
		// monthOfYear is 0-based like Calendar's month, so (1990, 2, 15) is formatted as
		// "1990-03-15".
		d.set(year, monthOfYear, dayOfMonth);
		m_editbirth.setText(dateFormat.format(d.getTime()));
	}
}
