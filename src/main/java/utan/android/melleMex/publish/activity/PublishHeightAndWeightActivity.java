/*
 * Screen for entering a height and a weight and publishing them as one post. A label toggles the
 * post between shared and private, and a history button opens earlier posts of the same data type.
 * Publishing checks that both fields are filled. It then runs PublishMessageTask, which packs the
 * two values into JSON and sends them through PublishAction off the UI thread. On success it plays
 * the returned score on an overlay animation and closes the screen three seconds later.
 */
package utan.android.melleMex.publish.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.MamabAdmin;
import utan.android.melleMex.R;
import utan.android.melleMex.activity.publish.action.PublishAction;
import utan.android.melleMex.cache.MelleMexPreference;
import utan.android.melleMex.common.util.Tools;
import utan.android.melleMex.util.StringUtils;
import utan.android.melleMex.widgets.UduanAnimationView;

public class PublishHeightAndWeightActivity extends BaseActivity{
	private Button  btn_publish,btn_history;
	private TextView title,private_txt;
	/**
	 * "0" means shared and "1" private. get_private() flips it together with the label text, and
	 * it is sent as is.
	 */
	private String is_private="0";
	private Tencent mTencent;
	private UduanAnimationView mUduanAnimationView;
	private EditText edit_height,edit_weight;
	/**
	 * Data type 8 is used both for the history lookup and as the publish type argument, so both
	 * refer to the same kind of post.
	 */
	private int datatag=8;
	private MamabAdmin mamabAdmin;
	private String user_id;
	
	View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.btn_publish:
				publish();
				break;
			case R.id.btn_history:
				// mamabAdmin is set in initData() during onCreate, before any click can be
				// delivered.
				mamabAdmin.lookHistory(PublishHeightAndWeightActivity.this,""+datatag);
				break;
			case R.id.siyou_text:
				get_private();
				break;

			default:
				break;
			}
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_height_weight);
		// The order matters only in that views are looked up before listeners use them. initData()
		// touches no views.
		initTopBar();
		initContent();
		initData();
	}
	
	private  void initData(){
		mamabAdmin=MamabAdmin.getInstance(this);
		// A user_id passed in the intent takes precedence. The logged-in user from preferences is
		// used when it is missing or empty.
		user_id=getIntent().getStringExtra("user_id");
		if(StringUtils.isEmpty(user_id)){
			user_id=MelleMexPreference.getInstance(this).getUserId();
		}
	}
	
	/**
	 * 初始化导航栏
	 */
	private void initTopBar() {
		findViewById(R.id.btn_left).setOnClickListener(onClickListener);
		btn_publish = (Button) findViewById(R.id.btn_publish);
		btn_publish.setOnClickListener(onClickListener);
		 title= (TextView) findViewById(R.id.title);
		title.setText("身高体重");
	}
	private void initContent(){
		
		private_txt= (TextView) findViewById(R.id.siyou_text);
		edit_height= (EditText) findViewById(R.id.edit_height);
		edit_weight= (EditText) findViewById(R.id.edit_weight);
		btn_history = (Button) findViewById(R.id.btn_history);
		// Overlay that shows the earned score. It is added over the layout, centred, with a bottom
		// margin of 50 dp converted to pixels.
		mUduanAnimationView = (UduanAnimationView) getLayoutInflater().inflate(
				R.layout.ydou_animation, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = 0;
		params.gravity = Gravity.CENTER;
		// setMargins sets all four margins, so the topMargin set above is overwritten with the
		// same value, 0.
		params.setMargins(0, 0, 0,Tools.dip2px(getApplicationContext(), 50));
		this.addContentView(mUduanAnimationView, params);
		btn_history=(Button) findViewById(R.id.btn_history);
		btn_history.setOnClickListener(onClickListener);
		private_txt= (TextView) findViewById(R.id.siyou_text);
		private_txt.setText(R.string.gongxiang);
		private_txt.setOnClickListener(onClickListener);
		
	}
	//私有选择
	private void get_private(){
		if(is_private.equals("0")){
			is_private="1";
			private_txt.setText(R.string.siyou);
		}else{
			is_private="0";
			private_txt.setText(R.string.gongxiang);
		}
	}
	//发布
	protected void publish() {
		// Only emptiness is checked; the text is sent exactly as typed.
		if(StringUtils.isEmpty(edit_height.getText().toString())||StringUtils.isEmpty(edit_weight.getText().toString())){
			Toast.makeText(this, "身高或体重不能为空", Toast.LENGTH_SHORT).show();
		}else{
			
			new PublishMessageTask().execute();
		}
	
	}
	
	
	/**
	 * Both values are fixed on this screen and are sent as the strings "1" and "-1".
	 */
	private int type=1;//1-正常图文	
	private int bangbang_id=-1;//被求助的邦邦id -1 代表非
	class PublishMessageTask extends AsyncTask<String, String, String[]> {

		PublishAction publishAction = new PublishAction();
		private ProgressDialog progressDialog;
		public PublishMessageTask() {

			// The dialog is shown when the task is created, on the thread calling publish(),
			// before doInBackground starts.
			progressDialog = new ProgressDialog(PublishHeightAndWeightActivity.this);
			progressDialog.setMessage("发布中...");
			progressDialog.show();
		}

		@Override
		protected String[] doInBackground(String... params) {
			
			Map<String, String> heightWeightMap = new HashMap<String, String>();  
            // Empty fields are left out of the map rather than sent blank. Example: 170 and 60
            // give {"shengao":"170","tizhong":"60"}, with the key order set by HashMap.
            if(!StringUtils.isEmpty(edit_height.getText().toString())){
            	heightWeightMap.put("shengao", edit_height.getText().toString());  
            }
            if(!StringUtils.isEmpty(edit_weight.getText().toString())){
            	heightWeightMap.put("tizhong", edit_weight.getText().toString());  
            }
               JSONObject heightWeightJson = new JSONObject(heightWeightMap);  
        
			String orig_content=heightWeightJson.toString();
			
			// The arguments are positional strings. The other content slots are null or "0", and
			// the height and weight JSON goes in as orig_content.
			return publishAction.publishMessage("" + type, null, user_id,is_private,""+datatag,"0",null, null, ""+bangbang_id,null,orig_content,"");
			
			
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if (result != null) {
				// Status "0" means success. Any other code shows the failure toast.
				if (result[0].equals("0")) {// 正常返回0

					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.cancel();
						progressDialog.dismiss();
					}
					
					// result[1] holds the score as text and must parse as an integer or this
					// throws. Example: "5" plays "+5优豆", while 0 plays nothing.
					int score=Integer.parseInt(result[1]);
					if(score>0){
						mUduanAnimationView.startPlay("+"+score+"优豆");
					}
					if(!StringUtils.isEmpty(result[3])){
					}
					
					
					Toast.makeText(PublishHeightAndWeightActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
					// The screen closes once the animation has played, without blocking it.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							finish();
						}
					}, 3000);
				}else{
					
					Toast.makeText(PublishHeightAndWeightActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
				}
				// Runs on both the success and failure paths. On success the dialog was already
				// closed above, so this covers the failure path.
				if (progressDialog != null) {
					progressDialog.cancel();
				}
			} else {
				// no answer, or one that could not be read
				progressDialog.dismiss();
				Toast.makeText(PublishHeightAndWeightActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
