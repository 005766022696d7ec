/*
 * Shows a confirmation screen for paying a shop with udou and submits that payment on a background
 * task. onCreate reads the BusinessInfoVo passed under the "mBusinessInfoVo" extra, binds the
 * submit button, then fills in the shop name, cost, offer title and picture. A tap on submit
 * starts the task only when that object is present. When the result's status is "0", the locally
 * stored credit drops by the cost and a dialog leads to the offer detail page or the comment page;
 * any other status toasts result[1].
 */
package utan.android.melleMex.nativeShop.udout;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylalin.app.push.PsPushUserData;
import com.nostra13.universalimageloader.core.ImageLoader;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.nativeShop.UdouTAction;
import utan.android.melleMex.nativeShop.activitys.NativeFavorableDetailActivity;
import utan.android.melleMex.nativeShop.activitys.NativeShopCommentActivity;

public class UDouUserAffirmPayActivity extends BaseActivity implements View.OnClickListener {
    private Button submit_order;
    private BusinessInfoVo mBusinessInfoVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.udoutong_affirm_pay);
        // Null when the extra is absent; drawVIew and onClick both check for that, so the screen
        // stays unfilled and the button does nothing.
        mBusinessInfoVo = (BusinessInfoVo) getIntent().getSerializableExtra("mBusinessInfoVo");
        initView();
        drawVIew();
    }

    private void initView() {
        submit_order = (Button) findViewById(R.id.submit_order);
        submit_order.setOnClickListener(this);
    }

    private void drawVIew() {
        if (mBusinessInfoVo != null) {
            ((TextView) findViewById(R.id.shop_title)).setText(mBusinessInfoVo.shopname);
            ((TextView) findViewById(R.id.utan_num)).setText(mBusinessInfoVo.count + "优豆");
            ((TextView) findViewById(R.id.favorable_c)).setText(mBusinessInfoVo.guest_title);
            // A null or empty picture URL skips the loader, so the layout's own image stays in
            // place.
            if (mBusinessInfoVo.org_pic != null && !mBusinessInfoVo.org_pic.equals("")) {
                ImageLoader.getInstance().displayImage(mBusinessInfoVo.org_pic, (ImageView) findViewById(R.id.shop_img),
                        options);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Both conditions are needed: a click from any other view, or a missing BusinessInfoVo,
        // starts no request.
        if (v.getId() == R.id.submit_order && mBusinessInfoVo != null) {
            subOrder();
        }
    }

    private void subOrder() {
        new AsyncTask<Object, Object, String[]>() {
            private ProgressDialog mProgressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shown on the UI thread before doInBackground begins, with an empty title.
                mProgressDialog = ProgressDialog.show(UDouUserAffirmPayActivity.this, "", "请稍候...");
            }

            @Override
            protected String[] doInBackground(Object... params) {
                // Runs off the UI thread. The returned array is read as status at index 0, message
                // at index 1 and an org id at index 2.
                return new UdouTAction().surepayudou(UDouUserAffirmPayActivity.this, mBusinessInfoVo.id);
            }

            @Override
            protected void onPostExecute(final String[] result) {
                // The dialog is dismissed first on every outcome, including a null result.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // For a null result, the only visible effect is that the progress dialog closes.
                if (result != null) {
                    // On success the stored credit is lowered by count, which must parse as an
                    // integer; for example a credit of 500 and a count of "120" store 380.
                    if (result[0].equals("0")) {// 成功
                        // 更新个人优豆
                        PsPushUserData.setCredit(UDouUserAffirmPayActivity.this,
                                PsPushUserData.getCredit(UDouUserAffirmPayActivity.this)
                                        - Integer.parseInt(mBusinessInfoVo.count));

                        Toast.makeText(UDouUserAffirmPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        AlertDialog.Builder builder = new AlertDialog.Builder(UDouUserAffirmPayActivity.this);
                        builder.setTitle("恭喜，交易完成");
                        builder.setMessage("评价商户服务，可获得优豆哦～");
                        builder.setPositiveButton("稍后评价", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 跳转到优惠详情
                                Intent mIntent = new Intent(UDouUserAffirmPayActivity.this,
                                        NativeFavorableDetailActivity.class).putExtra("favorableId", mBusinessInfoVo.guest_id);
                                // With CLEAR_TOP and SINGLE_TOP, an existing
                                // NativeFavorableDetailActivity in the task has the activities
                                // above it finished and receives this intent, instead of a second
                                // copy being stacked.
                                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(mIntent);
                            }
                        });
                        builder.setNegativeButton("去评价", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 跳转到周边评论
                                Intent intent = new Intent(UDouUserAffirmPayActivity.this,
                                        NativeShopCommentActivity.class);
                                // result is final, so this listener can still read the org id from
                                // index 2 after onPostExecute returns.
                                intent.putExtra("org_id", result[2]);
                                startActivity(intent);
                            }
                        });
                        // Neither listener runs if the dialog is backed out of, so the user stays
                        // on this screen.
                        builder.create().show();

                    } else {// 失败
                        // A status other than "0" shows the message from index 1 as a short toast.
                        Toast.makeText(UDouUserAffirmPayActivity.this, result[1], Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }.execute();
    }

}
