/*
 * Feeds an ExpandableListView with groups of DianpusVo. Each group header shows the group's name
 * and id, and each child shows a DianpuItemVo. The constructor configures the list itself: no
 * dividers, image loading paused during flings, and group clicks consumed so a tap does not
 * collapse a group. setData swaps in a new list and then expands every group, so after each call
 * all children show. Header and child rows are custom views that bind their own data.
 */
package utan.android.melleMex.shop.adapter;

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
import utan.android.melleMex.shop.view.ShopDianpuItemView;
import utan.android.melleMex.shop.view.ShopDianpuItemView1;
import utan.android.melleMex.shop.vo.DianpuItemVo;
import utan.android.melleMex.shop.vo.DianpusVo;

public class ShopDianPuIndexAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mLayoutInflater;
    private ExpandableListView mExpandableListView;
    private ArrayList<DianpusVo> dianpusVos;

    public ShopDianPuIndexAdapter(Context mContext,
                                  ExpandableListView expandableListView) {
        super();
        this.mExpandableListView = expandableListView;
        mExpandableListView.setDivider(null);
        // With the arguments false and true, loading continues while the user drags and pauses
        // only during a fling.
        mExpandableListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
                false, true));
        mLayoutInflater = LayoutInflater.from(mContext);
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true marks the click as handled, so the list skips its default expand
                // or collapse toggle.
                return true;
            }
        });
    }

    public void setData(ArrayList<DianpusVo> data) {
        this.dianpusVos = data;
        // Notify first, so the list knows the new group count before expandGroup is called for
        // each index from 0 to size-1.
        notifyDataSetChanged();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                mExpandableListView.expandGroup(i);
            }
        }
    }

    @Override
    public int getGroupCount() {
        // Null data, before setData or after setData(null), reports zero groups.
        return dianpusVos == null ? 0 : dianpusVos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Requires data set through setData and a non-null dianpuItems list in each group.
        return dianpusVos.get(groupPosition).dianpuItems.size();
    }

    @Override
    public DianpusVo getGroup(int groupPosition) {
        return dianpusVos.get(groupPosition);
    }

    @Override
    public DianpuItemVo getChild(int groupPosition, int childPosition) {
        return dianpusVos.get(groupPosition).dianpuItems.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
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
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The inflated root must be a ShopDianpuItemView1 for the cast below. The same holds
            // for shop_dianpu_item and ShopDianpuItemView in getChildView.
            convertView = mLayoutInflater.inflate(R.layout.shop_dianpu_item1,
                    parent, false);
        }
        DianpusVo mDianpusVo = getGroup(groupPosition);
        ((ShopDianpuItemView1) convertView).setData(mDianpusVo.name,
                mDianpusVo.id);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.shop_dianpu_item,
                    parent, false);
        }
        DianpuItemVo mDianpuItemVo = getChild(groupPosition, childPosition);
        ((ShopDianpuItemView) convertView).setData(mDianpuItemVo);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report themselves not selectable, so the list does not treat a tap on a child
        // as a selection.
        return false;
    }

}
