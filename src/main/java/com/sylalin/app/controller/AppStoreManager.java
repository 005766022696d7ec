/*
 * Decides when to ask the user to rate the app in an installed app market, and opens that market
 * page. The schedule is kept in PsPushUserData as a deadline time, a restart-count threshold and a
 * flag that is set once the user has been sent to the market. canAppStorePraise seeds and checks
 * the schedule, updateAppStorePraise pushes both limits further out, and gotoAppStorePraise sets
 * the flag that ends the offers.
 */
package com.sylalin.app.controller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.sylalin.app.push.PsPushUserData;

import java.util.List;

public class AppStoreManager {
	
    /**
     * 259200000 ms is 3 × 24 × 3600 × 1000; the 5-day value below, 432000000 ms, follows the same
     * sum.
     */
    public static final long FRIST_REMIND_PRAISE_TIME = 259200000L;// 3天
    public static final long REMIND_PRAISE_RESTART_TIME = 432000000;// 每5天

    /**
     * Restart counts are added to the current count rather than used as totals. A first check at 2
     * restarts sets the threshold to 7, and each reschedule adds 20 to the count at that moment.
     */
    public static final int FRIST_REMIND_PRAISE_RESTART_COUNT = 5; //第一次
    public static final int REMIND_PRAISE_RESTART_COUNT = 20; //每20次

	public static Boolean canAppStorePraise(Context context) {
		boolean result = false;

        // While the flag set by gotoAppStorePraise is true, this returns false without touching
        // the schedule.
        if (PsPushUserData.isRemindPraise(context)) {
            result = false;
        } else {
            //赋初始值
            if (PsPushUserData.getRemindPraiseTime(context) == 0) {
                // A stored 0 means the limit is not seeded yet. Seeding happens even when no
                // market is installed, so the first 3 days and 5 restarts count from the first
                // call.
                PsPushUserData.setRemindPraiseTime(context, System.currentTimeMillis() + FRIST_REMIND_PRAISE_TIME);
            }
            if(PsPushUserData.getRemindPraiseRestart(context) == 0){
                PsPushUserData.setRemindPraiseRestart(context, PsPushUserData.getRestartCount(context) + FRIST_REMIND_PRAISE_RESTART_COUNT);
            }
            if (!hasAppStore(context, getIntent(context))) {//没有安装应用市场
                result = false;
            } else if (System.currentTimeMillis() > PsPushUserData.getRemindPraiseTime(context)) { //3天未提示
                result = true;
            } else {//重启次数
                int restartCount = PsPushUserData.getRestartCount(context);
                int remindRestart = PsPushUserData.getRemindPraiseRestart(context);
                if(restartCount >= remindRestart){
                    result = true;
                }else{
                    result = false;
                }
            }
        }
        
        return result;

	}

    /**
     * 再次提示下
     * @param context
     */
    public static void updateAppStorePraise(Context context){
        // Both limits move forward together from now, so the next prompt needs 5 more days or 20
        // more restarts, whichever comes first.
        PsPushUserData.setRemindPraiseTime(context, System.currentTimeMillis() + REMIND_PRAISE_RESTART_TIME);
        PsPushUserData.setRemindPraiseRestart(context, PsPushUserData.getRestartCount(context) + REMIND_PRAISE_RESTART_COUNT);

    }

    /**
     * 点赞
     * @param context
     */
	public static void gotoAppStorePraise(Context context){
        // The flag is saved before launching, so canAppStorePraise stops offering even if the
        // launch itself fails.
        PsPushUserData.setRemindPraise(context, true);
		Intent intent = getIntent(context);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

    public static Intent getIntent(Context context){
        String packageName = context.getPackageName();
        // The market: scheme targets this app's own listing, and hasAppStore checks the same
        // intent to see whether any installed app can open it.
        Uri uri = Uri.parse("market://details?id=" + packageName);
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Opens any URL with whichever app handles it; unlike gotoAppStorePraise, it neither checks
     * for a handler nor touches the praise schedule.
     */
    public static void start(Context context, String url){
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean hasAppStore(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // Any activity that resolves the intent counts as a market.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        if (list != null && list.size() > 0) {
            return true;
        }

        return false;
    }
}
