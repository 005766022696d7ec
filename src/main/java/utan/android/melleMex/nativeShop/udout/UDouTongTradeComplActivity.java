/*
 * Completion screen showing the count that UDouMerchantOrderActivity passes as the "ud_count"
 * string extra after a positive confirmation.
 */
package utan.android.melleMex.nativeShop.udout;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;

public class UDouTongTradeComplActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The count arrives already formatted as a string, so it is shown exactly as sent.
		String udcount = getIntent().getStringExtra("ud_count");
		setContentView(R.layout.udoutong_trade_complete);
		((TextView) findViewById(R.id.ud_count)).setText(udcount);
		findViewById(R.id.bt_look_nodes).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
}
