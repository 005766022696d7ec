/*
 * Drives the friend list screen inside a given Activity. It finds the list and the invite button,
 * and creates the adapter and a loading footer on the first drawListView call. A caller marks a
 * page as loaded with loadComplete. After that, onScroll sets isScrollBottom while the last row,
 * footer included, is visible, and a scroll that stops there clears isLoadComplete, so the next
 * stop at the bottom waits for another loadComplete. loadCompleteAll removes the footer. The
 * invite button joins the checked friends into one "@name" string.
 */
package utan.android.melleMex.friendring.views;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import java.util.List;

import utan.android.melleMex.R;
import utan.android.melleMex.friendring.adapter.FriendListAdapter;
import utan.android.melleMex.friendring.ov.Friend;

public class FriendListView implements View.OnClickListener,AbsListView.OnScrollListener {

	private Activity mActivity;
	private ListView mListView;
	private Boolean isLoadComplete = false;
	private Boolean isScrollBottom = false;
	private FriendListAdapter mFriendListAdapter;
	private View footerView;
	public FriendListView(Activity mActivity) {
		this.mActivity = mActivity;
		mListView = (ListView) this.mActivity.findViewById(R.id.weibo_friend_list);
		Button invite_btn = (Button) mActivity.findViewById(R.id.invite_btn);
		invite_btn.setOnClickListener(this);
		mListView.setOnScrollListener(this);
	}
	
	/**
	 * When isNew is true, existing rows are cleared before appending, so the list is replaced;
	 * when false, a page is added. A null or empty list only clears the rows when isNew is true
	 * and otherwise changes nothing.
	 */
	public void drawListView(List<Friend> listFriends,Boolean isNew){
		if(mFriendListAdapter == null){
			mFriendListAdapter = new FriendListAdapter(mActivity);
			footerView = mActivity.getLayoutInflater().inflate(R.layout.pull_to_more_footer, null);
			mListView.addFooterView(footerView);
			mListView.setAdapter(mFriendListAdapter);
		}
		if(isNew)
			mFriendListAdapter.clearData();
		if(listFriends != null && listFriends.size() > 0)
			mFriendListAdapter.appendData(listFriends);
	}
	
	public void loadComplete(){
		isLoadComplete = true;
	}
	
	public void loadCompleteAll(){
		mListView.removeFooterView(footerView);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the footer. With 10 friends plus the footer, firstVisibleItem 5
		// and 6 visible rows give 11, which equals the total.
		if (firstVisibleItem + visibleItemCount == totalItemCount&& isLoadComplete) {
			isScrollBottom = true;
		} else {
			isScrollBottom = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 定义滚动状态 OnScrollListener.SCROLL_STATE_IDLE是当屏幕停止滚动时
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isScrollBottom) {
			isLoadComplete = false;
		}

	}

	@Override
	public void onClick(View v) {
		// The button does nothing until drawListView has run, because the adapter is created there.
		if(v.getId() == R.id.invite_btn && mFriendListAdapter != null){
			List<Friend> lists = mFriendListAdapter.getAllData();
			StringBuffer mStringBuffer = new StringBuffer();
			for(Friend mFriend:lists){
				if(mFriend.isInvite)
					mStringBuffer.append("@"+mFriend.name+",");
			}
			// Each checked friend adds "@name,". Appending "~" and then removing ",~" drops the
			// trailing comma, so "@a,@b," becomes "@a,@b". With no friend checked, the result is
			// "~".
			String result =(mStringBuffer.toString()+"~").replace(",~", "");
		}
			
	}

}
