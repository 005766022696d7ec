/*
 * Shows the user settings screen, where each row opens something else: the intent from
 * AppStoreManager, a URL through gotoBroswer, a dialog whose two buttons each open
 * MessageListActivity, the about screen, or a log-out confirmation. Every clickable row and the
 * log-out button share one onClick that switches on the view id. Log-out happens only after the
 * user confirms, and it then clears the login state held in several separate places.
 */
package com.sylalin.app.ui.usercenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.model.Setting;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.BaseActivity;
import com.sylalin.app.ui.messagebox.MessageListActivity;
import com.sylalin.app.controller.AppStoreManager;
import com.utan.app.sdk.utannet.DefaultHeader;
import com.utan.app.toutiao.utils.UserInfoUtils;

import utan.android.melleMex.AboutActivity;
import utan.android.melleMex.R;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These pages open through SylalinApplication.gotoBroswer rather than inside this activity.
     */
    public final static String URL_REGULATIONS = "http://www.babyapp.example/info/helper/s/ytbbgy";
    public final static String URL_FEED_BACK = "http://www.babyapp.example/info/feedback";
    public final static String URL_COOPERATION = "http://www.babyapp.example/info/invite";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center_setting);
        initView();
    }

    private void initView()
    {
        findViewById(R.id.ll_evaluation).setOnClickListener(this);
        findViewById(R.id.ll_feedback).setOnClickListener(this);
        findViewById(R.id.ll_customer_service).setOnClickListener(this);
        findViewById(R.id.ll_regulations).setOnClickListener(this);
        findViewById(R.id.ll_about).setOnClickListener(this);
        findViewById(R.id.ll_cooperation).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
        setTopBarTitle(R.string.title_user_setting);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_evaluation:
                // AppStoreManager supplies the whole intent, and this screen adds nothing to it.
                startActivity(AppStoreManager.getIntent(this));
                break;
            case R.id.ll_feedback:
                SylalinApplication.getInstance().gotoBroswer(URL_FEED_BACK);
                break;
            case R.id.ll_customer_service:
                showKefuDialog();
                break;
            case R.id.ll_regulations:
                SylalinApplication.getInstance().gotoBroswer(URL_REGULATIONS);
                break;
            case R.id.ll_about:
                Intent toutanserver = new Intent();
                toutanserver.setClass(this, AboutActivity.class);
                startActivity(toutanserver);
                break;
            case R.id.ll_cooperation:
                SylalinApplication.getInstance().gotoBroswer(URL_COOPERATION);
                break;
            case R.id.btn_logout:
                Logout();
                break;
            default:
                break;
        }
    }
    
    /**
     * Builds a fresh dialog on each call. Both buttons open MessageListActivity with a different
     * myid extra and then cancel the dialog, so it closes once the screen has been started.
     */
    private void showKefuDialog()
    {
        // The dialog style comes from the shared mellemex.res resources, while the layout comes
        // from the app's own R.
        final Dialog dialog = new Dialog(this, mellemex.res.R.style.dialog);
        dialog.setContentView(utan.android.melleMex.R.layout.dialog_about_kefu);
        Button btn_rongrong = (Button) dialog.findViewById(mellemex.res.R.id.btn_rongrong);
        Button btn_yuyu = (Button) dialog.findViewById(mellemex.res.R.id.btn_yuyu);
        btn_rongrong.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent rongrong = new Intent();
                rongrong.setClass(SettingActivity.this, MessageListActivity.class);
                // Both buttons set the same FLAG_ACTIVITY_BROUGHT_TO_FRONT flag and differ only in
                // the myid value.
                rongrong.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                rongrong.putExtra("myid", 10014);
                startActivity(rongrong);
                dialog.cancel();
            }
        });

        btn_yuyu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent yuyu = new Intent();
                yuyu.setClass(SettingActivity.this, MessageListActivity.class);
                yuyu.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                yuyu.putExtra("myid", 5638900);
                startActivity(yuyu);
                dialog.cancel();
            }
        });

        dialog.show();
        // Set after show. A tap outside the dialog cancels it without opening anything.
        dialog.setCanceledOnTouchOutside(true);
    }
    
    /**
     * Only shows a confirmation dialog. Nothing is cleared unless the positive button is pressed,
     * and the negative one just dismisses the dialog.
     */
    private void Logout()
    {
        // The title is the app name string and the message is the tip_logout string. The buttons
        // use btn_ok and btn_cancel.
        final Dialog alertDialog = new AlertDialog.Builder(this).setTitle(getString(mellemex.res.R.string.real_app_name))
                .setMessage(getString(R.string.tip_logout)).setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener()
                {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The dialog is dismissed first. Logout then runs through PsPushUserData,
                        // SylalinApplication.HomeToLoft, the Setting login data, the DefaultHeader
                        // from and token values, and the stored user info, in that order.
                        dialog.dismiss();
                        PsPushUserData.Logout(SettingActivity.this);
                        SylalinApplication.getInstance().HomeToLoft();
                        Setting.getInstance().clearOtherAllLoginData();
                        DefaultHeader.getInstance().setYrFrom("").setYrToken("");
                        UserInfoUtils.clearUserInfo(SettingActivity.this);
                    }
                }).setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener()
                {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }
}
