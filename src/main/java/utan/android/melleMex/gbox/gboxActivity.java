/*
 * Shows a grouped feature menu in a DragListView and sends each tap to a native screen or a web
 * page. onCreate sets up the list and the back button, then GBoxRequest asks SnSManager for the
 * menu. On success, setData flattens the menu into gboxEntity rows, one header per title followed
 * by the entries whose sort equals that title's index, then builds the adapter and installs the
 * click handler. setData also starts getUrls, which fetches two web addresses into fields in the
 * background. Native rows choose their target by mark, some of them after a login check; web rows
 * open gboxWebActivity, or refetch the addresses when no URL is set.
 */
package utan.android.melleMex.gbox;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.sylalin.ams.sns.SnsGalleryDetailRequest;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.SnSManager;
import com.sylalin.app.dao.SharedPreference;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.PublishTypeData;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.account.LoginActivity;
import com.sylalin.app.ui.publish.PublishActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import utan.android.melleMex.BaseAction;
import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.JingpinActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.app.activitys.BabySleepsActivity;
import utan.android.melleMex.friendring.activitys.InviteFriendActivity;
import utan.android.melleMex.friendring.activitys.ShakeMainActivity;
import utan.android.melleMex.movie.moviesActivity;
import utan.android.melleMex.nativeShop.activitys.NativeMerchantActivity;
import utan.android.melleMex.nativeShop.activitys.NativeShopIndexActivity;
import utan.android.melleMex.publish.activity.PublishHeightAndWeightActivity;
import utan.android.melleMex.top.TopUserActivity;

public class gboxActivity extends BaseActivity
{
	private final static String TAG = "gboxActivity";
	private DragListView mDraglist;
	private BaseAction mBaseAction;

	/**
	 * Set by getUrls when the background request returns; both stay null until then, and a key
	 * missing from the result leaves the old value in place.
	 */
	private String url_time_machine;
	private String url_have_a_test;
	private gboxAdapter mGboxAdapter;
	private List<gboxEntity> mData;
	/**
	 * Scratch reference that setData reuses for each row it builds.
	 */
	private gboxEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gbox);
		initView();
		GBoxRequest();
	}

	/**
	 * When this activity is embedded in a parent activity, the back press goes to the parent
	 * instead of only to this screen.
	 */
	@Override
	public void onBackPressed() {
		if (getParent() != null) {
			getParent().onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	private void initView() {
		mDraglist = (DragListView) findViewById(R.id.dlist);
		// The footer becomes one extra row after the data rows, and onItemClick skips it by its
		// position.
		View footView = getLayoutInflater().inflate(R.layout.gbox_list_bottom,
				null);
		mDraglist.addFooterView(footView);

		findViewById(R.id.btn_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	private void getUrls() {

		// getGboxURL runs off the main thread in doInBackground, while onPostExecute runs on the
		// main thread, so it can set fields and show a toast.
		AsyncTask<Object, Object, HashMap<String, String>> getUrl = new AsyncTask<Object, Object, HashMap<String, String>>() {
			@Override
			protected HashMap<String, String> doInBackground(Object... params) {
				return mBaseAction.getGboxURL();
			}

			@Override
			protected void onPostExecute(HashMap<String, String> result) {
				if (result != null) {
					if (result.containsKey("have_a_test"))
						url_have_a_test = result.get("have_a_test");
					if (result.containsKey("time_machine"))
						url_time_machine = result.get("time_machine");
				} else {
					Toast.makeText(gboxActivity.this, "后端地址获取失败。",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
		};
		getUrl.execute();
	}

	/**
	 * 获取gbox列表
	 */
	private void GBoxRequest() {
		SnSManager.GetSnsGalleryDetailRequest(this, new RequestListener() {

					@Override
					public void onResult(int isSuccess, Object data) {
						// An isSuccess of 0 means data holds the gallery contents; any other value
						// means data is an error message string, which is shown as a toast.
						if (isSuccess == 0) {
							setData((SnsGalleryDetailRequest.SnsGalleryDetailContents) data);
						} else {
							SylalinToast.toastShow(gboxActivity.this,
									(String) data);
						}
					}
				});
	}

	/**
	 * 解析数据显示到视图中
	 */
	private void setData(SnsGalleryDetailRequest.SnsGalleryDetailContents data) {
		// mBaseAction is created here, so getUrls works only after the first successful menu load.
		mBaseAction = new BaseAction();
		getUrls();
		mData = new ArrayList<gboxEntity>();
		// Rows are built title by title. For titles A and B and entries with sort 1, 0, 1, the
		// rows become A, entry2, B, entry1, entry3. An entry whose sort matches no title index is
		// not added.
		for (int i = 0; i < data.getTitle().size(); i++) {
			entity = new gboxEntity();
			entity.setBigTitle(data.getTitle().get(i));
			// Type 1 marks a header row and type 0 an entry row; the adapter picks the layout by
			// this value.
			entity.setType(1);
			mData.add(entity);
			for (Entry ntity : data.getEntries()) {
				// Each entry is cast to Child, so every entry in the contents must be of that
				// class.
				SnsGalleryDetailRequest.Child childNtity = (SnsGalleryDetailRequest.Child) ntity;
				if (childNtity.getSort() == i) {
					entity = new gboxEntity();
					entity.setIconPath(childNtity.getIconPath());
					entity.setBigTitle(childNtity.getBigTitle());
					entity.setMark(childNtity.getMark());
					entity.setIsWebView(childNtity.getIsWebview());
					// The entry's position in the server list becomes the trace value recorded
					// when the row is tapped.
					entity.setIndex(data.getEntries().indexOf(childNtity));
					entity.setSmallTitle(childNtity.getSmalltitle());
					entity.setPosition(childNtity.getPosition());
					if (childNtity.getWebUrl() != null)
						entity.setWebViewUrl(childNtity.getWebUrl());
					entity.setType(0);
					mData.add(entity);
				}
			}
		}
		mGboxAdapter = new gboxAdapter(this, mData);
		mDraglist.setAdapter(mGboxAdapter);
		mDraglist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		mDraglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					final int position, long id) {
				// the footer row below the list has no entry
				if (position >= mData.size()) {
					return;
				}
				gboxEntity entity = mData.get(position);
				// An isWebView of 0 means a native screen chosen by mark; any other value means a
				// web page.
				if (entity.getIsWebView() == 0) {
					if (entity.getMark() == 1) {
						// 去时光机
						Intent intent = new Intent(gboxActivity.this,
								moviesActivity.class);
						// getClass() here is called on the anonymous listener, so the recorded
						// name is that listener's class name rather than gboxActivity's; the same
						// holds for every recordTrace call in this handler.
						SharedPreference.getInstance(gboxActivity.this)
								.recordTrace(3,
										getClass().getName(),
										entity.getIndex() + "");
						startActivity(intent);
					} else if (entity.getMark() == 2) {
						// BabySleepsActivity
						if (PsPushUserData.getStatus(gboxActivity.this) == PsPushUserData.YURONGUSER_ONLINE) {
							Intent intent = new Intent(gboxActivity.this,
									BabySleepsActivity.class);
							startActivity(intent);
						} else {
							// A logged-out user goes to LoginActivity with the target intent under
							// redirectIntentKey; for this mark, the trace is recorded only on this
							// path.
							Intent redirectIntent = new Intent();
							redirectIntent
									.setClass(getApplicationContext(),
											BabySleepsActivity.class);
							Intent tostart = new Intent();
							tostart.putExtra("redirectIntentKey",
									redirectIntent);
							tostart.setClass(gboxActivity.this, LoginActivity.class);
							SharedPreference.getInstance(gboxActivity.this)
									.recordTrace(3,
											getClass().getName(),
											entity.getIndex() + "");
							startActivity(tostart);
						}
					} else if (entity.getMark() == 3) {
						// 去身高体重管理
						if (PsPushUserData.getStatus(gboxActivity.this) == PsPushUserData.YURONGUSER_ONLINE) {
							Intent intent = new Intent(gboxActivity.this,
									PublishHeightAndWeightActivity.class);
							SharedPreference.getInstance(gboxActivity.this)
									.recordTrace(3,
											getClass().getName(),
											entity.getIndex() + "");
							startActivity(intent);
						} else {
							Intent redirectIntent = new Intent();
							redirectIntent
									.setClass(getApplicationContext(),
											PublishHeightAndWeightActivity.class);
							// gotoLoginByIntent receives the intended target; no trace is recorded
							// here.
							SylalinApplication.getInstance().gotoLoginByIntent(
									redirectIntent);
						}
					} else if (entity.getMark() == 6) {
						// 发日记
						Intent intent = new Intent(gboxActivity.this,
								PublishActivity.class);
						PublishTypeData sendTypeData = new PublishTypeData();
						ArrayList<String> list = new ArrayList<String>();
						list.add("weiriji");
						sendTypeData.setPublishTypeList(list);
						intent.putExtra(
								"com.sylalin.app.intent.extra.publishsendtype",
								sendTypeData);
						if (PsPushUserData.getStatus(gboxActivity.this) == PsPushUserData.YURONGUSER_ONLINE) {
							SharedPreference.getInstance(gboxActivity.this)
									.recordTrace(3,
											getClass().getName(),
											entity.getIndex() + "");
							startActivity(intent);
						} else {
							// A log-in first comes back to the same publish screen.
							SylalinApplication.getInstance().gotoLoginByIntent(
									intent);
						}
					} else if (entity.getMark() == 10) {
						// Merchant type 0 opens the shop index with the entry index as the trace
						// value; any other type opens the merchant screen and records the fixed
						// value "17".
						if (PsPushUserData.getMerchantType(gboxActivity.this) == 0) {
							// 跳转到本地商家详情
							Intent intent = new Intent(gboxActivity.this,
									NativeShopIndexActivity.class);
							SharedPreference.getInstance(gboxActivity.this)
									.recordTrace(3,
											getClass().getName(),
											entity.getIndex() + "");
							startActivity(intent);
						} else {
							Intent intent = new Intent(gboxActivity.this,
									NativeMerchantActivity.class);
							SharedPreference.getInstance(gboxActivity.this)
									.recordTrace(3,
											getClass().getName(),
											"17");
							startActivity(intent);
						}
					}else if (entity.getMark() == 11) {//去闲置
						SylalinApplication.getInstance().goSecondHand();
					}else if (entity.getMark() == 12) {
					}else if (entity.getMark() == 13) {// 邀请好友
						Intent intent = new Intent();
						intent.setClass(gboxActivity.this,
								InviteFriendActivity.class);
						SharedPreference.getInstance(gboxActivity.this)
								.recordTrace(3,
										getClass().getName(),
										entity.getIndex() + "");
						startActivity(intent);
					} else if (entity.getMark() == 14) {// 摇一摇
						if (PsPushUserData.getStatus(gboxActivity.this) == PsPushUserData.YURONGUSER_ONLINE) {
							Intent intent = new Intent();
							intent.setClass(gboxActivity.this,
									ShakeMainActivity.class);
							SharedPreference.getInstance(gboxActivity.this)
									.recordTrace(3,
											getClass().getName(),
											entity.getIndex() + "");
							startActivity(intent);
						} else {
							Intent redirectIntent = new Intent();
							redirectIntent.setClass(getApplicationContext(),
									ShakeMainActivity.class);
							// CLEAR_TOP together with SINGLE_TOP means an existing
							// ShakeMainActivity in the task is brought forward and gets the
							// intent, instead of a new copy being stacked.
							redirectIntent
									.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							SylalinApplication.getInstance().gotoLoginByIntent(
									redirectIntent);
						}

					}else if (entity.getMark() == 15) {// 达人榜
						Intent intent = new Intent();
						intent.setClass(gboxActivity.this,
								TopUserActivity.class);
						SharedPreference.getInstance(gboxActivity.this)
								.recordTrace(3,
										getClass().getName(),
										entity.getIndex() + "");
						startActivity(intent);
					}else if (entity.getMark() == 16) {// 精品推荐
						Intent intent = new Intent();
						intent.setClass(gboxActivity.this,
								JingpinActivity.class);
						SharedPreference.getInstance(gboxActivity.this)
								.recordTrace(3,
										getClass().getName(),
										entity.getIndex() + "");
						startActivity(intent);
					}
				} else {
					// The URL must have at least one character; otherwise the tap falls to
					// getUrls.
					if (entity.getWebViewUrl() != null
							&& entity.getWebViewUrl().length() >= 1) {
						Intent intent = new Intent(gboxActivity.this,
								gboxWebActivity.class);
						intent.putExtra("title", entity.getBigTitle());
						intent.putExtra("httpUrl", entity.getWebViewUrl());
						SharedPreference.getInstance(gboxActivity.this)
								.recordTrace(3,
										getClass().getName(),
										entity.getIndex() + "");
						startActivity(intent);
					} else {
						// getUrls only refreshes url_have_a_test and url_time_machine; the row's
						// own URL stays as it is.
						getUrls();
					}
				}
			}
		});
	}


}
