/*
 * Shown in place of the cart when MyAccountShopingCarActivity finds it empty. The back button
 * closes this screen. buttonB opens Loft with the extra tabIndex 4, and FLAG_ACTIVITY_CLEAR_TOP
 * clears any activities stacked above an existing Loft in the task.
 */
package utan.android.melleMex.shop.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sylalin.app.ui.mellemex.Loft;

import utan.android.melleMex.R;

public class MyAccountItemsNoneActivity extends Activity {
	
	private Button buttonB;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_account_items_none);
		super.onCreate(savedInstanceState);
		buttonB=(Button)findViewById(R.id.buttonB);
		
		Button kbtnBack = (Button) findViewById(R.id.kbt_back);
		kbtnBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		buttonB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyAccountItemsNoneActivity.this,Loft.class).putExtra("tabIndex", 4).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
	}
	
}
