/*
 * Renders product comments, one row per ShopProductComment, showing the author's avatar, the name
 * joined to the comment text, a babytime field and the creation time. A HolderModel is created
 * only for a freshly inflated row and stored as its tag. getView reads it back to bind the item at
 * each position. Avatars load asynchronously through the image loader with a shared placeholder
 * and memory and disc caching.
 */
package utan.android.melleMex.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import utan.android.melleMex.R;
import utan.android.melleMex.common.adapter.CommonAdapter;
import utan.android.melleMex.shop.vo.ShopProductComment;

public class ShopDetailCommentAdapter extends CommonAdapter<ShopProductComment> {

    private LayoutInflater mLayoutInflater;
    private DisplayImageOptions options;
    /**
     * Kept from the constructor, and the inflater is built from it.
     */
    public Context mContext;

    public ShopDetailCommentAdapter(Context context) {
        super();
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.shanchangdefault)
                .showImageForEmptyUri(R.drawable.shanchangdefault)
                .cacheInMemory()
                .cacheOnDisc().build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.shop_product_detail_item, null);
            HolderModel mHolderModel = new HolderModel(convertView);
        }
        // Both a new and a recycled row carry a holder here, since the holder constructor tags the
        // view.
        HolderModel mHolderModel = (HolderModel) convertView.getTag();
        mHolderModel.setValue(getItem(position));
        return convertView;
    }


    class HolderModel {

        public ImageView user_pic;
        public TextView user_name;
        public TextView babytime;
        public TextView content_time;

        /**
         * Looks up the four views once per inflated row and tags the row with itself.
         */
        public HolderModel(View mView) {
            user_pic = (ImageView) mView.findViewById(R.id.user_pic);
            user_name = (TextView) mView.findViewById(R.id.user_name);
            babytime = (TextView) mView.findViewById(R.id.babytime);
            content_time = (TextView) mView.findViewById(R.id.content_time);
            mView.setTag(this);
        }

        public void setValue(final ShopProductComment mShopProductComment) {
            // mUser must be non-null for every comment, since it is read here without a check. A
            // null or empty avatar shows the default image instead of loading one.
            if (mShopProductComment.mUser.avatar != null
                    && !mShopProductComment.mUser.avatar.equals("")) {
                ImageLoader.getInstance().displayImage(
                        mShopProductComment.mUser.avatar, this.user_pic,
                        options);
            } else {
                ImageLoader.getInstance().displayImage(null, this.user_pic, options);
            }
            // For example, realname "u1" and content "good" display as "u1:good". A null part is
            // concatenated as the text "null".
            this.user_name.setText(mShopProductComment.mUser.realname + ":" + mShopProductComment.content);
            this.babytime.setText(mShopProductComment.mUser.babytime);
            this.content_time.setText(mShopProductComment.h_created);
            // The comment id, turned into a string, becomes the name view's tag and replaces
            // whatever id a recycled row held.
            this.user_name.setTag("" + mShopProductComment.id);
            int attest = mShopProductComment.mUser.attest;
            user_pic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
