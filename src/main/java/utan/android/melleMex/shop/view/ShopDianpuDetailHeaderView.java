/*
 * Fills a shop header with the shop's name, intro, rating text and avatar, a row of channel icons,
 * a star row built from the numeric rating, and a gallery of users who recommended the shop.
 * onFinishInflate looks up the child views, so setData must come after inflation. Tapping a
 * channel icon opens ShopWebActivity with that channel's title and URL. The recommend button sends
 * a request on an AsyncTask; when a User comes back, it is appended to recommendUsers, the
 * recommend count is raised and the gallery is redrawn. Both paths read and change the
 * DianpuItemVo given to setData.
 */
package utan.android.melleMex.shop.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import utan.android.melleMex.R;
import utan.android.melleMex.common.adapter.CommonAdapter;
import utan.android.melleMex.common.util.Tools;
import utan.android.melleMex.maBang.vo.User;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.shop.activitys.ShopWebActivity;
import utan.android.melleMex.shop.modules.ShopAction;
import utan.android.melleMex.shop.vo.ChannelVo;
import utan.android.melleMex.shop.vo.DianpuItemVo;

public class ShopDianpuDetailHeaderView extends RelativeLayout implements View.OnClickListener{
	private DianpuItemVo mDianpuItemVo;
	private ImageView img1;
	private TextView txt1;
	private TextView txt2;
	private TextView txt3;
	private TextView txt4;
	private Button tjBtn;
	private Gallery mGallery;
	private LinearLayout linear1;
	private LinearLayout linear3;
	private LinearLayout linear4;
	private GalleryAdapter mGalleryAdapter;
	
	/**
	 * No placeholder is set, so image views stay blank until loaded; both caches are on.
	 */
	private  DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory().cacheOnDisc().build();
	private ProgressDialog mProgressDialog;
	
	
	public ShopDianpuDetailHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		img1 = (ImageView) findViewById(R.id.img1);
		
		txt1 = (TextView) findViewById(R.id.txt1);
		txt2 = (TextView) findViewById(R.id.txt2);
		txt3 = (TextView) findViewById(R.id.txt3);
		txt4 = (TextView) findViewById(R.id.txt4);
		tjBtn = (Button) findViewById(R.id.tj_btn);
		
		tjBtn.setOnClickListener(this);
		mGallery = (Gallery) findViewById(R.id.gallery);
		linear1= (LinearLayout) findViewById(R.id.linear1);
		linear3= (LinearLayout) findViewById(R.id.linear3);
		linear4 = (LinearLayout) findViewById(R.id.linear4);
	}
	
	public void setData(DianpuItemVo mDianpuItemVo){
		
		this.mDianpuItemVo = mDianpuItemVo;
		

		txt1.setText(mDianpuItemVo.name);
		txt2.setText(mDianpuItemVo.intro);
		txt3.setText(mDianpuItemVo.evaluate);
		
		// The avatar loads only for a non-null, non-empty URL.
		if( mDianpuItemVo.avatar != null && !mDianpuItemVo.avatar.equals("") ){
			ImageLoader.getInstance().displayImage(mDianpuItemVo.avatar, img1, options);
		}
		
		ImageView mImageView = null;
		
		// A null channel list gives -1 and skips the loop.
		int len = mDianpuItemVo.channels == null ? -1 : mDianpuItemVo.channels.size() ;
		for(int i = 0; i < len ; i++){
			ChannelVo mChannels = mDianpuItemVo.channels.get(i);
			// Channels without an icon get no view, so icon positions in linear1 can differ from
			// list indexes; the tag carries the real index.
			if( mChannels.icon != null && !mChannels.icon.equals("") ){
				 mImageView = getImageView(0,0);
				 mImageView.setOnClickListener(this);
				 // channel icons share one id; the tag holds the channel index
				 mImageView.setId(10000);
				 mImageView.setTag(""+i);
				 linear1.addView(mImageView);
				 
				 ImageLoader.getInstance().displayImage(mChannels.icon, mImageView, options);
			}
		}
		
		if(mDianpuItemVo.evaluate != null && !mDianpuItemVo.evaluate.equals("")){
			// A rating that is not a number leaves the star row empty, because the parse error is
			// caught and ignored.
			try {
				Float evaluate =  Float.parseFloat(mDianpuItemVo.evaluate);
				// The whole part of the rating gives full stars. "3.5" gives floor 3, which draws
				// three dianpu_icon5 images, and since 3.5 != 3 one dianpu_icon6 follows; "4"
				// draws four and nothing more.
				int count = (int) Math.floor(evaluate);
				for(int i = 0; i < count ; i++){
					mImageView = getImageView(0,0);
					 mImageView.setImageResource(R.drawable.dianpu_icon5);
					 linear3.addView(mImageView);
				}
				
				if( evaluate != count ){
					mImageView = getImageView(0,0);
					 mImageView.setImageResource(R.drawable.dianpu_icon6);
					 linear3.addView(mImageView);
				}
			} catch (NumberFormatException e) {
			}
		}
		
		drawRecommendList();
	}
	
	private void drawRecommendList(){
		//个人推荐列表
		if(mDianpuItemVo.recommendUsers != null && mDianpuItemVo.recommendUsers.size() > 0){
			 
			 // The adapter and its no-op item listener are created only on the first non-empty
			 // call; later calls reuse them.
			 if( mGalleryAdapter == null ){
				 mGalleryAdapter = new GalleryAdapter();
				 mGallery.setAdapter(mGalleryAdapter);
				 
				 mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					 
					 @Override
					 public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
						 
					 }
				 });
			 }
			 
			 // Clearing before appending keeps the gallery equal to recommendUsers instead of
			 // repeating earlier entries after a new recommendation.
			 mGalleryAdapter.clearData();
			 mGalleryAdapter.appendData(mDianpuItemVo.recommendUsers);
			 
			 linear4.setVisibility(View.VISIBLE);
			 // The count shown comes from the recommend string, which addRecommend increments.
			 txt4.setText(getContext().getString(R.string.recommend_count,mDianpuItemVo.recommend));
		 }
	}
	
	/**
	 * Returns an ImageView with FIT_XY scaling. If width or height is zero, both stay
	 * WRAP_CONTENT; otherwise both are converted from dp through Tools.dip2px.
	 */
	public ImageView getImageView(float width , float height){
		ImageView mImageView = new ImageView(getContext());
		
		int h = ViewGroup.LayoutParams.WRAP_CONTENT;
		int w = ViewGroup.LayoutParams.WRAP_CONTENT;
		if( width != 0 && height != 0){
			w = Tools.dip2px(getContext(), width);
			h = Tools.dip2px(getContext(), height);
		}
		
		Gallery.LayoutParams mlayoutParams = new Gallery.LayoutParams(w,h);
		mImageView.setLayoutParams(mlayoutParams);
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		return mImageView;
	}
	
	@Override
	public void onClick(View v) {
		if(R.id.tj_btn == v.getId()){
			addRecommend();
		}else if(v.getId()==10000){
			if(mDianpuItemVo.channels == null)
				return;
			
			// The tag holds the channel index as text, as set in setData.
			int index = Integer.parseInt(v.getTag().toString());
			
			ChannelVo mChannelVo = mDianpuItemVo.channels.get(index);
					
			Intent mIntent = new Intent(getContext(),ShopWebActivity.class);
			 
			mIntent.putExtra("title",mChannelVo.title);
			mIntent.putExtra("httpUrl",mChannelVo.url);
			 
			getContext().startActivity(mIntent);
		}
	}
	
	private void addRecommend(){
		
		new AsyncTask<Object, Object, User>(){

			@Override
			protected User doInBackground(Object... params) {
				// Stays null when no shop is set, in which case onPostExecute only dismisses the
				// dialog.
				User user = null;
				if( mDianpuItemVo != null ){
					 UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
					 mUtanRequestParameters.put("id", mDianpuItemVo.id);
					 
					 user = new ShopAction().AddRmddianpu(mUtanRequestParameters);
				}
				return user;
			}

			@Override
			protected void onPreExecute() {
				// The dialog is created once and reused on later taps.
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(getContext());
					mProgressDialog.setMessage("请稍候...");
				}
				mProgressDialog.show();
			}

			@Override
			protected void onPostExecute(User result) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				
				// A null result leaves the shop data and gallery unchanged.
				if( result != null ){
					if(mDianpuItemVo.recommendUsers == null){
						mDianpuItemVo.recommendUsers = new ArrayList<User>();
					}
					
					if( mDianpuItemVo.recommend != null && !mDianpuItemVo.recommend.equals("")){
						// A numeric count string is incremented, so "7" becomes "8"; a null or
						// empty count stays as it is.
						mDianpuItemVo.recommend = ""+(Integer.parseInt(mDianpuItemVo.recommend)+1);
					}
					
					mDianpuItemVo.recommendUsers.add(result);
					drawRecommendList();
				}
			}
			
		}.execute();
		
	}
	
	class GalleryAdapter extends CommonAdapter<User>{
		 @Override
		 public View getView(int position, View convertView, ViewGroup parent) {
			 // New cells are 33.34 dp squares; recycled cells keep their size and only receive a
			 // new avatar.
			 if( convertView == null )
				 convertView = getImageView((float)33.34,(float)33.34);
			 
			 User mUser = getItem(position);
			 // The avatar loads only when the user has a non-empty URL.
			 if(mUser.avatar != null && !mUser.avatar.equals("") ){
				 ImageLoader.getInstance().displayImage(mUser.avatar, ((ImageView)convertView), options);
			 }
			 
			 return convertView;
		 }
	  }
	
	
	
}
