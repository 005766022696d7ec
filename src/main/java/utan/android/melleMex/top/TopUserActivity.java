/*
 * Shows a two-tab ranking screen: a ViewPager holding two TopUserFragment pages, with two buttons
 * mirroring the selected page. Tapping a tab styles it and moves the pager; swiping fires
 * onPageSelected, which applies the same styling, so both paths keep the highlight in step. The
 * first page is created with type 1 and the second with type 0, and the back button finishes the
 * activity.
 */
package utan.android.melleMex.top;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import utan.android.melleMex.R;
import utan.android.melleMex.fragment.MyFragmentPagerAdapter;

public class TopUserActivity extends FragmentActivity {
	private Button tab_huoyue, tab_daren;
	private ViewPager fragmentContainer;
	private ArrayList<Fragment> fragmentsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top_user);
		initView();
	}

	/**
	 * The listeners must be set before initViewPager, whose page-change listener restyles these
	 * same buttons.
	 */
	private void initView() {
		tab_huoyue = (Button) findViewById(R.id.tab_huoyue);
		tab_daren = (Button) findViewById(R.id.tab_daren);
		tab_huoyue.setOnClickListener(clickListener);
		tab_daren.setOnClickListener(clickListener);
		findViewById(R.id.btn_left).setOnClickListener(clickListener);
		initViewPager();
	}

	private void initViewPager() {
		fragmentContainer = (ViewPager) findViewById(R.id.viewpage_fragment);
		fragmentContainer.setVisibility(View.VISIBLE);
		fragmentsList = new ArrayList<Fragment>();
		// Page order matters: position 0 belongs to tab_huoyue and position 1 to tab_daren in both
		// the click handler and onPageSelected.
		Fragment aFragment = TopUserFragment.newInstance(1);
		Fragment bFragment = TopUserFragment.newInstance(0);

		fragmentsList.add(aFragment);
		fragmentsList.add(bFragment);

		fragmentContainer.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentsList));
		fragmentContainer.setOnPageChangeListener(new MyOnPageChangeListener());
		// A limit of 2 keeps both pages alive, so switching tabs does not rebuild a fragment and
		// repeat its fetch.
		fragmentContainer.setOffscreenPageLimit(2);
	}

	/**
	 * Each tab case styles itself directly and then moves the pager; when the page actually
	 * changes, onPageSelected applies the same styling again.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.tab_huoyue:
				tab_huoyue.setBackgroundResource(R.drawable.tab_find_pwd);
				// Clearing the other button's background leaves only the selected tab highlighted.
				tab_daren.setBackgroundDrawable(null);
				tab_huoyue.setTextColor(getResources().getColor(R.color.black));
				tab_daren.setTextColor(getResources().getColor(
						R.color.tab_about_find_pwd));
				fragmentContainer.setCurrentItem(0);
				break;
			case R.id.tab_daren:
				tab_daren.setBackgroundResource(R.drawable.tab_find_pwd);
				tab_huoyue.setBackgroundDrawable(null);
				tab_daren.setTextColor(getResources().getColor(R.color.black));
				tab_huoyue.setTextColor(getResources().getColor(
						R.color.tab_about_find_pwd));
				fragmentContainer.setCurrentItem(1);
				break;
			default:
				break;
			}
		}
	};

	public class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Position 0 highlights tab_huoyue; every other position highlights tab_daren, which
			// covers the only other page.
			if (position == 0) {
				tab_huoyue.setBackgroundResource(R.drawable.tab_find_pwd);
				tab_daren.setBackgroundDrawable(null);
				tab_huoyue.setTextColor(getResources().getColor(R.color.black));
				tab_daren.setTextColor(getResources().getColor(
						R.color.tab_about_find_pwd));
			} else {
				tab_daren.setBackgroundResource(R.drawable.tab_find_pwd);
				tab_huoyue.setBackgroundDrawable(null);
				tab_daren.setTextColor(getResources().getColor(R.color.black));
				tab_huoyue.setTextColor(getResources().getColor(
						R.color.tab_about_find_pwd));
			}
		}

		/**
		 * Left empty because only the final page selection affects the tabs.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}

}
