/*
 * Shows one prop list for a user, chosen by the integer type from the launching intent: shop, bag,
 * received gifts, friends or items to give. getGiftDAtaByNet maps type to a result code, builds
 * the matching request and hands it to GiftService. The same code comes back in
 * MyGiftServiceCallBack, which casts the data to the right list type and passes it to the shop
 * view or the shared gift view. The radio tabs change type and reload, and they are shown only
 * when the listed user is the logged-in user. Results from child activities either update a shop
 * cell or switch back to the shop.
 */
package utan.android.melleMex.maBang.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.widget.LoadingView;

import java.util.List;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.MamabAdmin;
import utan.android.melleMex.R;
import utan.android.melleMex.maBang.service.GiftService;
import utan.android.melleMex.maBang.view.DjGiftListView;
import utan.android.melleMex.maBang.view.DjShopListView;
import utan.android.melleMex.maBang.vo.Daoju;
import utan.android.melleMex.maBang.vo.Gift;
import utan.android.melleMex.maBang.vo.User;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.util.UtanServiceListen;

/**
 * 道具、商店、礼品界面
 */
public class DjListActivity extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener {
	/**
	 * These codes are both the tag sent to GiftService and the request codes checked in
	 * onActivityResult, so each must stay distinct; they equal type values 0 to 4, and friend also
	 * covers any other type.
	 */
	private static final int resultCode_shop = 0;
	private static final int resultCode_bag = 1;
	private static final int resultCode_gift = 2;
	private static final int resultCode_friend = 3;
	private static final int resultCode_give = 4;
	private MamabAdmin mamabAdmin;

	private LoadingView loading;

	private MyGiftServiceCallBack mMyGiftServiceCallBack;

	private GiftService mMyGiftService;

	private DjShopListView mDjShopListView;

	private DjGiftListView mDjGiftListView;

	private int type;
	private RadioButton text_bag;
	private RadioButton text_gift;
	private RadioButton text_shop;
	private String m_userid = null;
	/**
	 * Set only when type is 3 and passed on to the friend list; it stays null for other types.
	 */
	private String pid = null;
	/**
	 * Sent as the page of Props.receive and as the offset of User.friends; nothing in this class
	 * changes either value from 1.
	 */
	private int page = 1;
	private int offset = 1;

	/**
	 * Holds the code of the latest request; the callback receives each reply's own code and does
	 * not read this field.
	 */
	private int resultCode_dj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dj_shop);
		initWidget();
		getGiftDAtaByNet();
	}

	private void initWidget() {

		loading = (LoadingView) findViewById(R.id.loading);

		mamabAdmin = MamabAdmin.getInstance(this);

		// The launching intent must carry extras; userid names whose lists are shown and is
		// compared with the logged-in user below.
		m_userid = getIntent().getExtras().getString("userid");

		type = getIntent().getExtras().getInt("type");
		if (type == 3) {
			pid = getIntent().getExtras().getString("pid");
			Log.v("pid", "" + pid);
		}

		mDjShopListView = (DjShopListView) findViewById(R.id.shoplist);
		mDjShopListView.setDivider(null);

		mDjGiftListView = (DjGiftListView) findViewById(R.id.giftlist);
		mDjGiftListView.setDivider(null);
		// Type 0 uses the shop view; every other type shares the gift view.
		if (type == 0) {
			mDjShopListView.setVisibility(View.VISIBLE);
			mDjGiftListView.setVisibility(View.GONE);
		} else {
			mDjShopListView.setVisibility(View.GONE);
			mDjGiftListView.setVisibility(View.VISIBLE);
		}
		mMyGiftServiceCallBack = new MyGiftServiceCallBack();
		mMyGiftService = GiftService.getInstance();

		text_bag = (RadioButton) this.findViewById(R.id.text_bag);
		text_gift = (RadioButton) this.findViewById(R.id.text_gift);
		text_shop = (RadioButton) this.findViewById(R.id.text_shop);
		text_bag.setOnClickListener(this);
		text_gift.setOnClickListener(this);
		text_shop.setOnClickListener(this);

		// Only this branch calls setBtBg, which also starts the loading indicator, so other users'
		// lists load without it and the buttons stay hidden.
		if (!TextUtils.isEmpty(m_userid)
				&& PsPushUserData.getUserId(this).equals(m_userid)) {
			setBtBg();
		} else {
			setBtGone();
		}
	}

	private void getGiftDAtaByNet() {
		// Example: type 4 selects resultCode_give and, below, the same Props.mylist request as the
		// bag; the callback then routes the reply to setGiveData instead of setBagData.
		if (type == 0) {
			resultCode_dj = resultCode_shop;
		} else if (type == 2) {
			resultCode_dj = resultCode_gift;
		} else if (type == 1) {
			resultCode_dj = resultCode_bag;
		} else if (type == 4) {
			resultCode_dj = resultCode_give;
		} else {
			resultCode_dj = resultCode_friend;
		}
		UtanRequestParameters mRequestParameters = new UtanRequestParameters();

		if (type == 0) {
			mRequestParameters.put("requestMethod", "Props.index");
			mMyGiftService.getShopList(mRequestParameters,
					mMyGiftServiceCallBack, resultCode_dj);
		} else if (type == 2) {
			mRequestParameters.put("requestMethod", "Props.receive");
			mRequestParameters.put("userid", m_userid);
			mRequestParameters.put("page", page + "");
			Log.v("m_userid", m_userid);
			mMyGiftService.getGiftList(mRequestParameters,
					mMyGiftServiceCallBack, resultCode_dj);
		} else if (type == 1 || type == 4) {
			mRequestParameters.put("requestMethod", "Props.mylist");
			mMyGiftService.getBagList(mRequestParameters,
					mMyGiftServiceCallBack, resultCode_dj);
		} else {
			// Any type other than 0, 1, 2 and 4 loads the friends of m_userid, matching
			// resultCode_friend chosen above.
			mRequestParameters.put("requestMethod", "User.friends");
			mRequestParameters.put("userid", m_userid);
			mRequestParameters.put("offset", offset + "");
			Log.v("m_userid", m_userid);
			mMyGiftService.getFriendList(mRequestParameters,
					mMyGiftServiceCallBack, resultCode_dj);
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onClick(View v) {
		// A tab click switches type, view and checked state and fetches again, even when the
		// tapped tab is already the current one.
		switch (v.getId()) {
		case R.id.text_bag:
			type = 1;
			break;
		case R.id.text_gift:
			type = 2;
			break;
		case R.id.text_shop:
			type = 0;
			break;
		}
		setType();
		setBtBg();
		getGiftDAtaByNet();
	}

	/**
	 * 设置类型
	 */
	private void setType() {
		if (type == 0) {
			mDjShopListView.setVisibility(View.VISIBLE);
			mDjGiftListView.setVisibility(View.GONE);
		} else {
			mDjShopListView.setVisibility(View.GONE);
			mDjGiftListView.setVisibility(View.VISIBLE);
		}
	}

	private void setBtGone() {
		text_shop.setVisibility(View.GONE);
		text_gift.setVisibility(View.GONE);
		text_bag.setVisibility(View.GONE);
	}

	/**
	 * Besides syncing the radio buttons, this starts the loading indicator, so each caller relies
	 * on a later loadEnd; types 1, 3 and 4 all check the bag tab.
	 */
	private void setBtBg() {
		loading.loadStart();
		if (type == 0) {
			text_shop.setChecked(true);
			text_gift.setChecked(false);
			text_bag.setChecked(false);
		} else if (type == 1 || type == 4 || type == 3) {
			text_shop.setChecked(false);
			text_gift.setChecked(false);
			text_bag.setChecked(true);
		} else if (type == 2) {
			text_shop.setChecked(false);
			text_gift.setChecked(true);
			text_bag.setChecked(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is matched against the result-code constants, so only children started with
		// resultCode_bag or resultCode_gift have any effect here.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case resultCode_bag:
				// The bag case updates one shop cell from the returned row, column and count
				// without a new fetch, and parses the indexes only when both are non-empty; it
				// then ends the loading that setBtBg has just started.
				type = data.getExtras().getInt("type");
				String rowIndex = data.getStringExtra("rowIndex");
				String colIndex = data.getStringExtra("colIndex");
				int count = data.getIntExtra("count", 0);
				if (rowIndex != null && !rowIndex.equals("") && colIndex != null
						&& !colIndex.equals("")) {
					mDjShopListView.update(Integer.parseInt(rowIndex),
							Integer.parseInt(colIndex), count);
				}
				setType();
				setBtBg();
				loading.loadEnd();
				break;
			case resultCode_gift:
				// After a gift result the screen returns to the shop tab and reloads it.
				type = 0;
				setType();
				setBtBg();
				getGiftDAtaByNet();
				break;
			}
		}
	}

	class MyGiftServiceCallBack implements UtanServiceListen {

		@Override
		public void callBack(int resultcode, Object data) {
			// Loading ends before the null check, so a failed request also stops the indicator;
			// null data only shows a toast.
			loading.loadEnd();
			if (data == null) {
				Toast.makeText(DjListActivity.this, "网络连接失败，请返回!",
						Toast.LENGTH_SHORT).show();

			} else {
				// Each cast relies on GiftService returning the list type that matches the code it
				// was given.
				switch (resultcode) {
				case resultCode_shop: {
					List<Daoju> listDaoju = (List<Daoju>) data;
					mDjShopListView.setData(listDaoju, DjListActivity.this);
					break;
				}
				case resultCode_bag: {
					List<Gift> listBag = (List<Gift>) data;
					mDjGiftListView.setBagData(listBag, resultCode_bag,
							DjListActivity.this);
					break;
				}
				case resultCode_gift: {
					List<Gift> listGift = (List<Gift>) data;
					mDjGiftListView.setGiftData(listGift, resultCode_gift,
							DjListActivity.this);
					break;
				}
				case resultCode_friend: {
					List<User> listUser = (List<User>) data;
					mDjGiftListView.setFriendData(listUser, pid,
							resultCode_friend, DjListActivity.this);
					break;
				}
				case resultCode_give: {
					List<Gift> listGive = (List<Gift>) data;
					mDjGiftListView.setGiveData(listGive, resultCode_give,
							m_userid, DjListActivity.this);
					break;
				}
				default:
					break;
				}

			}
		}

	}

}
