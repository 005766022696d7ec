/*
 * Lists a bang's member ranking and lets the user follow, unfollow or open a ranked member.
 * onCreate reads the bang id, initView wires the EntryAdapter and its selection listener to the
 * list, and initData requests the ranking, whose reply fills the adapter. Row clicks reach
 * mSelectionListener as entries carrying an intent action. Following and unfollowing need a
 * logged-in user, and they update the row's isFollow flag in place before redrawing the list.
 */
package com.sylalin.app.ui.tabutan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.BangManager;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.SnSManager;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.User;
import com.sylalin.app.data.bang.BangMamberRankList;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.push.PsAuthenServiceL;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.BaseActivity;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.XButton;
import com.sylalin.app.widget.bang.ItemMemberRank;
import com.sylalin.app.widget.bang.ItemMemberRankHeader;

import utan.android.melleMex.R;

public class BangMemberRankActivity extends BaseActivity implements View.OnClickListener {

    private EntryAdapter mEntryAdapter;
    private ListView mListView;
    private XButton mBtnBack;
    private TextView mTitle;
    /**
     * Read with Bundle.getInt, so it is 0 when the extra is absent.
     */
    private Integer mBangId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_bang_memberrank);
	mBangId = getIntent().getExtras().getInt("com.sylalin.app.intent.extra.bangid");
	initView();
	initData();
    }

    private void initView() {
	mEntryAdapter = new EntryAdapter(BangMemberRankActivity.this);
	mEntryAdapter.setSelectionListener(mSelectionListener);
	this.mTitle = (TextView) findViewById(mellemex.res.R.id.tv_center);
	this.mBtnBack = (XButton) findViewById(mellemex.res.R.id.btn_left);
	mBtnBack.setOnClickListener(this);
	this.mListView = (ListView) findViewById(R.id.lv_menberrank);
	mListView.setAdapter(mEntryAdapter);
    }

    private void initData() {
	mTitle.setText(getResources().getString(R.string.rank_top_title));
	// On success a BangMamberRankList fills the adapter and any other success value is ignored; on
	// failure the reply is shown as a toast.
	BangManager.getBangMemberRank(this, mBangId, new RequestListener() {
	    @Override
	    public void onResult(int isSuccess, Object data) {
		if (isSuccess == 0) {
		    if (data instanceof BangMamberRankList) {
			BangMamberRankList entry = (BangMamberRankList) data;
			setData(entry);
			mEntryAdapter.notifyDataSetChanged();
		    }
		} else {
		    SylalinToast.toastShow(BangMemberRankActivity.this, (String) data);
		}
	    }
	});

    }

    private void setData(BangMamberRankList entry) {
	// The current user is not ranked: show their own header row first
	if (entry.getNotInList() == 1) {
	    User user = new User();
	    user.setAttest(PsPushUserData.getAttest(this));
	    // VIP means a stored value that is non-empty and not "novip"; an empty value or "novip"
	    // gives false.
	    if (!TextUtils.isEmpty(PsPushUserData.getVip(this)) && !(PsPushUserData.getVip(this).equals("novip"))) {
		user.setIsVip(true);
	    } else {
		user.setIsVip(false);
	    }
	    user.setAvatar(PsPushUserData.getAvatar(this));
	    user.setMaiShou(PsPushUserData.getMaishou(this));
	    user.setIsNewer(PsPushUserData.getNewer(this));
	    user.setRealName(PsPushUserData.getRealName(this));
	    user.setViewName(ItemMemberRankHeader.class.getName());
	    mEntryAdapter.add(user);
	}
	// Ranked members follow in the order the list returns them.
	for (Entry memeberEntry : entry.getEntries()) {
	    memeberEntry.setViewName(ItemMemberRank.class.getName());
	    mEntryAdapter.add(memeberEntry);
	}
    }

    private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {
	@Override
	public void onSelectionChanged(Entry item, boolean selectioin) {
	    // Only entries with an intent react, and any such entry must be a BangMemberRank because
	    // of the cast below.
	    if (item.getIntent() != null) {
		final BangMamberRankList.BangMemberRank memberRank = (BangMamberRankList.BangMemberRank) item;
		final String action = item.getIntent().getAction();
		// Follow and unfollow check the login status first and open the login screen instead when
		// the user is not online; opening a member's home page needs no login.
		if (action.equals("com.sylalin.app.intent.action.attention")) {
		    if (PsPushUserData.getStatus(BangMemberRankActivity.this) == PsPushUserData.YURONGUSER_ONLINE) {
			AddFriendRequest(memberRank);
		    } else {
			SylalinApplication.getInstance().gotoLogin(null);
		    }
		} else if (action.equals("com.sylalin.app.intent.action.gotouserinfo")) {
		    SylalinApplication.getInstance().gotoUserHomePage(BangMemberRankActivity.this, memberRank.getUserMember());
		} else if (action.equals("com.sylalin.app.intent.action.unattention")) {
		    if (PsPushUserData.getStatus(BangMemberRankActivity.this) == PsPushUserData.YURONGUSER_ONLINE) {
			LeaveFriendRequest(memberRank);
		    } else {
			SylalinApplication.getInstance().gotoLogin(null);
		    }
		}
	    }
	}
    };

    private void AddFriendRequest(final BangMamberRankList.BangMemberRank memberRank) {
	PsAuthenServiceL.addFriendRequest(this, memberRank.getUserMember().getUserId(), new RequestListener() {
	    @Override
	    public void onResult(int isSuccess, Object data) {
		if (isSuccess == 0) {
		    // A success whose data reads "2" shows the rank_addfriend_already message and leaves
		    // the flag unchanged; any other success marks the row as followed.
		    if (!data.toString().equals("2")) {
			memberRank.setIsFollow(1);
			mEntryAdapter.notifyDataSetChanged();
			SylalinToast.toastShow(BangMemberRankActivity.this,
				getResources().getString(R.string.rank_addfriend_success));
		    } else {
			SylalinToast.toastShow(BangMemberRankActivity.this,
				getResources().getString(R.string.rank_addfriend_already));
		    }
		} else {
		    SylalinToast.toastShow(BangMemberRankActivity.this,
			    getResources().getString(R.string.rank_addfriend_no_success));
		}
	    }
	});
    }

    private void LeaveFriendRequest(final BangMamberRankList.BangMemberRank memberRank) {
	// On success isFollow is cleared to 0 and the list redrawn; on failure the returned text is
	// shown.
	SnSManager.accessControlRequest(this, memberRank.getUserMember().getUserId(), 13, new RequestListener() {
	    @Override
	    public void onResult(int isSuccess, Object data) {
		if (isSuccess == 0) {
		    memberRank.setIsFollow(0);
		    mEntryAdapter.notifyDataSetChanged();
		    SylalinToast.toastShow(BangMemberRankActivity.this,
			    getResources().getString(R.string.leave_friend_ok));
		} else {
		    SylalinToast.toastShow(BangMemberRankActivity.this, (String) data);
		}
	    }
	});
    }

    @Override
    public void onClick(View view) {
	if (view == mBtnBack) {
	    finish();
	}
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	// Empties the adapter as the activity is destroyed.
	mEntryAdapter.clear();
    }
}
