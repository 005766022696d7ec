/*
 * Shows the shop guide as a translucent overlay; a tap anywhere on it saves that the guide has
 * been read and then closes the screen.
 */
package utan.android.melleMex.shop.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import utan.android.melleMex.BaseAction;
import utan.android.melleMex.R;

public class ShopFlashGuideActivity extends Activity {
	
	private BaseAction mBaseAction;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_flash_guide);
		View mView = findViewById(R.id.main);
		// Alpha 75 out of 255 keeps the background mostly see-through.
		mView.getBackground().setAlpha(75);
		
		mBaseAction = new BaseAction();
		
		mView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mBaseAction.saveReadRecord(ShopFlashGuideActivity.this, BaseAction.readRecord_type_shop_guied);
				onBackPressed();
			}
		});
	}
	
}
