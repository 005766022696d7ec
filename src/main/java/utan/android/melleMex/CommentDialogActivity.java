/*
 * Shows a title-less screen with three buttons. Only the cancel button acts, and it finishes the
 * activity. Reply and view clicks fall to the default case and do nothing, and mHandler and
 * MyThread have empty bodies.
 */
package utan.android.melleMex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class CommentDialogActivity extends BaseActivity implements
		View.OnClickListener {

	private Button m_btnreply, m_btnview, m_btncancel;
	private String m_strType = "";
	private String m_strisadd;
	private String m_replyid, m_twitterid, m_userid;
	private String postParams;
	private String m_strjobj;
	private int m_intcheck;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay above
		// it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.commentdialogactivity);
		m_btnreply = (Button) findViewById(R.id.reply_comment_btn);
		m_btnview = (Button) findViewById(R.id.view_micro_btn);
		m_btncancel = (Button) findViewById(R.id.cancel_btn);
		m_btnreply.setOnClickListener(this);
		m_btnview.setOnClickListener(this);
		m_btncancel.setOnClickListener(this);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			}
		}
	};
	private ProgressDialog progressDialog = null;
	class MyThread extends Thread {
		public void run() {
		}
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.cancel_btn:
			finish();
			break;
		default:
			break;
		}

	}
}
