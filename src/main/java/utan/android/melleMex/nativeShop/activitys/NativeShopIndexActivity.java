/*
 * Hosts five tab buttons over one content container, each tab owning the fragment at the same
 * index in fragments. A tab click goes through switchTab, which adds that tab's fragment on first
 * use. In the same transaction it shows that fragment, hides the others that exist and marks only
 * that tab as selected. The first tab is opened on create. The right-hand button shows the user's
 * credit, refreshed each time the activity starts.
 */
package utan.android.melleMex.nativeShop.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sylalin.app.push.PsPushUserData;

import utan.android.melleMex.R;
import utan.android.melleMex.nativeShop.view.HotFragment;
import utan.android.melleMex.nativeShop.view.MyFragment;
import utan.android.melleMex.nativeShop.view.NearFragment;
import utan.android.melleMex.nativeShop.view.SortFragment;
import utan.android.melleMex.nativeShop.view.TypeFragment;

/**
 * Fragment 控制
 */
public class NativeShopIndexActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Parallel to fragments: tabs[i] selects fragments[i], so both arrays must keep the same order
	 * and length.
	 */
	public ImageView[] tabs = new ImageView[5] ;

	private FragmentManager mFragmentManager;

	public Fragment[] fragments = new Fragment[5];

	private Button udtBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.native_shop_index);

		mFragmentManager = getSupportFragmentManager();

		initTab();
		// Simulating a click runs the same switchTab path, so the first fragment is created and
		// shown on launch.
		tabs[0].performClick();

		udtBtn = (Button)findViewById(R.id.right_btn);
		udtBtn.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set in onStart rather than onCreate, so the figure updates whenever the activity becomes
		// visible again.
		udtBtn.setText(String.valueOf(PsPushUserData.getCredit(this)));
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initTab() {
		tabs[0] = (ImageView) findViewById(R.id.tab1);
		tabs[1] = (ImageView) findViewById(R.id.tab2);
		tabs[2] = (ImageView) findViewById(R.id.tab3);
		tabs[3] = (ImageView) findViewById(R.id.tab4);
		tabs[4] = (ImageView) findViewById(R.id.tab5);

		tabs[0].setOnClickListener(this);
		tabs[1].setOnClickListener(this);
		tabs[2].setOnClickListener(this);
		tabs[3].setOnClickListener(this);
		tabs[4].setOnClickListener(this);
	}

	private void switchTab(ImageView mView) {

		// All adds, shows and hides for one click go into this single transaction, committed at
		// the end.
		FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();

		switch (mView.getId()) {
		case R.id.tab1:
			if (fragments[0] == null) {
				fragments[0] = new MyFragment();

				// Each fragment is added once, tagged with its class name.
				mFragmentTransaction.add(R.id.content_box, fragments[0], fragments[0].getClass().getName());
			}
			break;
		case R.id.tab2:
			if (fragments[1] == null) {
				fragments[1] = new HotFragment();

				mFragmentTransaction.add(R.id.content_box, fragments[1], fragments[1].getClass().getName());
			}
			break;
		case R.id.tab3:
			if (fragments[2] == null) {
				fragments[2] = new NearFragment();

				mFragmentTransaction.add(R.id.content_box, fragments[2], fragments[2].getClass().getName());
			}
			break;
		case R.id.tab4:
			if (fragments[3] == null) {
				// The fourth and fifth tabs pass their own button to the fragment. Tapping either
				// again after creation calls showPop instead of adding a second instance.
				fragments[3] = new SortFragment(tabs[3]);

				mFragmentTransaction.add(R.id.content_box, fragments[3], fragments[3].getClass().getName());
			}else{
				((SortFragment)fragments[3]).showPop();
			}
			break;
		case R.id.tab5:
			if (fragments[4] == null) {
				fragments[4] = new TypeFragment(tabs[4]);

				mFragmentTransaction.add(R.id.content_box, fragments[4], fragments[4].getClass().getName());
			}else{
				((TypeFragment)fragments[4]).showPop();
			}
			break;
		default:
			break;
		}

		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == mView) {
				// fragments[i] is non-null here, because the switch above created it for the
				// clicked tab.
				mFragmentTransaction.show(fragments[i]);
				tabs[i].setSelected(true);
			}else{
				if (fragments[i]!=null) {
					mFragmentTransaction.hide(fragments[i]);
				}
				tabs[i].setSelected(false);
			}
		}

		mFragmentTransaction.commit();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tab1:
		case R.id.tab2:
		case R.id.tab3:
		case R.id.tab4:
		case R.id.tab5:
			switchTab((ImageView) v);
			break;

		default:
			break;
		}
	}

}
