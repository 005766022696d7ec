/*
 * Lets the user set a pregnancy date and saves it to the server as a babysetting record with
 * status "2". On creation, jsonurl fetches the user's profile on a worker thread and, on the UI
 * thread, puts the first babysetting entry's pregnancy value into the date field, while
 * LiuliangThread runs in parallel. The finish click reads the field, and a worker thread posts it
 * with the device and user ids. The worker stores the trimmed reply in m_strjobj and sends message
 * 1 to mHandler, which hides the loading bar and shows success or failure.
 */
package utan.android.melleMex;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylalin.app.model.Setting;
import com.sylalin.app.push.PsPushUserData;

import java.io.BufferedReader;
import java.io.InputStreamReader;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.net.UtanRequestParameters;

public class BabyPregnancyActivity extends BaseActivity {
	Button bt_finish;
	EditText mNicheng, mShengri;
	RadioGroup m_RadioGroup;
	RadioButton m_Radio1, m_Radio2;
	MamabAdmin mamabAdmin = null;
    private String pregnancy = "";
    /**
     * Reset to "2" on every finish click and sent as babysetting[status].
     */
    private String status_baby = "2";
    String status;
	private String device_id = "";
	private String user_id = "";
	/**
	 * Written by the save thread and read by mHandler only after message 1 arrives.
	 */
	private String m_strjobj = "";
	private JSONObject jobj;//总JSON
	public static String thechoosetime = null;
	private Calendar c = null;//时间获取
	private RelativeLayout pulldown_relative;//加载条
	private ProgressBar pulldown_loading;//进度条
	private TextView mdownload;
	private String postParams;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.babypregnancy);
        bt_finish = (Button) findViewById(R.id.bt_finish);
        mShengri = (EditText) findViewById(R.id.edit_shengri);
		mamabAdmin = MamabAdmin.getInstance(BabyPregnancyActivity.this);		
    	pulldown_relative=(RelativeLayout) findViewById(R.id.pulldown_relative);
        pulldown_loading=(ProgressBar) findViewById(R.id.pulldown_loading);	
        mdownload=(TextView) findViewById(R.id.pulldown_text);
        
        // The loading bar starts hidden and is shown only while a save is in flight.
        dismiss();
        // Fetches the profile in the background and fills the date field when it arrives.
        jsonurl();
 
        bt_finish.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v) {
        		status_baby = "2";
        		// The date field's text is sent as is, whether it came from the picker or from the
        		// profile.
        		pregnancy = mShengri.getText().toString();
        		show();
        	
        // Falls back to the current Wi-Fi MAC address only when the stored id is exactly the empty
        // string.
        device_id = getLocaldeviceId();
   		if("".equals(device_id)){
   			device_id = getLocalMacAddress(BabyPregnancyActivity.this);
   		}
         user_id = PsPushUserData.getUserId(BabyPregnancyActivity.this);
         // The URL and the form values are captured on the UI thread before the worker starts.
         final String m_strurl = mamabAdmin.getUserConnect(3);
         // Cleared before the save, so a save that fails leaves it empty rather than holding an
         // older reply.
         m_strjobj = "";
         new Thread() {
         public void run() {
         try {
                 DefaultHttpClient httpclient = new DefaultHttpClient();
                 HttpPost post = new HttpPost(m_strurl);
                 // Token, code-version and user-agent headers come from UtanRequestParameters.
                 UtanRequestParameters mUtanRequestParameters=new UtanRequestParameters();
    			 post.addHeader("YR_TOKEN", mUtanRequestParameters.getValue("YR_TOKEN"));
    			 post.addHeader("YR_CODE_VERSION", mUtanRequestParameters.getValue("YR_CODE_VERSION"));
    			 post.addHeader("User-Agent", mUtanRequestParameters.getValue("User-Agent"));
    			 post.addHeader("accept", "*/*");  
    			 post.addHeader("connection", "Keep-Alive");        
                 // The bracketed names group the values under babysetting. The body is sent
                 // form-encoded as UTF-8.
                 List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                 nameValuePair.add(new BasicNameValuePair("device_id", device_id));
                 nameValuePair.add(new BasicNameValuePair("babysetting[user_id]", user_id));
                 nameValuePair.add(new BasicNameValuePair("babysetting[status]", status_baby));
                 nameValuePair.add(new BasicNameValuePair("babysetting[pregnancy]", pregnancy));  
    	         post.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8")); 
                 HttpResponse response = httpclient.execute(post);
                 StringBuilder builder = new StringBuilder();
                 // For any other status code m_strjobj stays empty, and the handler shows the
                 // failure toast.
                 if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                 BufferedReader buffer = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                 for (String line = buffer.readLine(); line != null; line = buffer.readLine()) {
                         builder.append(line);
                 }
                 buffer.close();
                 m_strjobj = builder.toString();
                 // Keeps the text from the first "{" through the last "}". For example,
                 // "ok{"status":"0"}\n" becomes {"status":"0"}.
                 m_strjobj = m_strjobj.substring(m_strjobj.indexOf("{"), m_strjobj.lastIndexOf("}") + 1);
                 }
         } catch (Exception e) {
                 e.printStackTrace();
                 // Hides the loading bar on the UI thread, because this catch runs on the worker
                 // thread.
                 runOnUiThread(new Runnable() {
                     public void run() {
                         dismiss();
                     }
                 });
         }
         // Sent whether or not the post succeeded, so the handler always runs.
         Message message = new Message();
         message.what = 1;
         mHandler.sendMessage(message);
         }
         }.start();

        }});
        
        // Both a click and gaining focus open the date picker.
        mShengri.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v) {
        		showDialog(0);// 显示日期对话框
        	}});
        
		mShengri.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// The keyboard is closed first so it does not cover the picker.
					hideIM(v);
					showDialog(0);// 显示日期对话框
				}
			}
		});
		//创建Thread
		Thread liuliangThread = new LiuliangThread();
		// Started once per onCreate, alongside the profile fetch.
		liuliangThread.start();
    }

	/**
	 * 继承Thread
	 */
	class LiuliangThread extends Thread {
		public LiuliangThread() {
		}

		@Override
		public void run() {
			// Sends 8 together with the current user id.
			mamabAdmin.liuliang(8, PsPushUserData.getUserId(BabyPregnancyActivity.this));
		}
	}
	   
	/**
	 * Closes the soft keyboard for the view's window. Nothing happens without a window token, and
	 * exceptions are swallowed.
	 */
	private void hideIM(View edt) {
		try {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}
		} catch (Exception e) {
		}// 隐藏输入键盘
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Runs only once for id 0, because showDialog reuses the dialog. The picker therefore
		// starts at the date when it was first opened.
		c = Calendar.getInstance(); // 这是一个日历对象
		Dialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker dp, int year, int month,
							int dayOfMonth) {
						String riqi;
						// DatePicker months are zero-based, so month < 9 means the printed month
						// is below 10 and gets a leading zero. For example, month 2 and day 5 give
						// year-03-05.
						if (month < 9 && dayOfMonth < 10) {
							riqi = year + "-" + "0" + (month + 1) + "-" + "0"
									+ dayOfMonth;
						} else if (month < 9 && dayOfMonth >= 10) {
							riqi = year + "-" + "0" + (month + 1) + "-" + dayOfMonth;
						} else if (month >= 9 && dayOfMonth < 10) {
							riqi = year + "-" + (month + 1) + "-" + "0"+ dayOfMonth;
						} else {
							riqi = year + "-" + (month + 1) + "-" + dayOfMonth;
						}

						// The finish click reads this text as babysetting[pregnancy].
						mShengri.setText(riqi);
					}
				}
				// 以当前日期作为初始值
				, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)
				);
		return dialog;
	}
	
	   /**
	    * Shows the loading row with its label and spinner.
	    */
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
	 * Runs on the main thread, where the activity was built, so it may touch views and call
	 * finish.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	dismiss();
            switch (msg.what) {     
            case 1:
                // Only a status of "0" counts as success and closes the screen. Any other status
                // shows a failure toast. A reply that fails to parse only prints a stack trace.
                if (m_strjobj!= null&& m_strjobj!= "") {	                   
	                try {
	                    jobj = new JSONObject(m_strjobj);
	                    if(jobj.getString("status").equals("0")){
	                    	Toast.makeText(BabyPregnancyActivity.this, "设置完成!", Toast.LENGTH_LONG).show();
	                    	finish();
	                    }else{
	                    	Toast.makeText(BabyPregnancyActivity.this, "网络连接失败", Toast.LENGTH_LONG).show();
	                    }
                    } catch (JSONException e) {
                    	e.printStackTrace();
                    }
                } else {
                	Toast.makeText(BabyPregnancyActivity.this, "网络连接失败!", Toast.LENGTH_LONG).show();
                }
                break;     
            default:
                    break;
            }
        }
    };
    
	/**
	 * 解析json
	 */
	private void jsonurl() {
		// Requests the profile of the current push user id.
		postParams = "requestMethod=User.profile&userid="+PsPushUserData.getUserId(BabyPregnancyActivity.this);//根据用户id实时获取资料
		new Thread() {
			public void run() {
		// The network call runs here, and parsing and view updates run on the UI thread.
		final String reply = HttpGetPost.sendPost(MamabAdmin.connection, postParams);
		runOnUiThread(new Runnable() {
			public void run() {
			try {
				JSONObject newjobj = new JSONObject(reply);
				// Each level is read as text and parsed again, so nested objects work whether sent
				// as objects or as JSON strings.
				String dataString = newjobj.getString("data");			
				JSONObject dataJson = new JSONObject(dataString);
				String userString = dataJson.getString("user");				
				JSONObject userJson = new JSONObject(userString);
				// The values are discarded, but a missing key throws and skips the fill.
				userJson.getString("realname");
				userJson.getString("local_name");
		        JSONArray babyjson = userJson.getJSONArray("babysetting");//babysetting是json数组	     
		        // Only the first entry is used. An empty array throws JSONException, which leaves
		        // the field unfilled.
		        JSONObject babyjson2 =(JSONObject) babyjson.get(0);
		  
		        pregnancy = babyjson2.getString("pregnancy");//妊娠或怀孕
		               	         	
	            	if(pregnancy != ""){
	            		mShengri.setText(pregnancy);
	            	}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}
		});
			}
		}.start();
		}
	
	/**
	 * 返回Device id
	 */
	public String getLocaldeviceId(){
		// Returns the device id held by the Setting singleton.
		Setting setting = Setting.getInstance();
		String device_id = setting.getDeviceId();
		return device_id;
	}
	

	/**
	 * 返回Mac地址
	 */
	public String getLocalMacAddress(Context context) {
	    // Reads the MAC address from the current Wi-Fi connection info.
	    WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	    WifiInfo info = wifi.getConnectionInfo();
	    return info.getMacAddress();
	}
}
