/*
 * Row view for one nearby shop. setData writes the shop name, area and distance, and loads the
 * shop picture. It shows or hides the latest comment and the offer text, and sets the star rating
 * from the credit string. onFinishInflate binds the children, so it must run before setData.
 */
package utan.android.melleMex.nativeShop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import utan.android.melleMex.R;
import utan.android.melleMex.nativeShop.NativeShopItemVo;

public class NativeShopItem3 extends RelativeLayout {
    private ImageView img1;
    private ImageView img2;
    private TextView addr;
    private TextView space;
    private TextView title;
    private TextView txt1;
    private TextView txt2;
    private RelativeLayout comment_box;
    private RatingBar mStartView;

    /**
     * Memory and disc caching apply to both the shop picture and the commenter avatar.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();

    public NativeShopItem3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(NativeShopItemVo mNativeNearShopItemVo) {
        if (mNativeNearShopItemVo != null) {
            title.setText(mNativeNearShopItemVo.org_name);
            addr.setText(mNativeNearShopItemVo.area);
            // Empty by default, so a row without distance shows nothing; a distance of "1.2" shows
            // "1.2km".
            String msapce = "";
            if (mNativeNearShopItemVo.distance != null && !mNativeNearShopItemVo.distance.equals("")) {
                msapce = mNativeNearShopItemVo.distance + "km";
            }

            space.setText(msapce);

            if (mNativeNearShopItemVo.org_pic != null && !mNativeNearShopItemVo.org_pic.equals("")) {
                ImageLoader.getInstance().displayImage(mNativeNearShopItemVo.org_pic, img1, options);
            } else {
                // The null URL still goes through the loader instead of skipping the call, which
                // cancels the view's pending task and applies the loader's empty-URI handling.
                ImageLoader.getInstance().displayImage(null, img1, options);
            }

            // The comment box is hidden entirely when there is no comment; the avatar is loaded
            // only for a non-empty URL, else cleared.
            if (mNativeNearShopItemVo.comments != null) {
                comment_box.setVisibility(View.VISIBLE);
                txt2.setText(mNativeNearShopItemVo.comments.content);
                if (mNativeNearShopItemVo.comments.avatar != null && !mNativeNearShopItemVo.comments.avatar.equals("")) {
                    ImageLoader.getInstance().displayImage(mNativeNearShopItemVo.comments.avatar, img2, options);
                } else {
                    ImageLoader.getInstance().displayImage(null, img2, options);
                }
            } else {
                comment_box.setVisibility(View.GONE);

            }
            // Offer text is hidden unless it is non-empty, and made visible again otherwise, so a
            // reused row does not keep the old state.
            if (mNativeNearShopItemVo.favorable_content != null && !mNativeNearShopItemVo.favorable_content.equals("")) {
                txt1.setText(mNativeNearShopItemVo.favorable_content);
                txt1.setVisibility(View.VISIBLE);
            } else {
                txt1.setVisibility(View.GONE);
            }
            // A null or empty credit shows 0 stars; otherwise credit must be a numeric string, e.g.
            // "4.5" gives 4.5 stars, and Float.parseFloat throws on non-numeric text.
            if (mNativeNearShopItemVo.credit != null && !mNativeNearShopItemVo.credit.equals("")) {
                mStartView.setRating(Float.parseFloat(mNativeNearShopItemVo.credit));
            } else {
                mStartView.setRating(0);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All children are resolved once, after inflation.
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        addr = (TextView) findViewById(R.id.addr);
        space = (TextView) findViewById(R.id.space);
        title = (TextView) findViewById(R.id.title);
        txt1 = (TextView) findViewById(R.id.txt1);
        txt2 = (TextView) findViewById(R.id.txt2);
        comment_box = (RelativeLayout) findViewById(R.id.comment_box);
        mStartView = (RatingBar) findViewById(R.id.app_ratingbar);
    }

}
