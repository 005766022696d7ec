/*
 * Takes a comment typed by the user, sends it as a "Comment.create" request, and returns the text
 * to the calling screen. onCreate reads the "myevent", "commenttype" and "skillid" extras. When OK
 * is tapped with non-empty text, onClick starts commentTask. The task's onPostExecute parses the
 * JSON "status": 0 sets RESULT_OK and closes the screen, and any other outcome shows a toast and
 * leaves the dialog open. MyThread sends the same request on a plain thread but closes the
 * activity whatever the response.
 */
package utan.android.melleMex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

import utan.android.melleMex.common.net.HttpHelper;
import utan.android.melleMex.common.net.RequestParameters;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.util.StringUtils;

public class InputDialogActivity extends BaseActivity implements View.OnClickListener {
	private Button m_btnOk;
	private Button m_btnBack;
	private EditText m_extEditText;
	private final int FINISH_TASK=1;
	/**
	 * Sent as "digg". It is replaced from the extras when there is no "myevent", and forced to "1"
	 * in onClick when there is one.
	 */
	private String commenttype="";
	/**
	 * Built from the int extra "skillid". Bundle.getInt returns 0 for a missing key, so an absent
	 * id is sent as "0".
	 */
	private String skill_id="";
	private ProgressDialog progressDialog = null;
	/**
	 * Null means a plain comment, and any non-null value selects the event flow. This choice
	 * decides the "myevent" value returned to the caller.
	 */
	private String myevent=null ;
	private String m_strjobj;
	private String postParams;
	

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.inputdialogactivity);

		m_btnOk = (Button) findViewById(R.id.input_ok);
		m_btnBack = (Button) findViewById(R.id.input_back);
		m_extEditText = (EditText) findViewById(R.id.input_btnpinglun);
		m_btnOk.setOnClickListener(this);
		m_btnBack.setOnClickListener(this);
		
		// Assumes the launching intent carries extras, because getExtras() returns null otherwise.
		myevent = getIntent().getExtras().getString("myevent");
		if (myevent==null){
			commenttype=getIntent().getExtras().getString("commenttype");
		}
		skill_id=getIntent().getExtras().getInt("skillid") + "";
			
	}


	/**
	 * getCurrentFocus() can be null when no view has focus. The catch swallows that case, so the
	 * keyboard simply stays as it is.
	 */
	private void hideSoftKeyboard() {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
		} catch (Exception e) {
		}
	}


	/**
	 * Reads the text and sends the request synchronously on its own thread. The finally block
	 * closes the activity on success, on error and on unparseable replies, but a result is set
	 * only for status 0.
	 */
	class MyThread extends Thread {
		public void run() {
			RequestParameters parameters = new UtanRequestParameters();
			parameters.put("requestMethod", "Comment.create");
			parameters.put("app","skill");
			parameters.put("ref",skill_id);
			parameters.put("digg",commenttype);
			parameters.put("content", m_extEditText.getText().toString());
			m_strjobj = HttpHelper.getInstance().httpGet(MamabAdmin.connection0, parameters, null);
			int status = 0;
			String content=m_extEditText.getText().toString();
				Intent intent = new Intent();
				try {
					// A null or non-JSON reply throws here, so no result is set before finish.
					JSONObject jobj = new JSONObject(m_strjobj);
					status = jobj.getInt("status");			
						if (status == 0) {
							//证明发布成功
							if (myevent==null){
								intent.putExtra("content", content);
								intent.putExtra("myevent", "");
							}else{
								intent.putExtra("content", content);
								intent.putExtra("myevent", "finishtask");
							}


							InputDialogActivity.this.setResult(RESULT_OK, intent);

						}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					InputDialogActivity.this.finish();
				}


		}
	}

	/**
	 * The constructor runs on the thread that creates the task, which is onClick on the UI thread,
	 * so the parameters capture the text at click time. The request runs in doInBackground, and
	 * the reply is handled on the UI thread.
	 */
	class commentTask extends AsyncTask<String, String, String> {

		private RequestParameters parameters = new UtanRequestParameters();

		@Override
		protected String doInBackground(String... params) {
			return HttpHelper.getInstance().httpGet(MamabAdmin.connection0, parameters, null);
		}

		public commentTask() {
			parameters.put("requestMethod", "Comment.create");
			parameters.put("app", "skill");
			parameters.put("ref", skill_id);
			parameters.put("digg", commenttype);
			parameters.put("content", m_extEditText.getText().toString());
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A reply that StringUtils treats as empty is reported as a failure without being
			// parsed.
			if (!StringUtils.isEmpty(result)) {

				int status = 0;
				Intent intent = new Intent();
				try {
					JSONObject jobj = new JSONObject(result);
					status = jobj.getInt("status");			
					if (status == 0) {
						//证明发布成功
						if (myevent==null){
							intent.putExtra("content", m_extEditText.getText().toString());
							intent.putExtra("myevent", "");
						}else{
							intent.putExtra("content", m_extEditText.getText().toString());
							intent.putExtra("myevent", "finishtask");
						}


						InputDialogActivity.this.setResult(RESULT_OK, intent);
						InputDialogActivity.this.finish();
						

					}else{
						// A non-zero status keeps the dialog open with the typed text, so the user
						// can retry.
						Toast.makeText(InputDialogActivity.this, "发布失败", Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					// A missing "status" key or malformed JSON shows the same failure toast.
					e.printStackTrace();
					Toast.makeText(InputDialogActivity.this, "发布失败", Toast.LENGTH_LONG).show();
				}

			} else {
				Toast.makeText(InputDialogActivity.this, "发布失败", Toast.LENGTH_LONG).show();
			}


		}

	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		String content = m_extEditText.getText().toString();
		// The keyboard is hidden before either button's action.
		hideSoftKeyboard();
		switch (v.getId()) {
		case R.id.input_ok:
			if (!StringUtils.isEmpty(content)) {
				if (myevent != null){
					// In the event flow the request always carries digg "1", whatever the extras
					// held.
					commenttype="1";
				}
				// An AsyncTask can execute only once, so each tap builds a new task.
				commentTask comtask = new commentTask();
				comtask.execute();
			} else {
				Toast.makeText(InputDialogActivity.this,"说点什么吧...", Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.input_back:
			InputDialogActivity.this.finish();
			break;
		}
	}


	/**
	 * No message types are handled, so every message falls through to default.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			default:
				break;
			}
		}
	};

}
