/*
 * Single-button screen: the button reopens Loft on tab index 5 with FLAG_ACTIVITY_CLEAR_TOP, so
 * activities stacked above an existing Loft are cleared, and then finishes itself.
 */
package utan.android.melleMex.shop.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sylalin.app.ui.mellemex.Loft;

import utan.android.melleMex.R;

public class MyAccountAliPayRightActivity extends Activity {
	private Button  buttonB;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.my_account_alipay_none);
		super.onCreate(savedInstanceState);
		buttonB =(Button) findViewById(R.id.aliButtonbk);
	    buttonB.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				 Intent mytiaozhuan = new Intent(MyAccountAliPayRightActivity.this, Loft.class);
				  mytiaozhuan.putExtra("tabIndex", 5);
				  mytiaozhuan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 startActivity(mytiaozhuan);
				 // finish removes this screen from the back stack even when no earlier Loft
				 // existed to clear back to.
				 finish();
				
			}});
	}
	

}
