/*
 * Shows nearby shops in a ListView as NativeShopItem3 rows and opens NativeShopDetailActivity for
 * a tapped row. It can also export every row as a delimited string for a map. The constructor
 * installs both the scroll and the click listener on the given list, replacing any already set
 * there.
 */
package utan.android.melleMex.nativeShop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

import utan.android.melleMex.R;
import utan.android.melleMex.common.adapter.CommonAdapter;
import utan.android.melleMex.nativeShop.NativeShopItemVo;
import utan.android.melleMex.nativeShop.activitys.NativeShopDetailActivity;
import utan.android.melleMex.nativeShop.view.NativeShopItem3;

public class NearAdapter extends CommonAdapter<NativeShopItemVo> {

    private LayoutInflater mLayoutInflater;

    public NearAdapter(ListView mListView) {
        // Declared final so the click listener can start the detail activity from it.
        final Context mContext = mListView.getContext();
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        mLayoutInflater = LayoutInflater.from(mContext);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NativeShopItemVo mNativeShopItemVo = getItem(position);
                // A non-empty org_id is sent as shopId, otherwise the plain id is used. For
                // example, org_id "" with id "42" opens shop "42".
                String s = (mNativeShopItemVo.org_id != null && !mNativeShopItemVo.org_id.equals("")) ? mNativeShopItemVo.org_id : mNativeShopItemVo.id;
                mContext.startActivity(new Intent(mContext, NativeShopDetailActivity.class).putExtra("shopId", s));
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.native_shop_item3, parent, false);
        }
        ((NativeShopItem3) convertView).setData(getItem(position));
        return convertView;
    }

    /**
     * Builds one "lat~lng~org_name~area" string per row in adapter order. For example, lat 31.2,
     * lng 121.5, name "A" and area "B" give "31.2~121.5~A~B". A null field shows up as the text
     * "null" through string concatenation.
     */
    public ArrayList<String> getMapInfo() {
        ArrayList<NativeShopItemVo> nativeShopItemVos = (ArrayList<NativeShopItemVo>) getAllData();
        ArrayList<String> mapInfos = new ArrayList<String>();
        for (NativeShopItemVo mNativeShopItemVo : nativeShopItemVos) {
            mapInfos.add(mNativeShopItemVo.lat + "~" + mNativeShopItemVo.lng + "~" + mNativeShopItemVo.org_name + "~" + mNativeShopItemVo.area);
        }
        return mapInfos;
    }
}
