/*
 * Shows the user's baby sleep records in a list, titled with the user's real name. The
 * "requestMethod" extra chooses the request: "bang.delsleep" sends a delete for the record in the
 * "id" extra, and any other value asks BabySleepService for the list. Both requests report back
 * through one callback with result code 0. That callback fills the list view with the returned
 * SleepItem list, or shows a network failure toast when the data is null.
 */
package utan.android.melleMex.app.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sylalin.app.push.PsPushUserData;

import java.util.List;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.app.service.BabySleepService;
import utan.android.melleMex.app.view.BabySleepsRecordListView;
import utan.android.melleMex.app.vo.SleepItem;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.util.UtanServiceListen;

/**
 * 获取宝宝睡眠列表
 */
public class BabySleepsRecordActivity extends BaseActivity implements
		View.OnClickListener {

	private BabySleepsRecordListView mBabySleepsRecordListView;

	private BabySleepService mBabySleepService;
	private BabySleepServiceCallBack mBabySleepServiceCallBack;
	private static final int resultCode_sleepcode = 0;

	private TextView title;
	private String requestMethod = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_sleeps_record);
		initView();
	}

	private void initView() {
		// Requires an extras bundle with a non-null requestMethod, since the value is compared
		// with equals below. Callers pass an empty string to get the plain list.
		requestMethod = getIntent().getExtras().getString("requestMethod");
		findViewById(R.id.btn_left).setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);

		title.setText(PsPushUserData.getRealName(this)+"宝宝睡眠记录表");
		mBabySleepServiceCallBack = new BabySleepServiceCallBack();
		mBabySleepService = BabySleepService.getInstance();
		mBabySleepsRecordListView = (BabySleepsRecordListView) findViewById(R.id.sleep_list);
		mBabySleepsRecordListView.setDivider(null);

		// Only "bang.delsleep" deletes; any other value, including the empty string, loads the
		// list.
		if (requestMethod.equals("bang.delsleep")) {

			String id = getIntent().getExtras().getString("id");
			getDelBabySleepDAtaByNet(id);
		} else {
			getBabySleepDAtaByNet();
		}
	}

	private void getBabySleepDAtaByNet() {
		UtanRequestParameters mRequestParameters = new UtanRequestParameters();
		mRequestParameters.put("requestMethod", "bang.sleeplist");
		mBabySleepService.getSleepList(mRequestParameters,
				mBabySleepServiceCallBack, resultCode_sleepcode);
	}

	private void getDelBabySleepDAtaByNet(String id) {
		UtanRequestParameters mRequestParameters = new UtanRequestParameters();
		// Passes the incoming method name through, which is "bang.delsleep" on this path.
		mRequestParameters.put("requestMethod", requestMethod);
		mRequestParameters.put("id", id);
		// The delete reuses the list result code, so the callback treats its reply as a sleep
		// list.
		mBabySleepService.getDelSleepList(this, mRequestParameters,
				mBabySleepServiceCallBack, resultCode_sleepcode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;

		default:
			break;
		}
	}

	class BabySleepServiceCallBack implements UtanServiceListen {

		@Override
		public void callBack(int resultcode, Object data) {

			if (data == null) {
				Toast.makeText(BabySleepsRecordActivity.this,
						"网络连接失败，请返回!", Toast.LENGTH_SHORT).show();
			} else {
				switch (resultcode) {
				case resultCode_sleepcode:
					// Casts without checking, so data for this code must be a list of SleepItem or
					// a ClassCastException follows.
					List<SleepItem> mSleepItem = (List<SleepItem>) data;
					mBabySleepsRecordListView.setData(mSleepItem,
							BabySleepsRecordActivity.this);
					break;
				default:
					break;
				}
			}

		}

	}
}
