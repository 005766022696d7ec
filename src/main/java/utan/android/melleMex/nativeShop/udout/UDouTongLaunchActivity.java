/*
 * Entry screen whose single button opens NearUserFindActivity to start a nearby search. This
 * screen stays underneath on the back stack.
 */
package utan.android.melleMex.nativeShop.udout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;

public class UDouTongLaunchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.udoutong_launch);
		findViewById(R.id.udou_launch_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UDouTongLaunchActivity.this.startActivity(new Intent(UDouTongLaunchActivity.this, NearUserFindActivity.class));
			}
		});
	}
}
