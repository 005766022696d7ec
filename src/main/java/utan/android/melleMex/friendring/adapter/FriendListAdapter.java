/*
 * Binds Friend objects to list rows that show a nickname, an avatar and a checkbox, and writes
 * each checkbox tap back to that Friend's isInvite flag. getView reuses rows through a holder kept
 * in the row's tag. Each checkbox carries its row position as a string tag, which the one shared
 * click listener parses to find the Friend through getItem. Avatars load through the shared
 * ImageLoader singleton, with a stub image shown while loading and for empty URIs, and with memory
 * and disk caching.
 */
package utan.android.melleMex.friendring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import utan.android.melleMex.R;
import utan.android.melleMex.common.adapter.CommonAdapter;
import utan.android.melleMex.friendring.ov.Friend;

/**
 * 微博列表模式
 */
public class FriendListAdapter extends CommonAdapter<Friend> {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater mLayoutInflater;
    private DisplayImageOptions options;
	public FriendListAdapter(Context mContext) {
		mLayoutInflater = LayoutInflater.from(mContext);
		 options =
				  new DisplayImageOptions.Builder().showStubImage(R.drawable.shanchangdefault).showImageForEmptyUri(R.drawable.shanchangdefault).cacheInMemory()    // 设置下载的图片是否缓存在内存中
				      .cacheOnDisc()    // 设置下载的图片是否缓存在SD卡中
				      .build(); 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated and given a holder and listener only when no recycled view is passed
		// in, so every field bound below must be set on each call.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.weibo_friend_list_item, null);
			ViewHolderModel mViewHolderModel = new ViewHolderModel();
			mViewHolderModel.name = (TextView) convertView.findViewById(R.id.weibo_friend_list_txt);
	        mViewHolderModel.userpic = (ImageView)convertView.findViewById(R.id.weibo_friend_list_img);
	        mViewHolderModel.mCheckBox =(CheckBox)convertView.findViewById(R.id.weibo_friend_list_che);
	        mViewHolderModel.mCheckBox.setOnClickListener(new myOnClickListener());
		
			convertView.setTag(mViewHolderModel);
		}
		ViewHolderModel mViewHolderModel = (ViewHolderModel) convertView.getTag();
		Friend mFriend = getItem(position);
		mViewHolderModel.name.setText(mFriend.nick);
		// The avatar is requested only when the URL contains "http" somewhere in it.
		if(mFriend.picurl != null && mFriend.picurl.indexOf("http")!=-1)
			imageLoader.displayImage(mFriend.picurl, mViewHolderModel.userpic,options);

		// The checked state comes from the model, so a recycled row shows the choice of the Friend
		// it now holds.
		mViewHolderModel.mCheckBox.setChecked(mFriend.isInvite);
		// The position is stored as text, so row 4 gets "4", which onClick parses back into an
		// int.
		mViewHolderModel.mCheckBox.setTag(position + "");
		return convertView;
	}

	class ViewHolderModel {
		public TextView name;
		public ImageView userpic;
		public CheckBox mCheckBox;
	}

	/**
	 * Runs after the tap has toggled the box, so isChecked is the new state; a checkbox without a
	 * tag is ignored.
	 */
	class myOnClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			CheckBox buttonView = (CheckBox)v;
			Object obj = buttonView.getTag();
			if(obj != null){
				int position = Integer.parseInt(obj.toString());
				 Friend mFriend = getItem(position);
				 mFriend.isInvite = buttonView.isChecked();
			}
		}
	}
}
