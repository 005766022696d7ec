/*
 * Feeds an ExpandableListView whose groups are NativeMyFavorableVo entries and whose children are
 * each group's nativeFavorableVos list. setData swaps in the list, notifies the view, then expands
 * every group, and the constructor swallows group taps, so sections stay open. Group rows are
 * NativeShopItem1 views. Child rows are NativeShopItem2 views given their parent group's type.
 */
package utan.android.melleMex.nativeShop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

import utan.android.melleMex.R;
import utan.android.melleMex.nativeShop.NativeFavorableVo;
import utan.android.melleMex.nativeShop.NativeMyFavorableVo;
import utan.android.melleMex.nativeShop.view.NativeShopItem1;
import utan.android.melleMex.nativeShop.view.NativeShopItem2;

public class MysAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mLayoutInflater;
    /**
     * Null until setData supplies a list. getGroupCount reports 0 in that case, while the other
     * lookups index into it directly and assume it is set.
     */
    private ArrayList<NativeMyFavorableVo> mMyFavorableVos;
    private ExpandableListView mExpandableListView;

    public MysAdapter(ExpandableListView mExpandableListView) {
        this.mExpandableListView = mExpandableListView;
        Context mContext = mExpandableListView.getContext();
        mExpandableListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        mLayoutInflater = LayoutInflater.from(mContext);
        // Returning true marks every group click as handled, so a tap never collapses or expands a
        // group. Expansion comes only from setData.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    /**
     * Groups are expanded after notifyDataSetChanged so the view already knows the new group
     * count. With three groups, indices 0, 1 and 2 are expanded. Passing null empties the list and
     * expands nothing.
     */
    public void setData(ArrayList<NativeMyFavorableVo> mMyFavorableVos) {
        this.mMyFavorableVos = mMyFavorableVos;
        notifyDataSetChanged();
        if (mMyFavorableVos != null) {
            for (int i = 0; i < mMyFavorableVos.size(); i++) {
                mExpandableListView.expandGroup(i);
            }
        }
    }

    @Override
    public int getGroupCount() {
        return mMyFavorableVos == null ? 0 : mMyFavorableVos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mMyFavorableVos.get(groupPosition).nativeFavorableVos.size();
    }

    @Override
    public NativeMyFavorableVo getGroup(int groupPosition) {
        return mMyFavorableVos.get(groupPosition);
    }

    @Override
    public NativeFavorableVo getChild(int groupPosition, int childPosition) {
        return mMyFavorableVos.get(groupPosition).nativeFavorableVos.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child id is 0 and hasStableIds is false, so rows are tracked by
        // position, not by id.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.native_shop_item1, parent, false);
        }
        NativeMyFavorableVo mNativeMyFavorableVo = getGroup(groupPosition);
        ((NativeShopItem1) convertView).setData(mNativeMyFavorableVo);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.native_shop_item2, parent, false);
        }
        NativeFavorableVo mNativeFavorableVo = getChild(groupPosition, childPosition);
        ((NativeShopItem2) convertView).setData(mNativeFavorableVo,getGroup(groupPosition).type);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report themselves as not selectable.
        return false;
    }
}
