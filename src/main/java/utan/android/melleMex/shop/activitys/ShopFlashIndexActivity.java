/*
 * Hosts a tab bar above a content frame and embeds the screen for the chosen tab inside that
 * frame. Each tab callback starts either the product list activity, filtered by the tab's type, or
 * the account screen. Both run under one local activity id, and the resulting window view is
 * swapped into the frame. A delayed selection is posted on create and again on every resume.
 */
package utan.android.melleMex.shop.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.sylalin.app.SylalinApplication;

import utan.android.melleMex.BaseActivityGroup;
import utan.android.melleMex.R;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.shop.view.ShopFlashIndexTopBar;

@SuppressLint("WrongViewCast")
public class ShopFlashIndexActivity extends BaseActivityGroup {

	UtanRequestParameters mRequestParameters;
	private FrameLayout contentView;
	private ShopFlashIndexTopBar mShopFlashIndexTopBar;
	private Intent mIntent;

	@SuppressLint("WrongViewCast")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_flash_index);
		contentView = (FrameLayout) findViewById(R.id.content);
		mShopFlashIndexTopBar = (ShopFlashIndexTopBar) findViewById(R.id.ShopFlashIndexTopBar);
		mIntent = getIntent();
		mShopFlashIndexTopBar.setStopCallBackListener(new ShopFlashIndexTopBar.StopCallBack() {
			public void callBack(int indext, int type) {
				
				// A "showstyle" of "myAccount" is dropped so that it is not carried into the list
				// activity, which reuses this same launching intent.
				if(mIntent!=null&&mIntent.getExtras()!=null&&mIntent.getExtras().get("showstyle")!=null&&mIntent.getExtras().get("showstyle").toString().equals("myAccount")){
					mIntent.removeExtra("showstyle");
					
				}
				
				View mView = null;
				if (indext != 3) {
					mIntent.setClass(ShopFlashIndexActivity.this, ShopFlashIndexListActivity.class);
					mIntent.putExtra("type", type);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Both branches start under the same id, so the local activity manager keeps a
					// single embedded slot, and its window replaces the previous one.
					mView = getLocalActivityManager().startActivity(IndexOneActivity.class.getName(), mIntent).getDecorView();
				} else {
					// Tab index 3 gets a fresh intent, so no extras from the launching intent
					// reach the account screen.
					Intent intent = new Intent(ShopFlashIndexActivity.this, MyAccountMainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mView = getLocalActivityManager().startActivity(IndexOneActivity.class.getName(), intent).getDecorView();
				}
				if (mView != null) {
					contentView.removeAllViews();
					contentView.addView(mView);
				}
			}
		});
		SylalinApplication.getInstance().getUIHandler().postDelayed(new Runnable() {
			public void run() {
				mShopFlashIndexTopBar.setSelection(1073741820);
			}
		}, 500);
	}

	public void onResume() {
		SylalinApplication.getInstance().getUIHandler().postDelayed(new Runnable() {
			public void run() {
				mShopFlashIndexTopBar.setSelection(1073741820);
			}
		}, 500);
		super.onResume();
	}

	public void onBackPressed() {
		// When this activity is embedded in another activity group, back is forwarded to the
		// parent instead of being handled by this child alone.
		if (getParent() != null) {
			getParent().onBackPressed();
		} else {
			super.onBackPressed();
		}
	}
}
