/*
 * Row view for one offer. setData fills in the view count, udou price, title and picture, then
 * adjusts the corner triangle and right button by group type, and draws the offer's small icons.
 * Because a view may be reused for another offer, each call first resets the button, tag, triangle
 * and icon strip. Tapping the row opens the offer detail page. The right button opens the comment
 * page only when setData tagged it; otherwise it behaves like a row tap.
 */
package utan.android.melleMex.nativeShop.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.R;
import utan.android.melleMex.common.util.Tools;
import utan.android.melleMex.nativeShop.NativeFavorableVo;
import utan.android.melleMex.nativeShop.activitys.NativeFavorableDetailActivity;
import utan.android.melleMex.nativeShop.activitys.NativeShopCommentActivity;

public class NativeShopItem2 extends RelativeLayout implements View.OnClickListener {
    private ImageView sj_icon;
    private TextView txt1;
    private TextView txt2;
    private TextView title;
    private ImageView img1;
    private Button right_btn;
    private NativeFavorableVo mNativeFavorableVo;

    private LinearLayout icon_box;
    /**
     * Caches in memory and on disc; shared by the main picture and every icon this row loads.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();

    public NativeShopItem2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * groupType must be non-null, since it is compared with equals below.
     */
    public void setData(NativeFavorableVo mNativeFavorableVo, String groupType) {
        if (mNativeFavorableVo != null) {
            this.mNativeFavorableVo = mNativeFavorableVo;
            txt1.setText(mNativeFavorableVo.views);
            txt2.setText(mNativeFavorableVo.udou);
            title.setText(mNativeFavorableVo.title);
            if (mNativeFavorableVo.org_pic != null && !mNativeFavorableVo.org_pic.equals("")) {
                ImageLoader.getInstance().displayImage(mNativeFavorableVo.org_pic, img1, options);
            } else {
                // Cancels any load still pending for this ImageView and clears it, so a reused row
                // never shows the previous offer's picture.
                ImageLoader.getInstance().cancelDisplayTask(img1);
                img1.setImageDrawable(null);
            }
            // Reset to the default state before branching: a row that last showed "hadswap" would
            // otherwise keep the "pj" tag and comment button.
            sj_icon.setVisibility(View.INVISIBLE);
            right_btn.setBackgroundResource(R.drawable.native_index_btn3);
            right_btn.setTag(null);
            if (groupType.equals("hadswap")) {
                // the tag marks the button as leading to the comment page
                right_btn.setBackgroundResource(R.drawable.native_index_btn2);
                right_btn.setTag("pj");
                sj_icon.setBackgroundResource(R.drawable.triangle_1);
                sj_icon.setVisibility(View.VISIBLE);
            } else if (groupType.equals("canswap")) {
                sj_icon.setBackgroundResource(R.drawable.triangle_2);
                sj_icon.setVisibility(View.VISIBLE);
            } else if (groupType.equals("hotswap")) {
                sj_icon.setBackgroundResource(R.drawable.triangle_3);
                sj_icon.setVisibility(View.VISIBLE);
            } else if (groupType.equals("followswap")) {
                sj_icon.setBackgroundResource(R.drawable.triangle_4);
                sj_icon.setVisibility(View.VISIBLE);
            }
            // Called after the field is assigned, because drawIcon reads the stored object and not
            // the argument.
            drawIcon();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        txt1 = (TextView) findViewById(R.id.txt1);
        txt2 = (TextView) findViewById(R.id.txt2);
        title = (TextView) findViewById(R.id.title);
        img1 = (ImageView) findViewById(R.id.img1);
        sj_icon = (ImageView) findViewById(R.id.sj_icon);
        icon_box = (LinearLayout) findViewById(R.id.icon_box);
        right_btn = (Button) findViewById(R.id.right_btn);
        // The row's own listener is set in the constructor; this adds the button, and onClick
        // tells the two apart by identity.
        right_btn.setOnClickListener(this);
    }

    private void drawIcon() {
        // Clears the icons of the previous call so they do not pile up on a reused row.
        icon_box.removeAllViews();
        if (mNativeFavorableVo != null && mNativeFavorableVo.icons != null) {
            for (String iconUrl : mNativeFavorableVo.icons) {
                ImageView img = new ImageView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each icon gets a 2dp left margin, converted to pixels for the device density.
                lp.setMargins(Tools.dip2px(getContext(), 2.0F), 0, 0, 0);
                img.setLayoutParams(lp);
                icon_box.addView(img);
                // each entry is the text of a JSON object with the icon's title and pic
                String pic = iconUrl;
                // If the text is not valid JSON, pic keeps the raw string and it is loaded as a
                // URL. Valid JSON without a "pic" key yields "".
                try {
                    pic = new JSONObject(iconUrl).optString("pic");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ImageLoader.getInstance().displayImage(pic, img, options);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            if (mNativeFavorableVo != null) {
                // 跳转到周边优惠
                getContext().startActivity(
                        new Intent(getContext(), NativeFavorableDetailActivity.class).putExtra("favorableId",
                                mNativeFavorableVo.id));
            }
        } else if (v == right_btn) {
            // 跳转到周边评论
            if (v.getTag() != null) {
                Intent intent = new Intent(getContext(), NativeShopCommentActivity.class);
                // Only a "hadswap" row sets the tag, and setData sets mNativeFavorableVo before
                // that.
                intent.putExtra("org_id", mNativeFavorableVo.org_id);
                getContext().startActivity(intent);
            } else {
                // An untagged button fires the row's own click, which opens the detail page just
                // like tapping the row.
                performClick();
            }
        }
    }

}
