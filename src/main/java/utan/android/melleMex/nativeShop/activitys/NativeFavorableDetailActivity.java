/*
 * Shows one offer's detail screen for the id passed in the favorableId extra. onCreate binds the
 * views and wires the listeners, then getData loads the record off the main thread through
 * UdouTAction. On success darwView fills the views, and the click handlers start acting, since
 * onClick returns early while the record is null. Exchange and collect each run their own
 * background task behind a progress dialog. Collect keeps its state as a "true"/"false" text tag
 * on btn3, which initCollectBtn turns into the button's background.
 */
package utan.android.melleMex.nativeShop.activitys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.widget.LoadingView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.map.UtanMapLocationActivity;
import utan.android.melleMex.nativeShop.NativeFavorableDetailVo;
import utan.android.melleMex.nativeShop.UdouTAction;
import utan.android.melleMex.nativeShop.udout.UDouTongLaunchActivity;
import utan.android.melleMex.activitys.wxapi.WXEntryActivity;

public class NativeFavorableDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private String favorableId;//优惠信息ID
	private UdouTAction mUdouTAction;
	/**
	 * Set only by a successful load; it stays null after a failed one, which makes onClick do
	 * nothing.
	 */
	private NativeFavorableDetailVo mNativeFavorableDetailVo;
	private LoadingView mLoadingView;
	private Button call_btn;
	private Button btn1;
	private Button btn2;
	private Button btn3;

	/** 微博微博分享接口实例 */
	private SsoHandler mSsoHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.native_favorable_detail);
		mUdouTAction = new UdouTAction();
		// Null when the extra is absent; the value goes unchecked into getFavorableDetail.
		favorableId = getIntent().getStringExtra("favorableId");
		// Views must be bound before initAction attaches listeners and before getData's
		// onPreExecute touches mLoadingView.
		initView();
		initAction();
		getData();
	}

	private void initView() {
		mLoadingView = (LoadingView) findViewById(R.id.loading);
		call_btn = (Button) findViewById(R.id.call_btn);
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		btn3 = (Button) findViewById(R.id.btn3);
	}

	private void initAction() {
		// The retry callback reruns the same load, so a failed request can be repeated without
		// recreating the activity.
		mLoadingView.setReLoadListener(new LoadingView.OnReLoadCallBack() {

			@Override
			public void reLoad() {
				getData();
			}
		});
		call_btn.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		// The address box has no field, so onClick matches it by its id.
		findViewById(R.id.native_f_add_box).setOnClickListener(this);
	}

	private void getData() {
		// Each call starts a new task; whichever task finishes last sets the record and redraws.
		new AsyncTask<Object, Object, NativeFavorableDetailVo>() {

			@Override
			protected NativeFavorableDetailVo doInBackground(Object... params) {
				// Runs on a worker thread; onPostExecute treats a null return as failure.
				return mUdouTAction.getFavorableDetail(favorableId);
			}

			@Override
			protected void onPreExecute() {
				mLoadingView.loadStart();
			}

			@Override
			protected void onPostExecute(NativeFavorableDetailVo result) {
				// On null the loading view shows its failure state, from which reLoad can retry.
				if (result != null) {
					mNativeFavorableDetailVo = result;
					mLoadingView.loadEnd();
					darwView();
				} else {
					mLoadingView.loadFail();
				}
			}

		}.execute();
	}

	private void darwView() {
		if (mNativeFavorableDetailVo != null) {
			// Skips the image request for a null or empty org_pic, leaving img1 as the layout set
			// it.
			if (mNativeFavorableDetailVo.org_pic != null
					&& !mNativeFavorableDetailVo.org_pic.equals("")) {
				ImageLoader.getInstance().displayImage(
						mNativeFavorableDetailVo.org_pic,
						(ImageView) findViewById(R.id.img1), options);
			}
			((TextView) findViewById(R.id.txt1))
					.setText(mNativeFavorableDetailVo.title);
			((TextView) findViewById(R.id.txt3))
					.setText(mNativeFavorableDetailVo.price_off);
			((TextView) findViewById(R.id.txt4))
					.setText(mNativeFavorableDetailVo.udou);
			((TextView) findViewById(R.id.txt6))
					.setText(mNativeFavorableDetailVo.views + "浏览");
			((TextView) findViewById(R.id.txt7))
					.setText(mNativeFavorableDetailVo.org_name);
			((TextView) findViewById(R.id.txt8))
					.setText(mNativeFavorableDetailVo.org_address);
			((TextView) findViewById(R.id.txt10))
					.setText(mNativeFavorableDetailVo.desc);
			((TextView) findViewById(R.id.txt11)).setText("有效期："
					+ mNativeFavorableDetailVo.start_time + " 至  "
					+ mNativeFavorableDetailVo.end_time);
			TextView moreShop = (TextView) findViewById(R.id.txt9);
			// For example, org_count "3" gives 查看全部3家分店; tapping it opens NativeShopListActivity.
			moreShop.setText("查看全部" + mNativeFavorableDetailVo.org_count + "家分店");
			// Attached here rather than in initAction, so txt9 gets its click handler only after a
			// load succeeds.
			moreShop.setOnClickListener(this);
			// The tag holds the text "true" or "false", and only is_fav "1" counts as
			// collected. initCollectBtn and onClick parse it back.
			btn3.setTag("" + "1".equals(mNativeFavorableDetailVo.is_fav));
			initCollectBtn();
			drawIcons();

		}
	}

	/**
	 * Uses only the first entry of icons: the entry is a JSON string whose title goes into txt5
	 * and whose pic image is loaded asynchronously and drawn to the left of that text.
	 */
	private void drawIcons() {
		if (mNativeFavorableDetailVo.icons != null
				&& mNativeFavorableDetailVo.icons.size() > 0) {
			String iconItem = mNativeFavorableDetailVo.icons.get(0);
			try {
				// A malformed entry throws JSONException, caught below, so txt5 keeps its layout
				// text and no image is requested.
				JSONObject iconItemJSON = new JSONObject(iconItem);
				// Final so the anonymous listener can still reach it when the image arrives later.
				final TextView mService = (TextView) findViewById(R.id.txt5);
				mService.setText(iconItemJSON.optString("title"));
				ImageLoader.getInstance().loadImage(
						iconItemJSON.optString("pic"), options,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									Drawable loveLeft = new BitmapDrawable(
											loadedImage);
									// setCompoundDrawables draws only drawables that already have
									// bounds, so the bitmap's intrinsic size is set here first.
									loveLeft.setBounds(
											0,
											0,
											loveLeft.getIntrinsicWidth(),
											loveLeft.getIntrinsicHeight());
									mService.setCompoundDrawables(loveLeft,
											null, null, null);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}

						});

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void initCollectBtn() {
		// Only the tag text "true" picks the collected background native_shop_btn1_1; a null tag
		// or any other text, such as "1", parses as false and picks native_shop_btn3.
		btn3.setBackgroundResource((btn3.getTag() != null && Boolean
				.parseBoolean(btn3.getTag().toString())) ? R.drawable.native_shop_btn1_1
				: R.drawable.native_shop_btn3);
	}

	/**
	 * 兑换优惠
	 */
	private void exchangeFavorable(final String guest_id) {
		// Each call creates a new task and dialog; the dialog is built and shown in onPreExecute
		// on the main thread and dismissed in onPostExecute.
		new AsyncTask<Object, Object, String[]>() {

			private ProgressDialog mProgressDialog;

			@Override
			protected String[] doInBackground(Object... params) {
				// The caller reads the reply as element 0, a status code, and element 1, a
				// message; a null reply closes the dialog with no toast.
				return mUdouTAction.exchangeFavorable(guest_id);
			}

			protected void onPreExecute() {
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(
							NativeFavorableDetailActivity.this);
					mProgressDialog.setMessage("请守候...");
				}
				mProgressDialog.show();
			}

			@Override
			protected void onPostExecute(String[] result) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				if (result != null) {
					// Status "0" means success; any other code shows result[1] as a toast and
					// leaves credit untouched.
					if (result[0].equals("0")) {
						Toast.makeText(NativeFavorableDetailActivity.this,
								"兑换成功...", Toast.LENGTH_SHORT).show();
						// Deducts the offer's udou from the locally stored credit and clamps at
						// zero: credit 100 with udou "30" stores 70, and credit 50 with udou "80"
						// stores 0. A non-numeric udou makes parseInt throw NumberFormatException.
						if (mNativeFavorableDetailVo.udou != null && !mNativeFavorableDetailVo.udou.equals("")) {
							int credit = PsPushUserData
									.getCredit(SylalinApplication.getInstance());
							credit -= Integer
									.parseInt(mNativeFavorableDetailVo.udou);
							if (credit < 0) {
								credit = 0;
							}
							PsPushUserData.setCredit(
									SylalinApplication.getInstance(), credit);
						}
					} else {
						Toast.makeText(NativeFavorableDetailActivity.this,
								result[1], Toast.LENGTH_SHORT).show();
					}
				}
			}

		}.execute();
	}

	/**
	 * 收藏优惠信息
	 */
	private void collectFavorable(final String org_id,
			final boolean isCollect) {
		// isCollect true asks to collect and false to cancel; the button's new state comes from
		// result[2] in the reply, not from isCollect.
		new AsyncTask<Object, Object, String[]>() {

			private ProgressDialog mProgressDialog;

			@Override
			protected String[] doInBackground(Object... params) {
				return mUdouTAction.collectFavorable(org_id, isCollect);
			}

			protected void onPreExecute() {
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(
							NativeFavorableDetailActivity.this);
					mProgressDialog.setMessage("请守候...");
				}
				mProgressDialog.show();
			}

			@Override
			protected void onPostExecute(String[] result) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				if (result != null) {
					if (result[0].equals("0")) {
						String s = isCollect ? "收藏成功" : "取消成功";
						Toast.makeText(NativeFavorableDetailActivity.this, s,
								Toast.LENGTH_SHORT).show();
						// result[2] becomes the new tag, and initCollectBtn counts only the text
						// "true" as collected.
						btn3.setTag(result[2]);
						initCollectBtn();
					} else {
						Toast.makeText(NativeFavorableDetailActivity.this,
								result[1], Toast.LENGTH_SHORT).show();
					}
				}
			}

		}.execute();
	}

	@Override
	public void onClick(View v) {
		// Every action needs the loaded record, so clicks before a successful load do nothing.
		if (mNativeFavorableDetailVo == null) {
			return;
		}
		if (v == call_btn) {
			if (mNativeFavorableDetailVo.org_telphone != null
					&& !mNativeFavorableDetailVo.org_telphone.equals("")) {
				// Dials only when the record holds a non-empty number.
				SylalinApplication.getInstance().gotoCaller(
						mNativeFavorableDetailVo.org_telphone);
			}
		} else if (v == btn1) {
			// The positive button redeems in the app through exchangeFavorable; the negative one
			// opens UDouTongLaunchActivity instead.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("立即兑换该优惠？");
			builder.setPositiveButton("立即兑换",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							exchangeFavorable(mNativeFavorableDetailVo.id);
						}
					});
			builder.setNegativeButton("到店兑换",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setClass(NativeFavorableDetailActivity.this,
									UDouTongLaunchActivity.class);
							startActivity(intent);
						}
					});
			builder.create().show();
		} else if (v == btn2) {
			if (mNativeFavorableDetailVo != null){
				Intent intent = new Intent();
				intent.setClass(this, WXEntryActivity.class);
				// The share text and link reach WXEntryActivity as the shareContent and shareLink
				// extras.
				intent.putExtra("shareContent", mNativeFavorableDetailVo.share_content);
				intent.putExtra("shareLink", mNativeFavorableDetailVo.share_url);
				startActivity(intent);
			}
		} else if (v == btn3) {
			if (mNativeFavorableDetailVo.id != null
					&& !mNativeFavorableDetailVo.id.equals("")) {
				// Reads the current state from the tag and requests the opposite: a "true" tag
				// sends isCollect false, and a null or other tag sends true.
				boolean isCollected = (btn3.getTag() != null ? Boolean
						.parseBoolean(btn3.getTag().toString()) : false);
				collectFavorable(mNativeFavorableDetailVo.id,
						isCollected ? false : true);
			}
		} else if (R.id.native_f_add_box == v.getId()) {
			ArrayList<String> liststr = new ArrayList<String>();
			// Packs one location as lat~lng~name~address into a one-element list under the data
			// extra, for example 31.2~121.4~Shop~Road 1.
			liststr.add(mNativeFavorableDetailVo.lat + "~"
					+ mNativeFavorableDetailVo.lng + "~"
					+ mNativeFavorableDetailVo.org_name + "~"
					+ mNativeFavorableDetailVo.org_address);
			startActivity(new Intent(NativeFavorableDetailActivity.this,
					UtanMapLocationActivity.class).putExtra("data", liststr));
		}else if(v.getId() == R.id.txt9){
			// Passes the offer id as guestId and its add_time as addTime to the branch list.
			startActivity(new Intent(NativeFavorableDetailActivity.this,
					NativeShopListActivity.class).putExtra("guestId", mNativeFavorableDetailVo.id).putExtra("addTime", mNativeFavorableDetailVo.add_time));
		}
	}

	/**
	 * 当 SSO 授权 Activity 退出时，该函数被调用。
	 *
	 * @see {@link Activity#onActivityResult}
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Forwards the result to the Weibo SSO handler only when one exists.
	    if (mSsoHandler != null) {
	        mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
	    }
	}
}
