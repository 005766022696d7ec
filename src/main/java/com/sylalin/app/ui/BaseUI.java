/*
 * Wraps an Activity that forwards its lifecycle calls here. It registers the activity with the
 * application, marks it active or inactive, reports sessions and pages to MobclickAgent, and
 * records traces in SharedPreference. It also wires the shared top bar: the left button finishes
 * the activity, and helpers set the centre title and the right button. When isAllActivityAlive
 * reports false, onStart sends startup requests unless the host is MainActivity. Under the same
 * check, onStop posts the last-open request when the host is a Loft. initListener must run before
 * the right-button helpers, which do nothing while mBtnRight is null.
 */
package com.sylalin.app.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sylalin.ams.AmsNetworkHandler;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.dao.SQLiteUtils;
import com.sylalin.app.dao.SharedPreference;
import com.sylalin.app.push.PsAuthenServiceL;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.mellemex.Loft;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import utan.android.melleMex.R;

import utan.android.melleMex.MainActivity;
import utan.android.melleMex.application.MyApplication;

public class BaseUI implements View.OnClickListener {

    /**
     * The host activity; every lifecycle call, view lookup and request in this class acts on it.
     */
    private Activity mActivity;
    private Button mBtnLeft;
    private Button mBtnRight;
    /**
     * Stays null until initBaseIflytek runs, so the three speak methods do nothing before then.
     */
    private BaseIflytek mBaseIflytek;

    public BaseUI(Activity pActivity) {
        mActivity = pActivity;
    }

    protected void onCreate() {
        SylalinApplication.getInstance().addActivity(mActivity);

        // Only the first BaseUI created while the universal image loader is uninitialised sets it
        // up; later calls skip this.
        if (!ImageLoader.getInstance().isInited()) {
            MyApplication.initImageLoader();
        }
    }

    protected void initBaseIflytek(Activity activity, EditText editText) {
        mBaseIflytek = new BaseIflytek(activity, editText);
    }

    protected void startSpeak() {
        if (mBaseIflytek != null) {
            mBaseIflytek.startSpeak();
        }
    }

    protected void stopSpeak() {
        if (mBaseIflytek != null) {
            mBaseIflytek.stopSpeak();
        }
    }

    protected void cancelSpeak() {
        if (mBaseIflytek != null) {
            mBaseIflytek.cancelSpeak();
        }
    }

    protected void setContentView() {
    }

    protected void onStart() {
        // This block runs only when isAllActivityAlive reports false and the host is not
        // MainActivity; the startup reply goes to an empty listener.
        if (!SylalinApplication.getInstance().isAllActivityAlive() && !(mActivity instanceof MainActivity)) {
            PsAuthenServiceL.GetPsSystemStartupRequest(
                    mActivity,
                    PsPushUserData.getPushUserIdChannelId(mActivity),
                    new RequestListener() {
                        // The reply is stored by PsAuthenServiceL; nothing more to do here.
                        @Override
                        public void onResult(int resultCode, Object data) {
                        }
                    });

            // Reads the stored restart count and writes it back plus one, so 4 becomes 5.
            PsPushUserData.setRestartCount(SylalinApplication.getInstance(),
                    PsPushUserData.getRestartCount(SylalinApplication.getInstance()) + 1);
            SylalinApplication.getInstance().getMallStartUpRequest();
        }
    }


    protected Button getBtnRight() {
        return mBtnRight;
    }


    protected void initListener() {
        // Needs the content view to be set first; otherwise the top bar is null and no button gets
        // wired.
        final View topBar = mActivity.findViewById(R.id.activity_top_bar);
        initListener(topBar);
    }

    protected void initListener(View topBar) {
        if (topBar != null) {
            // Only the left button gets this object as its listener, so onClick can finish the
            // activity; the right button is just looked up here and gets its listener from
            // setRightText.
            mBtnLeft = (Button) topBar.findViewById(mellemex.res.R.id.btn_left);
            if (mBtnLeft != null) {
                mBtnLeft.setOnClickListener(this);
            }

            mBtnRight = (Button) topBar.findViewById(mellemex.res.R.id.btn_right);
        }
    }

    public void goneLeftButton(){
        if(mBtnLeft != null) {
            mBtnLeft.setVisibility(View.GONE);
        }
    }

    protected void onPause() {
        // Recycles the app's own model ImageLoader, not the universal image loader set up in
        // onCreate.
        com.sylalin.app.model.ImageLoader.getInstance(mActivity).recycle();

        MobclickAgent.onPause(mActivity);
    }

    protected void onFragmentStop(Fragment fragment) {
        if (mActivity != null) {
            AmsNetworkHandler.getInstance(mActivity).stop(fragment);
        }
        // Passes false so only the fragment's network requests are stopped, not the whole
        // activity's, while the activity is still marked inactive and may still post the last-open
        // request.
        onStop(false);

    }

    protected void onFragmentPause(String tag) {
        MobclickAgent.onPageEnd(tag);
    }

    protected void onFragmentResume(String tag) {
        MobclickAgent.onPageStart(tag);
        // Trace type 1 is recorded when a page or activity resumes; onStop records type 2 on the
        // last-open path.
        SharedPreference.getInstance(SylalinApplication.getInstance()).recordTrace(1, tag);
    }


    protected void onDestroy() {
        if (mActivity != null) {
        }
    }

    protected void onResume() {
        // Marks the activity active; onStop later marks it inactive through the same call with
        // false.
        SylalinApplication.getInstance().addActivityStatus(mActivity, true);

        MobclickAgent.onResume(mActivity);

        SharedPreference.getInstance(SylalinApplication.getInstance()).recordTrace(1, mActivity.getClass().getName());
    }

    protected void onStop() {
        onStop(true);
    }

    protected void onStop(Boolean enabled) {
        // onStop() passes true and onFragmentStop passes false, so only a real activity stop
        // cancels the activity's network requests.
        if (mActivity != null && enabled) {
            AmsNetworkHandler.getInstance(mActivity).stop(mActivity);
        }

        SylalinApplication.getInstance().addActivityStatus(mActivity, false);

        //save the last open time to server
        if (!SylalinApplication.getInstance().isAllActivityAlive() && mActivity instanceof Loft) {
            // Clears the stored top-list data for this activity, then posts the last-open request
            // with a null listener, so its reply is not handled here.
            SQLiteUtils.delTopBangData(mActivity);

            PsAuthenServiceL.PostSystemLastOpenRequest(mActivity, null);
            SharedPreference.getInstance(SylalinApplication.getInstance()).recordTrace(2, mActivity.getClass().getName());
        }

    }

    @Override
    public void onClick(View pView) {
        // Only btn_left is handled here; the right button uses the listener given to setRightText,
        // and any other view falls to default.
        switch (pView.getId()) {
            case mellemex.res.R.id.btn_left:
                mActivity.finish();
                break;

            default:
                break;
        }
    }

    protected void setTopBarTitle(String pText) {
        setTopBarTitle(mActivity.findViewById(R.id.activity_top_bar), pText);
    }

    protected void setTopBarTitle(int resId) {
        setTopBarTitle(mActivity.getString(resId));
    }

    /**
     * With a null top bar it searches the whole activity for tv_center, so a layout without
     * activity_top_bar can still show a title.
     */
    protected void setTopBarTitle(View view, String pText) {
        if (view != null) {
            TextView centerView = (TextView) view.findViewById(mellemex.res.R.id.tv_center);
            if (centerView != null) {
                centerView.setText(pText);
            }
        } else {
            TextView centerView = (TextView) mActivity.findViewById(mellemex.res.R.id.tv_center);
            if (centerView != null) {
                centerView.setText(pText);
            }
        }
    }

    protected void setTopBarTitle(Context context, View view, int resId) {
        setTopBarTitle(view, context.getString(resId));
    }

    protected void setRightText(String pText) {
        setRightText(pText, null);
    }

    /**
     * Does nothing until initListener has found btn_right; a null listener, as
     * setRightText(String) passes, clears any earlier click handler.
     */
    protected void setRightText(String pText, View.OnClickListener listener) {
        if (mBtnRight != null) {
            mBtnRight.setText(pText);
            mBtnRight.setVisibility(View.VISIBLE);
            mBtnRight.setOnClickListener(listener);

        }
    }

    /**
     * Like setRightText, this also makes the right button visible.
     */
    protected void setRightBackgroundResource(Integer resId) {
        if (mBtnRight != null) {
            mBtnRight.setBackgroundResource(resId);
            mBtnRight.setVisibility(View.VISIBLE);
        }
    }

}
