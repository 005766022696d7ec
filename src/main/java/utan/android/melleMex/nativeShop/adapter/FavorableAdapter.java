/*
 * Binds NativeFavorableVo rows to a ListView, drawing each with a recycled NativeShopItem2 view.
 * Every row gets the same groupType that was fixed when the adapter was built.
 */
package utan.android.melleMex.nativeShop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import utan.android.melleMex.R;
import utan.android.melleMex.common.adapter.CommonAdapter;
import utan.android.melleMex.nativeShop.NativeFavorableVo;
import utan.android.melleMex.nativeShop.view.NativeShopItem2;

public class FavorableAdapter extends CommonAdapter<NativeFavorableVo> {

    private LayoutInflater mLayoutInflater;
    private String groupType;

    public FavorableAdapter(ListView mListView,String groupType) {
        Context mContext = mListView.getContext();
        // Image loading keeps going while the list is dragged and pauses only during a fling. The
        // last two arguments choose pause-on-scroll (off) and pause-on-fling (on).
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        mLayoutInflater = LayoutInflater.from(mContext);
        this.groupType = groupType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of native_shop_item2 must be a NativeShopItem2 for the cast below to work.
            // A recycled convertView skips inflation and is only rebound.
            convertView = mLayoutInflater.inflate(R.layout.native_shop_item2, parent, false);
        }
        ((NativeShopItem2) convertView).setData(getItem(position),groupType);
        return convertView;
    }
}
