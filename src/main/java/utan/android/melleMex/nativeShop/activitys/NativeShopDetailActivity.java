/*
 * Shows one shop's detail, fetched through UdouTAction.getShopDetail using the "shopId" extra, and
 * offers calling, commenting, sharing, favouriting and a map view. getData runs the fetch in an
 * AsyncTask that drives the LoadingView, and the view's reload callback runs it again. A non-null
 * result is kept in mNativeShopDetailVo, and darwView fills the header, the offer list and the
 * comment list from it. Every click handler reads that stored object and does nothing until it is
 * set. A comment posted with RESULT_OK triggers getData again, so the new comment appears.
 */
package utan.android.melleMex.nativeShop.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sylalin.app.widget.LoadingView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.ArrayList;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.map.UtanMapLocationActivity;
import utan.android.melleMex.nativeShop.NativeShopDetailVo;
import utan.android.melleMex.nativeShop.UdouTAction;
import utan.android.melleMex.nativeShop.view.NativeShopItem2;
import utan.android.melleMex.nativeShop.view.ShopCommentItem;
import utan.android.melleMex.activitys.wxapi.WXEntryActivity;

public class NativeShopDetailActivity extends BaseActivity implements View.OnClickListener {
	private String shopId;
	/**
	 * One action instance serves the detail fetch and favouriting.
	 */
	private UdouTAction mUdouTAction;
	private LoadingView mLoadingView;
	private Button call_btn;
	private Button btn1;
	private Button btn2;
	private Button btn3;
	private TextView addr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.native_shop_detail);

		mUdouTAction = new UdouTAction();
		shopId = getIntent().getStringExtra("shopId");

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
		addr = (TextView) findViewById(R.id.txt2);
	}
	private void initAction() {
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
		addr.setOnClickListener(this);
	}
	private void getData() {
		AsyncTask<Object, Object, NativeShopDetailVo> mAsyncTask = new AsyncTask<Object, Object, NativeShopDetailVo>(){

			@Override
			protected NativeShopDetailVo doInBackground(Object... params) {
				return mUdouTAction.getShopDetail(shopId);
			}

			@Override
			protected void onPreExecute() {
				mLoadingView.loadStart();
			}

			@Override
			protected void onPostExecute(NativeShopDetailVo result) {
				// Null means the fetch failed; loadFail lets the user retry through the reload
				// callback set in initAction.
				if (result != null) {
					mNativeShopDetailVo = result;
					mLoadingView.loadEnd();
					darwView();
				}else{
					mLoadingView.loadFail();
				}
			}
		};


		mAsyncTask.execute();
	}

	private NativeShopDetailVo mNativeShopDetailVo;
	private void darwView() {
		// credit must be a numeric string such as "4.5", because Float.parseFloat throws on null
		// or other text.
		if (mNativeShopDetailVo != null) {
			// The image load is skipped for a null or empty URL, so the view keeps what the layout
			// gives it.
			if (mNativeShopDetailVo.org_pic != null && !mNativeShopDetailVo.org_pic.equals("")) {
				ImageLoader.getInstance().displayImage(mNativeShopDetailVo.org_pic, (ImageView)findViewById(R.id.img1), options);
			}
			((TextView)findViewById(R.id.title)).setText(mNativeShopDetailVo.org_name);
			((RatingBar)findViewById(R.id.app_ratingbar)).setRating(Float.parseFloat(mNativeShopDetailVo.credit));
			addr.setText(mNativeShopDetailVo.address);
			drawService();
			drawComment();
		}
	}
	private void drawService() {
		// Runs only for a non-empty offer list.
		if (mNativeShopDetailVo.favorableInfos != null && mNativeShopDetailVo.favorableInfos.size() > 0 ) {
			LinearLayout service_box = (LinearLayout) findViewById(R.id.service_box);
			service_box.setVisibility(View.VISIBLE);
			// Clearing first keeps a reload, such as the one after a new comment, from appending
			// duplicate rows.
			service_box.removeAllViews();
			int len = mNativeShopDetailVo.favorableInfos.size();
			for (int i = 0; i < len; i++) {
				// Inflated without attaching, so the layout params come from service_box, and then
				// added explicitly in list order.
				NativeShopItem2 mNativeShopItem2 = (NativeShopItem2) getLayoutInflater().inflate(R.layout.native_shop_item2, service_box, false);

				mNativeShopItem2.setData(mNativeShopDetailVo.favorableInfos.get(i),"");

				service_box.addView(mNativeShopItem2);
			}
		}
	}
	private void drawComment() {
		// Same rebuild as drawService: only for a non-empty list, cleared, then one
		// ShopCommentItem per comment in list order.
		if (mNativeShopDetailVo.comments != null && mNativeShopDetailVo.comments.size() > 0) {
			LinearLayout comment_box = (LinearLayout) findViewById(R.id.comment_box);
			comment_box.setVisibility(View.VISIBLE);
			comment_box.removeAllViews();
			int len = mNativeShopDetailVo.comments.size();
			ShopCommentItem mShopCommentItem;
			for (int i = 0; i < len; i++) {
				mShopCommentItem = (ShopCommentItem) getLayoutInflater().inflate(R.layout.native_shop_comment_item, comment_box, false);

				mShopCommentItem.setData(mNativeShopDetailVo.comments.get(i));

				comment_box.addView(mShopCommentItem);
			}
		}
	}
	private void collectShop(final String org_id){
		AsyncTask<Object, Object, String[]> mAsyncTask = new AsyncTask<Object, Object, String[]>(){

			private ProgressDialog mProgressDialog;

			@Override
			protected String[] doInBackground(Object... params) {
				return mUdouTAction.collectShop(org_id);
			}

			@Override
			protected void onPreExecute() {
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(NativeShopDetailActivity.this);
					mProgressDialog.setMessage("请守候...");
				}
				mProgressDialog.show();
			}

			@Override
			protected void onPostExecute(String[] result) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// Same contract as addComment: element 0 equal to "0" is success, otherwise
				// element 1 is shown. A null result closes the dialog without any message.
				if (result != null) {
					if (result[0].equals("0")) {
						Toast.makeText(NativeShopDetailActivity.this, "收藏成功...", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(NativeShopDetailActivity.this, result[1], Toast.LENGTH_SHORT).show();
					}
				}
			}
		};


		mAsyncTask.execute();
	}
	@Override
	public void onClick(View v) {
		// Every action needs the loaded detail, so taps before the first successful fetch are
		// ignored.
		if (mNativeShopDetailVo == null) {
			return;
		}
		if (v == call_btn) {
			if (mNativeShopDetailVo.org_telphone != null && !mNativeShopDetailVo.org_telphone.equals("")) {
				// ACTION_CALL dials at once with a tel: Uri built from the stored number, e.g.
				// "tel:" followed by the digits.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mNativeShopDetailVo.org_telphone));

				startActivity(intent);
			}else{
				Toast.makeText(this, "该商家还没有电话", Toast.LENGTH_SHORT).show();
			}


		}else if(v==btn1){
			if (mNativeShopDetailVo != null) {
				Intent intent = new Intent(this,NativeShopCommentActivity.class);
				intent.putExtra("org_id", mNativeShopDetailVo.id);
				// Request code 10000 is matched in onActivityResult to reload after a successful
				// comment.
				startActivityForResult(intent, 10000);
			}
		}else if(v==btn2){
			if (mNativeShopDetailVo != null) {
				Intent intent = new Intent();
				intent.setClass(this, WXEntryActivity.class);
				// Share text and URL are passed as the "shareContent" and "shareLink" extras.
				intent.putExtra("shareContent", mNativeShopDetailVo.share_content);
				intent.putExtra("shareLink", mNativeShopDetailVo.share_url);
				startActivity(intent);
			}
		}else if(v==btn3){
			// Favouriting sends the org id, as commenting and loading the detail do.
			if (mNativeShopDetailVo.id != null && !mNativeShopDetailVo.id.equals("")) {
				collectShop(mNativeShopDetailVo.id);
			}
		}else if(v==addr){
			ArrayList<String> liststr = new ArrayList<String>();
			// Builds one '~'-joined record. For example, lat 31.2, lng 121.4, name A and address B
			// give "31.2~121.4~A~B".
			liststr.add(mNativeShopDetailVo.lat + "~" + mNativeShopDetailVo.lng + "~" + mNativeShopDetailVo.org_name + "~" + mNativeShopDetailVo.address);

			// The map screen gets a list of such records under "data", here with a single entry.
			startActivity(new Intent(this, UtanMapLocationActivity.class).putExtra("data",liststr));
		}
	}
	private SsoHandler mSsoHandler;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SSO 授权回调
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		} 
		// Only the comment screen's success, request 10000 with RESULT_OK, reloads the detail;
		// other results are ignored.
		if (resultCode == RESULT_OK && requestCode == 10000) {
			getData();
		}
	}
}
