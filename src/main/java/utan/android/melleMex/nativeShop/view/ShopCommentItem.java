/*
 * Renders one shop comment row: once the layout inflates, the child views are looked up and kept
 * in fields, and setData then fills the name, time, text and star rating from a NativeCommentVo
 * and loads the avatar and optional picture through the shared ImageLoader. setData relies on the
 * fields that onFinishInflate sets, so it must be called after inflation has finished.
 */
package utan.android.melleMex.nativeShop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import utan.android.melleMex.R;
import utan.android.melleMex.nativeShop.NativeCommentVo;

public class ShopCommentItem extends RelativeLayout{

	private ImageView img2;
	private ImageView contentPic;
	private TextView userName;
	private TextView time;
	private TextView content;
	private RatingBar mStartView;
	
	/**
	 * Built once per row and used for both image loads, so avatar and picture are cached in memory
	 * and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory()
	.cacheOnDisc()
	.build();
	
	public ShopCommentItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		img2 = (ImageView) findViewById(R.id.img2);
		contentPic =  (ImageView) findViewById(R.id.content_pic);
		userName = (TextView) findViewById(R.id.user_name);
		mStartView = (RatingBar) findViewById(R.id.app_ratingbar);
		time = (TextView) findViewById(R.id.time);
		content = (TextView) findViewById(R.id.txt4);
	}
	
	public void setData(NativeCommentVo  mNativeCommentVo){
		time.setText(mNativeCommentVo.add_time);
		userName.setText(mNativeCommentVo.nick_name);
		content.setText(mNativeCommentVo.content);
		// credit arrives as a string; "4.5" gives a rating of 4.5, while a null value throws
		// NullPointerException and non-numeric text throws NumberFormatException.
		mStartView.setRating(Float.parseFloat(mNativeCommentVo.credit));
		// With a null or empty avatar URL, img2 is not touched and keeps whatever drawable it
		// already had.
		if(mNativeCommentVo.avatar !=null && !mNativeCommentVo.avatar.equals("")){
			ImageLoader.getInstance().displayImage(mNativeCommentVo.avatar,img2  ,options);
		}
		
		// The picture view is shown only for a non-empty URL; otherwise GONE removes it from
		// layout so the row takes no space for it.
		if(mNativeCommentVo.pic !=null && !mNativeCommentVo.pic.equals("")){
			ImageLoader.getInstance().displayImage(mNativeCommentVo.pic,contentPic  ,options);
			contentPic.setVisibility(View.VISIBLE);
		}else{
			contentPic.setVisibility(View.GONE);
		}
	}
}
