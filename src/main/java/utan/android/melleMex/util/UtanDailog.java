/*
 * Builds alert dialogs on the caller's Context and shows them at once, plus a toast when there is
 * no network. Each dialog method creates a new builder, so nothing but the singleton itself is
 * kept between calls. The positive buttons start an update download, launch an intent the caller
 * supplies, open the VIP shop page or the invite screen, or run a listener the caller passes in.
 * The collect dialog's cancel button also tells the server that the user declined to share.
 */
package utan.android.melleMex.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import utan.android.melleMex.R;
import utan.android.melleMex.constants.Constants;
import utan.android.melleMex.friendring.activitys.InviteFriendActivity;
import utan.android.melleMex.maBang.service.MamabWeiboService;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.shop.activitys.ShopWebActivity;

public class UtanDailog {
	private static UtanDailog mUtanDailog;

	/**
	 * Created on the first call. The static network-toast method needs no instance.
	 */
	public static UtanDailog getInstance() {
		if (mUtanDailog == null)
			mUtanDailog = new UtanDailog();
		return mUtanDailog;
	}

	/***
	 * 判断网络是否开启
	 * 
	 * @param mContext
	 */
	public static void showIsNetworkConnectedDailog(Context mContext) {
		// The toast appears only when the network check fails, and a connected device gets no
		// feedback.
		if (!utan.android.melleMex.common.util.Tools.isNetworkConnected(mContext))
			Toast.makeText(mContext, "无法连接到网络，请检查网络配置", Toast.LENGTH_SHORT)
					.show();
	}

	/**
	 * 升级提示框
	 * 
	 * @param mContext
	 * @param updateUrl
	 * @param updateContent
	 */
	public void showUpdateDiaLog(final Context mContext,
			final String updateUrl, String updateContent) {
		// The dialog is cancelable, so the back key closes it without starting a download.
		AlertDialog.Builder mAlertDialog = getDailog(mContext);
		mAlertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		mAlertDialog.setCancelable(true);
		mAlertDialog.setTitle(R.string.update_title);
		mAlertDialog.setMessage(updateContent);
		mAlertDialog.setPositiveButton(mContext
				.getString(R.string.appstore_sure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Each click creates a new service, which downloads the file at updateUrl
						// into Constants.catchPath using the dialog's Context.
						CommonService mService = new CommonService();
						mService.downloadUpdateFile(updateUrl,
								Constants.catchPath, mContext);
					}
				});
		// With a null listener, the button only closes the dialog.
		mAlertDialog.setNegativeButton(R.string.bt_quxiao, null);
		mAlertDialog.create().show();
	}

	public void showComments(final Context mContext, final Intent i) {
		AlertDialog.Builder mAlertDialog = getDailog(mContext);
		mAlertDialog.setIcon(R.drawable.ic_dialog_utan);
		mAlertDialog.setCancelable(true);
		mAlertDialog.setTitle(mContext.getString(R.string.appstore_title));
		mAlertDialog.setMessage(mContext.getString(R.string.appstore_msg));
		mAlertDialog.setPositiveButton(mContext
				.getString(R.string.appstore_sure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Launches the caller's intent unchanged, so the caller chooses its target
						// and flags.
						mContext.startActivity(i);
					}
				});
		mAlertDialog.setNegativeButton(R.string.appstore_cancel, null);
		mAlertDialog.create().show();
	}

	/**
	 * 显示不是VIP用户不能看VIP贴子详情
	 * 
	 * @param mContext
	 */
	public void showVipDiaLog(final Context mContext) {
		Dialog alertDialog = new AlertDialog.Builder(mContext)
				.setTitle("提示")
				.setMessage("您还不是VIP用户，无法查看VIP帖详情")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})

				.setPositiveButton("升级VIP",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Opens the shop web screen with the VIP page passed in the
								// "httpUrl" extra.
								mContext.startActivity(new Intent(mContext,
										ShopWebActivity.class).putExtra(
										"httpUrl",
										"http://www.maker-two.example/vip"));
								dialog.dismiss();
							}
						}).create();// 创建
		alertDialog.show();
	}

	/**
	 * 显示邀请好友提示
	 * 
	 * @param mContext
	 */
	public void showInviteDiaLog(final Context mContext) {
		Dialog alertDialog = new AlertDialog.Builder(mContext)
				.setTitle("提示")
				.setMessage("如果你喜欢我们的应用，邀请身边的妈妈加入示例大家庭吧")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})

				.setPositiveButton("好的",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mContext.startActivity(new Intent(mContext,
										InviteFriendActivity.class));
								dialog.dismiss();
							}
						}).create();// 创建
		alertDialog.show();
	}

	/***
	 * 显示收藏提示
	 * 
	 * @param mContext
	 */
	public void showCollectDiaLog(Context mContext,
			DialogInterface.OnClickListener mOnClickListener) {
		Dialog alertDialog = new AlertDialog.Builder(mContext)
				.setTitle("收藏成功")
				.setMessage("分享给好友")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Before closing, reports through the weibo service that this
								// favourite was not shared, with is_share set to "0".
								UtanRequestParameters mRequestParameters = new UtanRequestParameters();
								MamabWeiboService mMamabWeiboService = MamabWeiboService
										.getInstance();
								mRequestParameters.put("requestMethod",
										"user.isshare");
								mRequestParameters.put("is_share", "0");
								mMamabWeiboService.isShare(mRequestParameters);
								dialog.dismiss();
							}
						})

				.setPositiveButton("确认", mOnClickListener).create();// 创建
		alertDialog.show();
	}

	private AlertDialog.Builder getDailog(Context mcContext) {
		return new AlertDialog.Builder(mcContext);
	}
}
