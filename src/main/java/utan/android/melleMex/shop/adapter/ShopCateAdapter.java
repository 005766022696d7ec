/*
 * Shows shop categories, each row an icon, a name and a tag line taken from a ShopCateItem. A row
 * is inflated only when the list offers no recycled view. The HolderModel made at that point finds
 * the three views once and stores itself as the row's tag. Each getView call fetches the holder
 * back and binds the item at that position, and pictures load asynchronously through the shared
 * image loader.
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
import utan.android.melleMex.shop.vo.ShopCateItem;

public class ShopCateAdapter extends CommonAdapter<ShopCateItem> {

    private LayoutInflater mLayoutInflater;
    private DisplayImageOptions options;

    public ShopCateAdapter(Context mContext) {
        super();
        mLayoutInflater = LayoutInflater.from(mContext);
        // Placeholder shown while loading and for an empty URI, with results cached in memory and
        // on disc for reuse across rows.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.shanchangdefault)
                .showImageForEmptyUri(R.drawable.shanchangdefault)
                .cacheInMemory()
                .cacheOnDisc().build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(
                    R.layout.shop_base_cate_item, null);
            // The holder is kept only through the tag its constructor sets, and getTag below
            // returns this same holder.
            new HolderModel(convertView);
        }
        HolderModel mHolderModel = (HolderModel) convertView.getTag();
        mHolderModel.setValue(getItem(position));
        return convertView;
    }

    class HolderModel {

        public ImageView icon;
        public TextView title;
        public TextView tag;

        /**
         * Runs once per inflated row. The setTag must stay here, because getView casts getTag
         * without a null check.
         */
        public HolderModel(View mView) {

            icon = (ImageView) mView.findViewById(R.id.img1);
            title = (TextView) mView.findViewById(R.id.txt1);
            tag = (TextView) mView.findViewById(R.id.txt2);

            mView.setTag(this);
        }

        public void setValue(ShopCateItem mShopCateItem) {
            // A null or empty picurl clears any pending request and shows the empty-URI drawable.
            if (mShopCateItem.picurl != null && !mShopCateItem.picurl.equals("")) {
                ImageLoader.getInstance().displayImage(mShopCateItem.picurl, this.icon, options);
            } else {
                ImageLoader.getInstance().displayImage(null, this.icon, options);
            }
            this.title.setText(mShopCateItem.name);
            this.tag.setText(mShopCateItem.tag);
        }
    }

}
