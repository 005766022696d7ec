/*
 * Shows one of two child screens inside this activity group, switched by two tab buttons. onCreate
 * reads the "id" extra and passes it to inti: 2 embeds BabyPregnancyActivity under the key
 * "zhuanjia", and 3 embeds BabyBirthdayActivity under the key "search". The tab clicks in onClick
 * perform the same two swaps. Each swap sets the title and gives exactly one tab its "on"
 * drawable. It then clears the container and adds the child's decor view.
 */
package utan.android.melleMex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class BabySettingActivity extends BaseActivityGroup implements  View.OnClickListener{
	private LinearLayout container = null;
	private Button m_btnSearch, m_btnbaodian;
	private Button bt_back;
	private TextView title_tj;

	public List<List<Map<String, Object>>> childData;
	public List<Map<String, String>> groupData;

	String id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.babysetting);

		bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(this);

		container = (LinearLayout) findViewById(R.id.find_listviewbody);
		m_btnSearch = (Button) findViewById(R.id.find_btnsearch);
		m_btnbaodian = (Button) findViewById(R.id.find_btnbaodian);

		m_btnSearch.setOnClickListener(this);
		m_btnbaodian.setOnClickListener(this);

		title_tj = (TextView) findViewById(R.id.title);
		title_tj.setText(R.string.add_babyinfo);
		// 获取上一个页面穿过来的值
		id = getIntent().getExtras().getString("id");
		// Integer.parseInt throws NumberFormatException if the "id" extra is absent (null) or not
		// numeric. Any number other than 2 or 3 leaves the add_babyinfo title and an empty
		// container.
		int int_id = Integer.parseInt(id);
		inti(int_id);

	}

	/**
	 * Values other than 2 and 3 fall through the switch untouched, so nothing is embedded and the
	 * tabs keep their layout backgrounds.
	 */
	private void inti(int InfoDataID) {
		Intent intent = null;
		switch (InfoDataID) {
		case 2: {
			title_tj.setText(R.string.add_yuchanqi);
			m_btnSearch.setBackgroundResource(R.drawable.ser_tab_hot1); 
			m_btnbaodian.setBackgroundResource(R.drawable.ser_tab_hot_on2);

			// Without clearing, the previous child's decor view would stay in the container and
			// the new one would be stacked beside it.
			container.removeAllViews();

			// The single-top flag lets the local activity manager reuse the child already started
			// under the same id instead of recreating it, so switching tabs back and forth keeps
			// one instance per key.
			intent = new Intent(BabySettingActivity.this, BabyPregnancyActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			container
					.addView(getLocalActivityManager()
							.startActivity("zhuanjia", intent).getDecorView());
			break;
		}

		case 3: {
			title_tj.setText(R.string.add_babyinfo);
			m_btnSearch.setBackgroundResource(R.drawable.ser_tab_hot_on1); 
			m_btnbaodian.setBackgroundResource(R.drawable.ser_tab_hot2);

			container.removeAllViews();

			intent = new Intent(BabySettingActivity.this,
					BabyBirthdayActivity.class).addFlags(
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			container.addView(getLocalActivityManager().startActivity("search",
					intent).getDecorView());
			break;
		}

		}
	}

	/**
	 * The back button finishes the group. The two tabs repeat inti's cases 3 and 2 exactly.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		// Same steps as inti case 3, including the shared key "search".
		case R.id.find_btnsearch:
			title_tj.setText(R.string.add_babyinfo);
			m_btnSearch.setBackgroundResource(R.drawable.ser_tab_hot_on1);
			m_btnbaodian.setBackgroundResource(R.drawable.ser_tab_hot2);

			container.removeAllViews();

			intent = new Intent(BabySettingActivity.this,
					BabyBirthdayActivity.class).addFlags(
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			container.addView(getLocalActivityManager().startActivity("search",
					intent).getDecorView());

			break;
		// Same steps as inti case 2, including the shared key "zhuanjia".
		case R.id.find_btnbaodian:
			title_tj.setText(R.string.add_yuchanqi);
			m_btnSearch.setBackgroundResource(R.drawable.ser_tab_hot1); 
			m_btnbaodian.setBackgroundResource(R.drawable.ser_tab_hot_on2);

			container.removeAllViews();

			intent = new Intent(BabySettingActivity.this,
					BabyPregnancyActivity.class).addFlags(
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			container
					.addView(getLocalActivityManager()
							.startActivity("zhuanjia", intent).getDecorView());

			break;


		default:
			break;
		}
	}
}
