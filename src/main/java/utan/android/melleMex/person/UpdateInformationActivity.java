/*
 * Shows and edits the signed-in user's profile and each baby entry tied to it. On start, MyThread
 * posts User.profile for the stored user id on a background thread, keeps the raw reply in
 * m_strjobj, and sends a Message to mHandler. On the UI thread, mHandler parses the reply through
 * jsonurl and intiListData, which inflate one row for the user and one per babysetting item into
 * mlinearlayout. Each row's listeners copy edits into the matching PersonInformation slot. Its
 * finish button posts that slot to User.saveprofile or User.savebaby on a new thread, then reports
 * the reply's status in a toast on the UI thread. All date fields share one DatePickerDialog,
 * which writes into the row whose index was last stored in num.
 */
package utan.android.melleMex.person;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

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

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.HttpGetPost;
import utan.android.melleMex.MamabAdmin;
import utan.android.melleMex.R;
import utan.android.melleMex.UpdateHeadpic;
import utan.android.melleMex.jsonUrlConnection;
import utan.android.melleMex.maBang.vo.PersonInformation;
import utan.android.melleMex.net.UtanRequestParameters;

/**
 * Row state lives in three parallel arrays of 10 sharing one index. Slot 0 is the user and slot
 * i+1 is babysetting item i, so view[k], holder[k] and mPersonInformation[k] always describe the
 * same row.
 */
public class UpdateInformationActivity extends BaseActivity implements OnClickListener{
	
	public static String thechoosetime = null;
	private String userid = "";
	private Button bt_back;
	private String riqi;
	/**
	 * Raw babysetting array from the profile reply; its length drives how many baby rows
	 * intiListData builds.
	 */
	private JSONArray m_JSONArray ;
	private MamabAdmin mamabAdmin;
	private LinearLayout mlinearlayout;
	/**
	 * length is the babysetting count. num is the row index the date picker callback writes to,
	 * set by each date field's click or focus listener just before showDialog.
	 */
	private int length ,num;
	/**
	 * Reply text shared by the loader thread, both save threads and the UI callbacks that read it;
	 * an empty string is treated as no reply.
	 */
	private String m_strjobj = "";
	private View[] view = new View[10];
	private PersonInformation[] mPersonInformation = new PersonInformation[10];
	private ViewHolder[] holder = new ViewHolder[10];
	private TextView title;
	private Calendar c = null;
	/**
	 * Last parsed reply. intiListData reads the profile from it, and each save overwrites it with
	 * the save reply.
	 */
	private JSONObject jobj;
	/**
	 * Origin tag from the launching intent, normalised to "" so equals() calls on it cannot throw.
	 */
	private String from = "";

	/**
	 * View references for one inflated row. The group2 status radios are only looked up for baby
	 * rows, so they stay null in holder[0].
	 */
	public class ViewHolder {
		public EditText edit_nicheng;
		public EditText edit_shengri;
		public ImageView user_pic;
		public RadioButton group1_Radio1;
		public RadioButton group1_Radio2;
		public Button bt_modify;
		public Button bt_finish;
		public RadioButton group2_Radio1;
		public RadioButton group2_Radio2;
		public RadioButton group2_Radio3;
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_information);
		initial();
	}
	
	private void initial() {
		
		// getStringExtra is called twice, once for the null test and once for the value.
		from = getIntent().getStringExtra("from") == null?"":getIntent().getStringExtra("from");
		bt_back = (Button)findViewById(R.id.bt_back);
		bt_back.setOnClickListener(this);
		
        title = (TextView) findViewById(R.id.title);
        title.setText("修改资料");
        
        mlinearlayout = (LinearLayout) findViewById(R.id.list_update_information);
        mamabAdmin = MamabAdmin.getInstance(this);
        // Read once here for the profile request; the save handlers read the user id again at
        // click time for their URLs.
        userid = PsPushUserData.getUserId(this);
        // Started after mlinearlayout is found, because the handler path triggered by this thread
        // adds rows to it.
        Thread th = new MyThread();
		th.start();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			// Both branches call finish(), so a "register" origin closes the screen the same way
			// as any other.
			if(from.equals("register")) {
				finish();
			}else{
			finish();
			}
			break;
		default:
			break;
		}
	}
	
	private void hideSoftKeyboard() {
		try {
		   InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		   // getCurrentFocus() returns null when no view has focus; the exception that follows is
		   // swallowed, so the call simply does nothing then.
		   imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			
		}
	}
	
	private void jsonurl(){
		try {
			// Only status "0" builds the rows. Bad JSON or a missing status key is printed and
			// shows nothing to the user.
			jobj = new JSONObject(m_strjobj);
			if(jobj.getString("status").equals("0")){
				intiListData();
			}else{
				Toast.makeText(this, "数据返回失败", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		
	}

	private void intiListData() {
		try {
			// A missing key at any level here, or in the loop below, throws JSONException to the
			// catch at the end, which stops adding rows from that point.
			JSONObject jobj_data = new JSONObject(jobj.getString("data"));
			JSONObject jobj_user = new JSONObject(jobj_data.getString("user"));
			m_JSONArray = jobj_user.getJSONArray("babysetting");
		    length = m_JSONArray.length();
		    
			// entry 0 is the user's own profile, the babies follow from index 1
			mPersonInformation[0] = new PersonInformation();
			mPersonInformation[0].avatar = jobj_user.getString("avatar");
			mPersonInformation[0].birthday = jobj_user.getString("birthday");
			mPersonInformation[0].device_id = jobj_user.getString("device_id");
			// An empty device_id from the server is replaced by the locally stored one, so every
			// save sends some device id.
			if(mPersonInformation[0].device_id.equals("")){
				mPersonInformation[0].device_id = mamabAdmin.getLocaldeviceId();
			}
			mPersonInformation[0].realname = jobj_user.getString("realname");
			mPersonInformation[0].sex = jobj_user.getString("sex");
			mPersonInformation[0].userid = jobj_user.getString("userid");
			
			// Inflated without a parent and then appended, so the user row always comes first in
			// the list.
			view[0] = getLayoutInflater().inflate(R.layout.update_information_list, null);
			mlinearlayout.addView(view[0]);
			holder[0] = new ViewHolder();
			
			holder[0].bt_modify = (Button)view[0].findViewById(R.id.bt_modify);
			holder[0].edit_nicheng = (EditText)view[0].findViewById(R.id.edit_nicheng);
			holder[0].edit_shengri = (EditText)view[0].findViewById(R.id.edit_shengri);
			holder[0].group1_Radio1 = (RadioButton)view[0].findViewById(R.id.radioMale);
			holder[0].group1_Radio2 = (RadioButton)view[0].findViewById(R.id.radioFemale);
			holder[0].user_pic = (ImageView)view[0].findViewById(R.id.user_pic);
			holder[0].bt_finish =(Button)view[0].findViewById(R.id.bt_finish);
			
			holder[0].edit_nicheng.setText(mPersonInformation[0].realname);
			holder[0].edit_shengri.setText(mPersonInformation[0].birthday);
			holder[0].user_pic.setImageBitmap(jsonUrlConnection.returnBitMap(mPersonInformation[0].avatar));
			// Sex "0" checks the female radio and "1" the male one; any other value leaves both
			// unchecked until the user picks one.
			if(mPersonInformation[0].sex.equals("0")){
				holder[0].group1_Radio2.setChecked(true);
			}else if(mPersonInformation[0].sex.equals("1")){
				holder[0].group1_Radio1.setChecked(true);
			}
			
			// The change button and the avatar below both open UpdateHeadpic with isbaby false,
			// marking it as the user's own picture.
			holder[0].bt_modify.setOnClickListener(new View.OnClickListener() {		
				public void onClick(android.view.View v) {
					hideSoftKeyboard();
					Intent intent = new Intent();
					intent.setClass(UpdateInformationActivity.this,UpdateHeadpic.class);
					intent.putExtra("isbaby", false);
				    startActivity(intent);
				}			
			});
			
			holder[0].user_pic.setOnClickListener(new View.OnClickListener() {		
				public void onClick(android.view.View v) {
					hideSoftKeyboard();
					Intent intent = new Intent();
					intent.setClass(UpdateInformationActivity.this,UpdateHeadpic.class);
					intent.putExtra("isbaby", false);
				    startActivity(intent);
				}			
			});
			
			// Radio clicks only update the model; the value reaches the server when finish is
			// pressed.
			holder[0].group1_Radio1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					hideSoftKeyboard();
					mPersonInformation[0].sex = "1";
				}
		    }); 
			
			holder[0].group1_Radio2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					hideSoftKeyboard();
					mPersonInformation[0].sex = "0";
				}
		    }); 
			
			holder[0].edit_shengri.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Setting num before showDialog makes the shared picker callback write its
					// date into this row's field.
					num = 0;
					showDialog(0);
				}
		    }); 
			
			holder[0].edit_shengri.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				public void onFocusChange(View v, boolean hasFocus) {
					// num is set on both gaining and losing focus, but the picker opens only on
					// gain.
					num = 0;
					if(hasFocus){
						hideSoftKeyboard();
						showDialog(0);
					}
				}
			});
			
			holder[0].edit_nicheng.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				public void onFocusChange(View v, boolean hasFocus) {
					// Copies the name into the model whenever focus enters or leaves, whether or
					// not the text changed.
					mPersonInformation[0].realname = holder[0].edit_nicheng.getText().toString();
					
				}
			});
			
			holder[0].bt_finish.setOnClickListener(new OnClickListener() {		
				public void onClick(View v) {		
					hideSoftKeyboard();
					try {	
						mPersonInformation[0].birthday = holder[0].edit_shengri.getText().toString();
						mPersonInformation[0].realname = holder[0].edit_nicheng.getText().toString();
						// Spaces are removed before the emptiness test, so "  " becomes "" and is
						// rejected. A name like " a " passes, and the untrimmed text is what gets
						// sent.
						String t_content = mPersonInformation[0].realname.replace(" ", "");
						if(t_content == null || t_content.equals("") || t_content.equals(" ")){
							Toast.makeText(UpdateInformationActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
							return;
						}
						// The method and user id travel in the query string, and the profile
						// fields go in the form body below.
						final String connection=MamabAdmin.connection + "?requestMethod=User.saveprofile"+"&userid="+PsPushUserData.getUserId(UpdateInformationActivity.this);

						Toast.makeText(UpdateInformationActivity.this, "保存中...", Toast.LENGTH_LONG).show();
						// Cleared before the save, so a save that fails leaves it empty rather than holding an
						// older reply.
						m_strjobj = "";
						// Network work runs off the UI thread. The listener returns at once and
						// the result arrives later through runOnUiThread.
						new Thread() {
							public void run() {
						try {
						DefaultHttpClient httpclient = new DefaultHttpClient();
						HttpPost post = new HttpPost(connection);
						UtanRequestParameters mUtanRequestParameters =new UtanRequestParameters();
						post.addHeader("YR_TOKEN", mUtanRequestParameters.getValue("YR_TOKEN"));
						post.addHeader("YR_CODE_VERSION", mUtanRequestParameters.getValue("YR_CODE_VERSION"));
						post.addHeader("User-Agent", mUtanRequestParameters.getValue("User-Agent"));
						post.addHeader("accept", "*/*");  
						post.addHeader("connection", "Keep-Alive");
						List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
						// Values are read from slot 0 when the thread runs, not when the button
						// was pressed.
						nameValuePair.add(new BasicNameValuePair("device_id", mPersonInformation[0].device_id));	
						nameValuePair.add(new BasicNameValuePair("user[user_id]", mPersonInformation[0].userid));
						nameValuePair.add(new BasicNameValuePair("user[realname]", mPersonInformation[0].realname));
						nameValuePair.add(new BasicNameValuePair("user[birthday]", mPersonInformation[0].birthday));
						nameValuePair.add(new BasicNameValuePair("user[sex]", mPersonInformation[0].sex));
						// Form-encoded as UTF-8 so non-ASCII names survive the trip.
						post.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
						HttpResponse response = httpclient.execute(post);
						StringBuilder str = new StringBuilder();
						// The body is read only on HTTP 200. Any other status leaves m_strjobj as
						// "", which the UI callback reports as a connection failure.
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
						{
							BufferedReader buffer = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
							String s = buffer.readLine();
							while (s != null)
							{
							   str.append(s);
							   s = buffer.readLine();
							  
							}
							buffer.close();
							m_strjobj = str.toString();
							
						}
						// Toasts must be shown on the UI thread, so the reply is checked there.
						runOnUiThread(new Runnable() {
							public void run() {
						if(m_strjobj != null && m_strjobj != ""){
							try {
								jobj = new JSONObject(m_strjobj);
								// Success is status "0" in the reply body, the same rule jsonurl
								// uses for the profile load.
								if(jobj.getString("status").equals("0")){
									Toast.makeText(UpdateInformationActivity.this, "保存完成!", Toast.LENGTH_LONG).show();
								}else{
									Toast.makeText(UpdateInformationActivity.this, "保存失败", Toast.LENGTH_LONG).show();
								}	
							} catch (JSONException e) {
								e.printStackTrace();
							}
											
						}else{
							Toast.makeText(UpdateInformationActivity.this, "网络连接失败!", Toast.LENGTH_LONG).show();
						}
							}
						});
						} catch (Exception e) {
							// An exception in the request or reading skips runOnUiThread, so the
							// user sees only the earlier saving toast and no result.
							e.printStackTrace();
						}
							}
						}.start();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}			
			});
		    // Item i goes into slot i+1; for example, two babysetting items fill slots 1 and 2 and
		    // add two rows after the user row.
		    for (int i = 0; i < length; i++) {
		    	view[i+1] = getLayoutInflater().inflate(R.layout.update_information_list2, null);
		    		mlinearlayout.addView(view[i+1]);
					holder[i+1] = new ViewHolder();
					mPersonInformation[i+1] = new PersonInformation();
					// get returns Object; an item that is not a JSONObject throws
					// ClassCastException, which the JSONException catch below does not handle.
					JSONObject jobj_babysetting = (JSONObject) m_JSONArray.get(i);
					mPersonInformation[i+1].avatar = jobj_babysetting.getString("avatar");
					mPersonInformation[i+1].birthday = jobj_babysetting.getString("birthday");
					mPersonInformation[i+1].device_id = jobj_babysetting.getString("device_id");
					if(mPersonInformation[i+1].device_id.equals("")){
						mPersonInformation[i+1].device_id = mamabAdmin.getLocaldeviceId();
					}
					mPersonInformation[i+1].realname = jobj_babysetting.getString("realname");
					mPersonInformation[i+1].sex = jobj_babysetting.getString("sex");
					// Baby items use the key user_id, while the user object uses userid.
					mPersonInformation[i+1].userid = jobj_babysetting.getString("user_id");
					mPersonInformation[i+1].pregnancy = jobj_babysetting.getString("pregnancy");
					mPersonInformation[i+1].status = jobj_babysetting.getString("status");
					mPersonInformation[i+1].id = jobj_babysetting.getString("id");
					
					holder[i+1].bt_modify = (Button)view[i+1].findViewById(R.id.bt_modify);
					holder[i+1].edit_nicheng = (EditText)view[i+1].findViewById(R.id.edit_nicheng);
					holder[i+1].edit_shengri = (EditText)view[i+1].findViewById(R.id.edit_shengri);
					holder[i+1].group1_Radio1 = (RadioButton)view[i+1].findViewById(R.id.radioMale);
					holder[i+1].group1_Radio2 = (RadioButton)view[i+1].findViewById(R.id.radioFemale);
					holder[i+1].user_pic = (ImageView)view[i+1].findViewById(R.id.user_pic);
					holder[i+1].bt_finish =(Button)view[i+1].findViewById(R.id.bt_finish);
					
					holder[i+1].edit_nicheng.setText(mPersonInformation[i+1].realname);
					holder[i+1].user_pic.setImageBitmap(jsonUrlConnection.returnBitMap(mPersonInformation[i+1].avatar));
					if(mPersonInformation[i+1].sex.equals("0")){
						holder[i+1].group1_Radio2.setChecked(true);
					}else if(mPersonInformation[i+1].sex.equals("1")){
						holder[i+1].group1_Radio1.setChecked(true);
					}
					
					holder[i+1].group2_Radio1 = (RadioButton)view[i+1].findViewById(R.id.radioStatus1);
					holder[i+1].group2_Radio2 = (RadioButton)view[i+1].findViewById(R.id.radioStatus2);
					holder[i+1].group2_Radio3 = (RadioButton)view[i+1].findViewById(R.id.radioStatus3);
					
					// Status picks the radio and what the shared date field shows: "2" shows
					// pregnancy, "3" shows birthday, and "1" leaves the field as inflated.
					if(mPersonInformation[i+1].status.equals("1")){
						holder[i+1].group2_Radio1.setChecked(true);
					}else if(mPersonInformation[i+1].status.equals("2")){
						holder[i+1].group2_Radio2.setChecked(true);
						holder[i+1].edit_shengri.setText(mPersonInformation[i+1].pregnancy);
					}else if(mPersonInformation[i+1].status.equals("3")){
						holder[i+1].group2_Radio3.setChecked(true);
						holder[i+1].edit_shengri.setText(mPersonInformation[i+1].birthday);
					}else {
						// Any other status is normalised to "1" in the model, and the date field
						// gets placeholder text instead of a date.
						mPersonInformation[i+1].status = "1";
						holder[i+1].edit_shengri.setText("备孕");
					}

					// index of this baby's entry, captured by the listeners below
					final int j = i + 1;
					holder[i+1].bt_modify.setOnClickListener(new View.OnClickListener() {		
						public void onClick(android.view.View v) {
							hideSoftKeyboard();
							Intent intent = new Intent();
							intent.setClass(UpdateInformationActivity.this,UpdateHeadpic.class);
							intent.putExtra("isbaby", true);
							// The baby's id and current avatar are passed so UpdateHeadpic can
							// target this entry.
							intent.putExtra("id", mPersonInformation[j].id);
							intent.putExtra("avatar", mPersonInformation[j].avatar);
						    startActivity(intent);
						}			
					});
					
					holder[i+1].user_pic.setOnClickListener(new View.OnClickListener() {		
						public void onClick(android.view.View v) {
							hideSoftKeyboard();
							Intent intent = new Intent();
							intent.setClass(UpdateInformationActivity.this,UpdateHeadpic.class);
							intent.putExtra("isbaby", true);
							intent.putExtra("id", mPersonInformation[j].id);
							intent.putExtra("avatar", mPersonInformation[j].avatar);
						    startActivity(intent);
						}			
					});
					
					holder[i+1].group1_Radio1.setOnClickListener(new View.OnClickListener() {	
						public void onClick(View v) {
							hideSoftKeyboard();
							mPersonInformation[j].sex = "1";
						}
				    }); 
					
					holder[i+1].group1_Radio2.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							hideSoftKeyboard();
							mPersonInformation[j].sex = "0";
						}
				    }); 
					holder[i+1].group2_Radio1.setOnClickListener(new View.OnClickListener() {		
						public void onClick(View v) {
							hideSoftKeyboard();
							// Status radios change only the model. The date field keeps its text,
							// which save reads into birthday for "3" or pregnancy for "2".
							mPersonInformation[j].status = "1";
						}
				    }); 
					
					holder[i+1].group2_Radio2.setOnClickListener(new View.OnClickListener() {		
						public void onClick(View v) {
							hideSoftKeyboard();
							mPersonInformation[j].status = "2";
						}
				    }); 
					
					holder[i+1].group2_Radio3.setOnClickListener(new View.OnClickListener() {		
						public void onClick(View v) {
							hideSoftKeyboard();
							mPersonInformation[j].status = "3";
						}
				    }); 
					
					holder[i+1].edit_shengri.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Routes the picker result into this baby row via the shared num
							// field.
							num = j;
							showDialog(0);
						}
				    }); 
					
					holder[i+1].edit_shengri.setOnFocusChangeListener(new OnFocusChangeListener() {
						
						public void onFocusChange(View v, boolean hasFocus) {
							num = j;
							if(hasFocus){
								hideSoftKeyboard();
								showDialog(0);
							}
						}
					});
					
					holder[i+1].edit_nicheng.setOnFocusChangeListener(new OnFocusChangeListener() {
						
						public void onFocusChange(View v, boolean hasFocus) {
							// Reads the view through holder[j], filled before this listener can
							// fire.
							mPersonInformation[j].realname = holder[j].edit_nicheng.getText().toString();
						
						}
					});
					
					holder[i+1].bt_finish.setOnClickListener(new View.OnClickListener() {		
						public void onClick(android.view.View v) {
							hideSoftKeyboard();
							try {
								// The date field's text is routed by the status at save time: "3"
								// fills birthday, "2" fills pregnancy, and "1" reads neither.
								if (mPersonInformation[j].status.equals("3")) {
									mPersonInformation[j].birthday = holder[j].edit_shengri.getText().toString();
								}else if (mPersonInformation[j].status.equals("2")) {
									mPersonInformation[j].pregnancy = holder[j].edit_shengri.getText().toString();
								}
								
								// Realname is always copied into the model but is sent only for
								// status "3".
								mPersonInformation[j].realname = holder[j].edit_nicheng.getText().toString();	
								// Same host constant as the profile save, with the baby method
								// name.
								final String connection=MamabAdmin.connection + "?requestMethod=User.savebaby"+"&userid="+PsPushUserData.getUserId(UpdateInformationActivity.this);

								Toast.makeText(UpdateInformationActivity.this, "保存中...", Toast.LENGTH_LONG).show();
								// Cleared before the save, so a save that fails leaves it empty rather than holding an
								// older reply.
								m_strjobj = "";
								new Thread() {
									public void run() {
								try {
								DefaultHttpClient httpclient = new DefaultHttpClient();
								HttpPost post = new HttpPost(connection);
								UtanRequestParameters mUtanRequestParameters =new UtanRequestParameters();
								post.addHeader("YR_TOKEN", mUtanRequestParameters.getValue("YR_TOKEN"));
								post.addHeader("YR_CODE_VERSION", mUtanRequestParameters.getValue("YR_CODE_VERSION"));
								post.addHeader("User-Agent", mUtanRequestParameters.getValue("User-Agent"));
								post.addHeader("accept", "*/*");
	 						    post.addHeader("connection", "Keep-Alive");
								List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
								// Besides device_id, id, user_id and status are always sent; the
								// other fields depend on status.
								nameValuePair.add(new BasicNameValuePair("device_id", mPersonInformation[j].device_id));
								
								nameValuePair.add(new BasicNameValuePair("babysetting[user_id]", mPersonInformation[j].userid));
								nameValuePair.add(new BasicNameValuePair("babysetting[id]", mPersonInformation[j].id));
								// Status "3" sends name, birthday and sex; "2" sends only
								// pregnancy; "1" sends no extra fields.
								if(mPersonInformation[j].status.equals("3")){
									nameValuePair.add(new BasicNameValuePair("babysetting[realname]", mPersonInformation[j].realname));
									nameValuePair.add(new BasicNameValuePair("babysetting[birthday]", mPersonInformation[j].birthday));
									nameValuePair.add(new BasicNameValuePair("babysetting[sex]", mPersonInformation[j].sex));
								}else if(mPersonInformation[j].status.equals("2")){
									nameValuePair.add(new BasicNameValuePair("babysetting[pregnancy]", mPersonInformation[j].pregnancy));
								}
								nameValuePair.add(new BasicNameValuePair("babysetting[status]", mPersonInformation[j].status));

								post.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
								HttpResponse response = httpclient.execute(post);
								StringBuilder str = new StringBuilder();
								// As with the profile save, a non-200 reply leaves m_strjobj empty
								// and ends in the connection-failure toast.
								if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
								{
									BufferedReader buffer = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
									String s = buffer.readLine();
									while (s != null)
									{
										str.append(s);
										s = buffer.readLine();
									}
									buffer.close();
									m_strjobj = str.toString();
									
								}
								// Result is checked and shown on the UI thread, with the same
								// rules as the profile save.
								runOnUiThread(new Runnable() {
									public void run() {
								if(m_strjobj != null && m_strjobj != ""){
									try {
										jobj = new JSONObject(m_strjobj);
										if(jobj.getString("status").equals("0")){
											Toast.makeText(UpdateInformationActivity.this, "保存完成!", Toast.LENGTH_LONG).show();
										}else{
											Toast.makeText(UpdateInformationActivity.this, "保存失败", Toast.LENGTH_LONG).show();
										}	
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
								}else{
									Toast.makeText(UpdateInformationActivity.this, "网络连接失败!", Toast.LENGTH_LONG).show();
								}
									}
								});
								} catch (Exception e) {
									// An exception here also skips the UI callback, so no result
									// toast appears.
									e.printStackTrace();
								}
									}
								}.start();
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}			
					});
					
				}

		}catch (JSONException e) {
			e.printStackTrace();
		}
	
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog caches the dialog per id, so this runs on the first open only. The picker
		// starts at the date of that first open and later opens reuse the same dialog.
		c = Calendar.getInstance();
		Dialog dialog = null;
		dialog = new DatePickerDialog(this,
		new DatePickerDialog.OnDateSetListener(){
            // month is zero-based, so month < 9 means a displayed month of 1 to 9.
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
        		// Each branch pads month and day to two digits. For example, year Y, month 2 and
        		// day 5 take this branch and give "Y-03-05".
        		if(month < 9 && dayOfMonth < 10){
        			riqi = year+"-0"+(month+1) + "-0" + dayOfMonth;
        			}else if(month < 9 && dayOfMonth >= 10){
        				riqi = year+"-0"+(month+1)+"-"+ dayOfMonth;
        			}else if(month >= 9 && dayOfMonth < 10){
        				riqi = year+"-"+(month+1)+"-0"+ dayOfMonth;
        			}else {
        				riqi = year+"-"+(month+1)+"-"+ dayOfMonth;
        			}
        	
        	// num is read when a date is chosen, so the text goes to whichever row's date field
        	// last set it.
        	holder[num].edit_shengri.setText(riqi);
        }
    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	return dialog;
	}	
	
	
	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread and may build views and show toasts.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {	
			case 1:
				// Checks length rather than reference, so any non-empty reply reaches jsonurl.
				if(m_strjobj != null && m_strjobj.length()>0){
					jsonurl();
				}else{
					Toast.makeText(UpdateInformationActivity.this, "网络连接失败!", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
		
	};
	private String url_update_information;
	/**
	 * Loads the profile once per onCreate. It only produces m_strjobj and a message; it never
	 * touches views.
	 */
	class MyThread extends Thread {
		public void run() {
			url_update_information= "requestMethod=User.profile&userid="+ userid;
			// Uses connection0 with a raw query-style body, unlike the saves, which use connection
			// and form pairs.
			m_strjobj = HttpGetPost.sendPost(MamabAdmin.connection0,url_update_information);
			Log.v("=====url_update_information", url_update_information);
			Log.v("=====m_strjobj", String.valueOf(m_strjobj));
			Message message=new Message();
			if(m_strjobj != null && m_strjobj != ""){
				// what is 1 when a reply string came back and 2 otherwise; mHandler acts only on
				// 1.
				message.what=1;
			}else{
				message.what=2;
			}
			// The message is queued to mHandler's UI-thread looper, so parsing and row building
			// happen after this thread posts it.
			mHandler.sendMessage(message);
		}
	}
	
}
