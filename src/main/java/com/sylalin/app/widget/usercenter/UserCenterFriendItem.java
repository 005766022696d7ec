/*
 * A panel of social entries in which five rows share one click listener, attached after inflation,
 * that dispatches on the view id. The rows open the message home, the current user's favourites,
 * the shake screen, the top-user ranking, or a system share chooser. The share chooser is titled
 * with the app name and sends a share message. The panel keeps no state of its own beyond that
 * listener.
 */
package com.sylalin.app.widget.usercenter;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.messagebox.MessageHomeActivity;
import com.sylalin.app.ui.usercenter.FavoritesActivity;

import utan.android.melleMex.R;
import utan.android.melleMex.friendring.activitys.ShakeMainActivity;
import utan.android.melleMex.top.TopUserActivity;

public class UserCenterFriendItem extends LinearLayout {

	public UserCenterFriendItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// Rows exist only after inflation, so wiring waits until here; editor previews skip it.
		if (!isInEditMode()) {
			super.onFinishInflate();
			initView();
		}
	}

	private void initView() {
		findViewById(R.id.ll_message).setOnClickListener(mOnClickListener);
		findViewById(R.id.ll_fav).setOnClickListener(mOnClickListener);
		findViewById(R.id.ll_shake).setOnClickListener(mOnClickListener);
		findViewById(R.id.ll_rank).setOnClickListener(mOnClickListener);
		findViewById(R.id.ll_share).setOnClickListener(mOnClickListener);
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Ids not matched below fall to default and are ignored.
			switch (v.getId()) {
			case R.id.ll_message:
				Intent message = new Intent();
				message.setClass(getContext(), MessageHomeActivity.class);
				getContext().startActivity(message);
				break;
			case R.id.ll_fav:
				Intent fav = new Intent();
				fav.setClass(getContext(), FavoritesActivity.class);
				// The user id from PsPushUserData is passed as EXTRA_UID, so the favourites screen
				// knows whose list to show.
				fav.putExtra(Intent.EXTRA_UID,
						PsPushUserData.getUserId(getContext()));
				getContext().startActivity(fav);
				break;
			case R.id.ll_shake:
				getContext().startActivity(new Intent(getContext(), ShakeMainActivity.class));
				break;
			case R.id.ll_rank:
				Intent rank = new Intent();
				rank.setClass(getContext(), TopUserActivity.class);
				getContext().startActivity(rank);
				break;
			case R.id.ll_share:
				// A plain-text ACTION_SEND intent wrapped in createChooser, so the user picks the
				// receiving app on every share; the app name serves as both the subject and the
				// chooser title.
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_SUBJECT,
						getResources().getString(mellemex.res.R.string.real_app_name));
				share.putExtra(Intent.EXTRA_TEXT, getResources()
						.getString(R.string.share_message));
				getContext().startActivity(
						Intent.createChooser(share, getResources().getString(mellemex.res.R.string.real_app_name)));
				break;
			default:
				break;
			}
		}
	};
}
