/*
 * Shows either a user's gift items or a list of friends in one ListView, and turns a button tap
 * into a gift request or a jump to DjListActivity. Each set...Data method stores the host Activity
 * and the mode in static fields shared by every instance, then installs a new adapter and appends
 * the rows. DjGiftListAdapter picks the bag or received-gift row layout from the static type,
 * while DjFriendListAdapter always uses the friend row. Each row's holder puts a query fragment or
 * a props id into its button's tag. MyOnClickListener reads that tag and either opens
 * DjListActivity in mode 3 with the id, or appends the tag to a Props.give request sent on a
 * worker thread, then finishes the Activity.
 */
package utan.android.melleMex.maBang.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylalin.app.push.PsPushUserData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

import utan.android.melleMex.HttpGetPost;
import utan.android.melleMex.MamabAdmin;
import utan.android.melleMex.R;
import utan.android.melleMex.common.adapter.CommonAdapter;
import utan.android.melleMex.common.adapter.ViewHolderModel;
import utan.android.melleMex.common.widgets.NetImageView;
import utan.android.melleMex.maBang.activitys.DjListActivity;
import utan.android.melleMex.maBang.vo.Gift;
import utan.android.melleMex.maBang.vo.User;

public class DjGiftListView extends ListView {
	private Context mContext;
	private DjGiftListAdapter mDjGiftListAdapter_give;
	private DjGiftListAdapter mDjGiftListAdapter_bag;
	private MyOnClickListener mMyOnClickListener;
	private DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Activity mActivity;
	private DjFriendListAdapter mDjFriendListAdapter;
	private DjGiftListAdapter mDjGiftListAdapter;
	/**
	 * Static, so shared by all instances: when non-empty, bag rows build a full userid and pid
	 * fragment for their button. setGiveData keeps the old value when given null; the other
	 * setters clear it.
	 */
	private static String gived_userid="";
	// 1 and 4 show bag items, other values show received gifts
	private static int type = 0;
	/**
	 * Static props id written into friend rows' tags. Bag rows with no recipient overwrite it as
	 * they are bound, so it holds the id of the most recently bound bag row until setFriendData
	 * replaces it.
	 */
	private static String pid;
	public DjGiftListView(Context context, AttributeSet attrs){
		super(context, attrs);
		mContext = context;
	}
	
	/**
	 * A non-null userid makes bag rows tag their use button with '&userid=...&pid=...', so a tap
	 * sends the gift at once instead of opening a friend picker. The listener is created before
	 * setAdapter so rows inflated by this adapter attach it.
	 */
	public void setGiveData(List<Gift> lists, int type, String userid,Activity activity){
		mActivity = activity;
		if(userid != null) gived_userid = userid;
		DjGiftListView.type = type;
		mDjGiftListAdapter_give = new DjGiftListAdapter();
		mMyOnClickListener = new MyOnClickListener();
		setAdapter(mDjGiftListAdapter_give);
		if(lists != null) mDjGiftListAdapter_give.appendData(lists);
	}
	
	/**
	 * Clears the recipient, so bag rows tag their button with only the props id and a tap follows
	 * the type check in onClick.
	 */
	public void setBagData(List<Gift> lists, int type,Activity activity){
		mActivity = activity;
		gived_userid = "";
		DjGiftListView.type = type;
		mDjGiftListAdapter_bag = new DjGiftListAdapter();
		mMyOnClickListener = new MyOnClickListener();
		setAdapter(mDjGiftListAdapter_bag);
		if(lists != null) mDjGiftListAdapter_bag.appendData(lists);
	}
	
	public void setGiftData(List<Gift> lists, int type,Activity activity){
		mActivity = activity;
		gived_userid = "";
		DjGiftListView.type = type;
		mDjGiftListAdapter = new DjGiftListAdapter();
		mMyOnClickListener = new MyOnClickListener();
		setAdapter(mDjGiftListAdapter);
		if(lists != null) mDjGiftListAdapter.appendData(lists);
	}
	
	/**
	 * The pid passed here is stored statically and written into each friend row's give tag; e.g.
	 * userid 7 and pid 12 give '&userid=7&pid=12'.
	 */
	public void setFriendData(List<User> lists, String pid, int type,Activity activity){
		mActivity = activity;
		gived_userid = "";
		DjGiftListView.pid = pid; 
		DjGiftListView.type = type;
		mDjFriendListAdapter = new DjFriendListAdapter();
		mMyOnClickListener = new MyOnClickListener();
		setAdapter(mDjFriendListAdapter);
		if(lists != null) mDjFriendListAdapter.appendData(lists);
	}
	/**
	 * One row layout, so every position reports view type 0 and the recycler can reuse any
	 * convertView.
	 */
	class DjFriendListAdapter extends CommonAdapter<User>{
		public int[] itemViewIds = new int[]{R.layout.dj_item_friend};

		@Override
		public int getViewTypeCount() {
			return itemViewIds.length;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderModel mHolder = null;
			// A fresh row inflates its layout and stores the holder in the view tag; a recycled
			// row gets the holder back from the tag. If creating or initializing the holder
			// throws, the row is returned unfilled.
			if(convertView == null){
				final int itemViewType = getItemViewType(position);
				final int layoutId = itemViewIds[itemViewType];
				convertView = LayoutInflater.from(mContext).inflate(layoutId,parent, false);
				try {
					mHolder = getViewHolderModel(layoutId);
					mHolder.initViewHoler(convertView);
					convertView.setTag(mHolder);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				mHolder = (ViewHolderModel) convertView.getTag();
			}
			if(mHolder != null) {
				User itemData = getItem(position);
				mHolder.setViewHolerValues(convertView, position, itemData);
			}
			
			return convertView;
		}

		public ViewHolderModel getViewHolderModel(int layoutId) {
			if(layoutId == R.layout.dj_item_friend){
				   return  new DjFriendItemHolderModel();
			} 
			return new DjFriendItemHolderModel();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
	}
	class DjGiftListAdapter extends CommonAdapter<Gift>{
		/**
		 * Order matters: index 0 is the bag row and index 1 the received row, matching the values
		 * getItemViewType returns.
		 */
		public int[] itemViewIds = new int[]{R.layout.dj_item_bag,R.layout.dj_item_receive_gift};

		/**
		 * ListView中有多少不同类型的列表项
		 */
		@Override
		public int getViewTypeCount() {
			// Reporting two types keeps ListView's recycler from handing a bag row to a
			// received-gift position after the static type changes.
			return itemViewIds.length;
		}

		/**
		 * ListView中某个索引项的类型
		 */
		@Override
		public int getItemViewType(int position) {
			// Every position gets the same type because it depends only on the shared mode; e.g.
			// type 4 gives 0 (bag) and type 3 gives 1 (received).
			return 	type == 1 || type == 4?0:1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderModel mHolder = null;
			if(convertView == null){
				final int itemViewType = getItemViewType(position);
				final int layoutId = itemViewIds[itemViewType];
				convertView = LayoutInflater.from(mContext).inflate(layoutId,parent,false);
				try {
					mHolder = getViewHolderModel(layoutId);
					mHolder.initViewHoler(convertView);
					convertView.setTag(mHolder);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				// The tag holds the holder set when this row was inflated, and it matches the
				// layout because recycling is done per view type.
				mHolder = (ViewHolderModel) convertView.getTag();
			}
			if(mHolder != null) {
				Gift itemData = getItem(position);
				mHolder.setViewHolerValues(convertView, position, itemData);
			}
			return convertView;
		}

		public ViewHolderModel getViewHolderModel(int layoutId) {
			if(layoutId == R.layout.dj_item_bag){
				   return  new DjBagItemHolderModel();
			}else if(layoutId == R.layout.dj_item_receive_gift){
				return  new DjGiftItemHolderModel();
			} 
			return new DjGiftItemHolderModel();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
	}
	/**
	 * Friend row: tapping give sends the tag built in drawContent.
	 */
	class DjFriendItemHolderModel extends ViewHolderModel {
		private TextView dj_name;
		private Button bt_give;
		private NetImageView avatar;
		@Override
		public void initViewHoler(View convertView) {
			dj_name = (TextView) convertView.findViewById(R.id.dj_name);
			bt_give = (Button) convertView.findViewById(R.id.bt_give);
			avatar = (NetImageView) convertView.findViewById(R.id.avatar);
			// This is the listener current at inflation. Recycled rows keep it across later setter
			// calls, which behaves the same because it reads the outer fields.
			bt_give.setOnClickListener(mMyOnClickListener);
		}

		@Override
		public void setViewHolerValues(View convertView, int position,
				Object objData) {
			User mUser = (User) objData;
			drawContent(mUser);
		}

		private void drawContent(User mUser) {
			if(mUser != null){
				dj_name.setText(mUser.realname);
				// onClick appends this tag directly to 'requestMethod=Props.give', so it begins
				// with '&' to form separate parameters.
				bt_give.setTag("&userid="+mUser.userid+"&pid="+pid);
				Log.v("give", "&userid="+mUser.userid+"&pid="+pid);
				imageLoader.displayImage(mUser.avatar, avatar, options);
			}
			
		}
		
	}
	
	class DjBagItemHolderModel extends ViewHolderModel {
		private TextView dj_gift_num;
		private TextView dj_gift_name;
		private Button bt_use;
		private NetImageView gift_pic;
		
		
		@Override
		public void initViewHoler(View convertView) {
			dj_gift_num = (TextView) convertView.findViewById(R.id.dj_gift_num);
			dj_gift_name = (TextView) convertView.findViewById(R.id.dj_gift_name);
			bt_use = (Button) convertView.findViewById(R.id.bt_use);
			gift_pic = (NetImageView) convertView.findViewById(R.id.gift_pic);
			bt_use.setOnClickListener(mMyOnClickListener);
		}

		@Override
		public void setViewHolerValues(View convertView, int position,
				Object objData) {
			Gift mGift = (Gift) objData;
			drawContent(mGift);
		}

		private void drawContent(Gift mGift) {
			if(mGift != null){
				dj_gift_name.setText(mGift.name);
				dj_gift_num.setText(mGift.num+"");
				// With a recipient the tag is a full fragment, e.g. userid 5 and props id 9 give
				// '&userid=5&pid=9'. Without one it is the bare id '9', which onClick later passes
				// as the pid extra to DjListActivity.
				if(gived_userid != null && !gived_userid.equals("")){
					bt_use.setTag("&userid="+gived_userid+"&pid="+mGift.props_id);
				}else {
					bt_use.setTag(mGift.props_id+"");
					pid = mGift.props_id+"";
				}
				imageLoader.displayImage(mGift.picurl, gift_pic, options);
			}
			
			
		}
		
	}
	
	
	

	/**
	 * Received-gift row shows who gave which gift and when; the giver name is the clickable part.
	 */
	class DjGiftItemHolderModel extends ViewHolderModel {
		private TextView dj_name;
		private TextView dj_gift_name;
		private TextView dj_create_time;
		private NetImageView gift_pic;
		@Override
		public void initViewHoler(View convertView) {
			dj_name = (TextView) convertView.findViewById(R.id.dj_name);
			dj_gift_name = (TextView) convertView.findViewById(R.id.dj_gift_name);
			dj_create_time = (TextView) convertView.findViewById(R.id.dj_create_time);
			gift_pic = (NetImageView) convertView.findViewById(R.id.gift_pic);
			dj_name.setOnClickListener(mMyOnClickListener);
		}

		@Override
		public void setViewHolerValues(View convertView, int position,
				Object objData) {
			Gift mGift = (Gift) objData;
			drawContent(mGift);
		}

		private void drawContent(Gift mGift) {
			if(mGift != null){
				dj_name.setText(mGift.give_realname);
				// The giver id is stored as an Integer tag for the dj_name click case.
				dj_name.setTag(Integer.valueOf(mGift.give_userid));
				dj_gift_name.setText("赠送"+mGift.name+"1个");
				dj_create_time.setText(mGift.create_time);
				imageLoader.displayImage(mGift.picurl, gift_pic, options);
			}
			
			
		}
		
	}
	
	
	
	class MyOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Each branch is keyed on the tapped view's id and acts only when a holder has set
			// that view's tag.
			switch (v.getId()) {
			case R.id.dj_name:
				if(v.getTag() != null){
					
				}
				break;
			case R.id.bt_use:
				if(v.getTag() != null){
					String tags = String.valueOf(v.getTag());
					Log.v("tags",tags);
					String userid = PsPushUserData.getUserId(getContext());
					// Type 1 means the bag was opened to choose a gift, so the bare props id goes
					// to DjListActivity in mode 3 to pick a friend. Setting the static type to 3
					// here switches every instance to received-gift rows at once.
					if(type == 1){
						Intent intent=new Intent();  
						intent.setClass(mContext, DjListActivity.class);
						intent.putExtra("userid",userid);
						type = 3;
						intent.putExtra("type", 3);
						intent.putExtra("pid",tags);
						mContext.startActivity(intent);
						mActivity.finish();
					}else {
						// Other types send the gift; e.g. tag '&userid=5&pid=9' yields
						// 'requestMethod=Props.give&userid=5&pid=9'.
						final String url = "requestMethod=Props.give"+tags;
						// Sent off the UI thread; what it shows runs on it.
						new Thread() {
							public void run() {
						final String m_strjobj = HttpGetPost.sendPost(MamabAdmin.connection0, url);
						Log.v("Props.give", m_strjobj);
						mActivity.runOnUiThread(new Runnable() {
							public void run() {
						try {
							// A toast appears only when status is 0 and data.success is 1. Any
							// other status is ignored, and a parse error is only printed.
							JSONObject jsonData = new JSONObject(m_strjobj);
							int status = jsonData.getInt("status");
							if (status != 0) {
								
							} else {
								JSONObject data =  jsonData.getJSONObject("data");
								int success  = data.getInt("success");
								if(success == 1){
									Toast.makeText(mContext, "赠送成功！", Toast.LENGTH_SHORT).show();
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
						// This runs after the try block, so the Activity closes whether or not the
						// gift went through.
						mActivity.finish();
							}
						});
							}
						}.start();
					}
					
				}
				break;
			case R.id.bt_give:
				if(v.getTag() != null){
					String userid = String.valueOf(v.getTag());
					// Same request as the use button, built from the friend row's
					// '&userid=...&pid=...' tag.
					final String url = "requestMethod=Props.give"+userid;
					// Sent off the UI thread; what it shows runs on it.
					new Thread() {
						public void run() {
					final String m_strjobj = HttpGetPost.sendPost(MamabAdmin.connection0, url);
					Log.v("Props.give", m_strjobj);
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
					try {
						JSONObject jsonData = new JSONObject(m_strjobj);
						int status = jsonData.getInt("status");
						if (status != 0) {
							
						} else {
							JSONObject data =  jsonData.getJSONObject("data");
							int success  = data.getInt("success");
							if(success == 1){
								Toast.makeText(mContext, "赠送成功！", Toast.LENGTH_SHORT).show();
							}
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
					// Whatever the response, the list reopens in mode 0 for the current user and
					// this Activity finishes.
					Intent i = new Intent();
					i.setClass(mContext, DjListActivity.class);
					i.putExtra("userid", PsPushUserData.getUserId(getContext()));
					i.putExtra("type", 0);
					mContext.startActivity(i);
					mActivity.finish();
						}
					});
						}
					}.start();
				}
				break;
			}
			
			
		}
		
	}
	
}
