/*
 * Banner for a reply notification. setData fills it from a NotificationInfo and animates it in,
 * and a null argument hides it. Tapping the text opens the related SNS detail and then closes the
 * banner; the close button calls MessageManager.closeNotification. The last NotificationInfo is
 * kept in mInfo and read by both click handlers, so they rely on setData having run first.
 */
package utan.android.melleMex.widgets;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.MessageManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.NotificationInfo;
import com.sylalin.app.model.SylalinAnimation;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import utan.android.melleMex.R;
import utan.android.melleMex.util.Tools;

public class ReplyNotificationView extends LinearLayout {
	public DisplayImageOptions options;
	private ImageButton notification_btn;
	private View notification_box;
	private CircularImage notification_pic;
	private TextView notification_txt;
	private NotificationInfo mInfo;

	public ReplyNotificationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 初始化头像图片显示选项
	 */
	private void initImageOptions() {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.avatar)
				.showImageForEmptyUri(R.drawable.avatar).cacheInMemory()
				.cacheOnDisc().build();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Options are built here, before any setData call passes them to the image loader.
		initImageOptions();
		notification_box = findViewById(R.id.notification_box);
		notification_txt = (TextView) findViewById(R.id.notification_txt);
		notification_btn = (ImageButton) findViewById(R.id.notification_btn);
		notification_pic = (CircularImage) findViewById(R.id.notification_pic);
		notification_txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position string is parsed as an int, so when it is not empty it must hold a
				// number.
				if(!TextUtils.isEmpty(mInfo.getPosition())){
					SylalinApplication.getInstance()
										.gotoSnsDetail(mInfo.getItemId(),Integer.parseInt(mInfo.getPosition()));
				}
				notification_box.setVisibility(View.GONE);
				// Clicking the close button afterwards also runs its path, which calls
				// closeNotification when an id is present.
				notification_btn.performClick();
			}
		});
		notification_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!StringUtils.isEmpty(mInfo.getNotificationId())){
					// The result is ignored; the banner hides without waiting for it.
					MessageManager.closeNotification(getContext(), mInfo.getNotificationId(), new RequestListener(){

						@Override
						public void onResult(int isSuccess, Object data) {
						}
						
					});
				}
				notification_box.setVisibility(View.GONE);
			}
		});
	}

	public void setData(NotificationInfo mBundle) {
		if (mBundle != null) {
			// The show animation plays for the first notification, for a different one, or for the
			// same one while the banner isn't visible. A repeat call with equal data while the
			// banner is shown does not replay it.
			if (mInfo == null) {
				SylalinAnimation.startAnimation(this, getContext(),
						R.anim.pink_show);
			} else {
				if (!mInfo.equals(mBundle)) {
					SylalinAnimation.startAnimation(this, getContext(),
							R.anim.pink_show);
				} else if (this.getVisibility() != VISIBLE) {
					SylalinAnimation.startAnimation(this, getContext(),
							R.anim.pink_show);
				}
			}
			mInfo = mBundle;
			this.setVisibility(VISIBLE);
			notification_btn.setTag(mBundle.getNotificationId());
			notification_txt.setTag(mBundle.getItemId());
			if (mBundle.getContent() != null
					&& !mBundle.getContent().equals("")) {
				try {
					// Content is URL-decoded as UTF-8, then its emoji codes are converted into a
					// SpannableString.
					String decoded = URLDecoder.decode(mBundle.getContent(),
							"UTF-8");
					SpannableString content = Tools.emojiToString(
							getContext(), decoded);
					notification_txt.setText(content);
				} catch (UnsupportedEncodingException e) {
				} catch (IllegalArgumentException e) {
					//默认设置
					notification_txt.setText(getContext().getString(R.string.tip_new_message));
				}
			}
			notification_box.setVisibility(VISIBLE);
			// With no user picture address, the avatar view keeps whatever it showed before.
			if (mBundle.getUserPic() != null && !mBundle.getUserPic().equals("")) {
				ImageLoader.getInstance().displayImage(mBundle.getUserPic(),
						notification_pic, options);
			}
		} else {
			this.setVisibility(GONE);
		}
	}
}
