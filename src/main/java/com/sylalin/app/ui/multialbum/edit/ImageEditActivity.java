/*
 * Edits one picture with filters, brightness, cropping and a graffiti layer. The incoming image is
 * repeated as nine entries, one per filter position, feeding both a ViewPager of nine
 * LookImageViewFragments and a GridView of nine ItemFilterImage thumbnails; picking a thumbnail
 * moves the pager to that index. Only one of three panes is shown at a time (grid, pager parent,
 * graffiti frame), chosen by isAllFilter and isHaveMapping. A crop result comes back through
 * onActivityResult and rebuilds both views from the new path. Success returns the current
 * fragment's or the graffiti fragment's path.
 */
package com.sylalin.app.ui.multialbum.edit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.MultialbumData;
import com.sylalin.app.model.Intent;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.ui.BaseFragmentActivity;
import com.sylalin.app.ui.multialbum.cutting.ClipEditImageActivity;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.multialbum.ItemFilterImage;

import java.util.ArrayList;
import java.util.List;

import utan.android.melleMex.R;

public class ImageEditActivity extends BaseFragmentActivity implements
        View.OnClickListener, SelectionListener<Entry>
{

    private GridView mImageGridView;
    private ViewPager mImageViewPager;
    private EntryAdapter mGridViewAdapter;
    private ImageViewPagerAdapter mViewPagerAdapter;
    private MultialbumData mImageData;
    private ListEntry mData;
    private String mPath;
    private FrameLayout mFlGraffiti;
    private RelativeLayout mRlImageTop;
    private RelativeLayout mRlImageButtom;
    private RelativeLayout mRlPagerParent;

    /**
     * Serves as the request code for the crop screen and as the result code returned on success.
     */
    private static final int FORM_EDIT = 3;

    /**
     * When true, the next filter click shows the grid. showOrHideViewPager sets it to the opposite
     * of the mode just shown, and gotoMapping inverts it.
     */
    private boolean isAllFilter = true;
    /**
     * Brightness flag, toggled by lightImage and copied into every entry and fragment built after
     * the toggle.
     */
    private boolean isLight = false;
    /**
     * True while the graffiti pane is the active mode; the filter button clears it.
     */
    private boolean isHaveMapping = false;
    /** 点击裁剪时判断是否第一次裁剪，用于判断裁剪的类型 */
    private boolean isFirst = true;
    private LookImageViewGraffitiFragment mGraffitiFragment;
    /**
     * Path the graffiti fragment was last built from, reused to rebuild it when brightness
     * changes.
     */
    private String mMappingPath;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multialbum_image_edit);
        mImageData = (MultialbumData) getIntent().getSerializableExtra(
                "com.sylalin.app.intent.extra.multialbum.data");
        // Sets the create path to the current time in milliseconds plus ".jpg". It must come
        // before bulidListEntry, which copies it into every entry.
        mImageData.setCreatePath(System.currentTimeMillis() + ".jpg");
        // Latest base image path; onActivityResult replaces it after a crop, and lightImage
        // rebuilds the pager from it.
        mPath = mImageData.getImagePath();
        mData = bulidListEntry(mImageData.getImagePath());
        initView();
        setData();
    }

    private void initView()
    {
        mImageViewPager = (ViewPager) findViewById(R.id.vp_image);
        mImageGridView = (GridView) findViewById(R.id.gv_image);
        mRlPagerParent = (RelativeLayout) findViewById(R.id.rl_pager_parent);
        mRlImageTop = (RelativeLayout) findViewById(R.id.rl_image_top);
        mRlImageButtom = (RelativeLayout) findViewById(R.id.rl_image_buttom);
        mFlGraffiti = (FrameLayout) findViewById(R.id.fl_graffiti);
        // Raises the top and bottom bars above the pager and grid so they stay on top when those
        // panes change.
        mRlImageTop.bringToFront();
        mRlImageButtom.bringToFront();
        // The editor opens with the pager shown and the grid hidden, which matches isAllFilter
        // starting true.
        mImageGridView.setVisibility(View.GONE);

        mViewPagerAdapter = new ImageViewPagerAdapter(
                getSupportFragmentManager(), bulidListFragment(mImageData
                        .getImagePath()));
        mImageViewPager.setAdapter(mViewPagerAdapter);
        mImageViewPager.setOffscreenPageLimit(1);

        mGridViewAdapter = new EntryAdapter(this);
        mImageGridView.setAdapter(mGridViewAdapter);
        mGridViewAdapter.setSelectionListener(this);

        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_success).setOnClickListener(this);
        findViewById(R.id.btn_light).setOnClickListener(this);
        findViewById(R.id.btn_filter).setOnClickListener(this);
        findViewById(R.id.btn_cut).setOnClickListener(this);
        findViewById(R.id.btn_mapping).setOnClickListener(this);
    }

    /**
     * Tags every entry with the ItemFilterImage view name so the adapter draws it as a filter
     * thumbnail, then fills the grid.
     */
    private void setData()
    {
        for (Entry item : mData.getEntries()) {
            item.setViewName(ItemFilterImage.class.getName());
            mGridViewAdapter.add(item);
        }
        mGridViewAdapter.notifyDataSetChanged();
    }

    /**
     * Returns null for an empty path, which callers read as "image not loaded". Otherwise it
     * returns new data holding the path and the current brightness flag.
     */
    private MultialbumData getMultialbumData(String path)
    {
        MultialbumData data;
        if (!StringUtils.isEmpty(path)) {
            data = new MultialbumData();
            data.setImagePath(path);
            data.setLight(isLight);
        } else {
            data = null;
        }
        return data;
    }

    /**
     * Asks the fragment at the pager's current position for its path; every pager item is built as
     * a LookImageViewFragment.
     */
    private String getPath()
    {
        return ((LookImageViewFragment) getFragment(
                mImageViewPager.getCurrentItem())).getPath();
    }

    /**
     * Builds nine entries, positions 0 to 8, that share one path, the current brightness flag and
     * the create path. Pager pages and grid thumbnails line up by this index.
     */
    private ListEntry bulidListEntry(String path)
    {
        ListEntry listEntry = new ListEntry();
        for (int i = 0; i < 9; i++) {
            MultialbumData data = new MultialbumData();
            data.setImagePath(path);
            data.setPosition(i);
            data.setLight(isLight);
            data.setCreatePath(mImageData.getCreatePath());
            listEntry.add(data);
        }
        return listEntry;
    }

    /**
     * Wraps each of the nine entries in a new fragment with its own argument bundle, so a rebuild
     * always yields fresh fragment objects.
     */
    private List<Fragment> bulidListFragment(String path)
    {
        List<Fragment> fragments = new ArrayList<Fragment>();
        for (Entry entry : bulidListEntry(path).getEntries()) {

            LookImageViewFragment fragment = new LookImageViewFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.sylalin.app.intent.extra.multialbum.data", entry);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        return fragments;
    }

    /**
     * Returns the fragment stored in the adapter's list for that position.
     */
    private Fragment getFragment(int position)
    {
        return mViewPagerAdapter.getItem(position);
    }

    /**
     * 亮度调节
     */
    private void lightImage()
    {
        if (isLight) {
            isLight = false;
        } else {
            isLight = true;
        }

        // Replaces the nine fragments. Because getItemPosition returns POSITION_NONE, the pager
        // rebuilds its pages from the new ones.
        mViewPagerAdapter.addFragmentsListToAdapter(bulidListFragment(mPath));
        mViewPagerAdapter.notifyDataSetChanged();

        // Grid entries are changed in place, so only their brightness flag differs after the
        // refresh.
        for (int i = 0; i < 9; i++) {
            ((MultialbumData) mGridViewAdapter.getItem(i)).setLight(isLight);
        }
        mGridViewAdapter.notifyDataSetChanged();

        // In graffiti mode, the graffiti fragment is rebuilt from its saved path to pick up the
        // new brightness; each such call also inverts isAllFilter through gotoMapping.
        if (isHaveMapping) {
            if (getMultialbumData(mMappingPath) != null) {
                gotoMapping(mMappingPath);
            } else {
                SylalinToast.toastShow(ImageEditActivity.this,
                        getString(R.string.image_no_load_success));
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
        case R.id.btn_cancel:
            finish();
            break;
        case R.id.btn_success:
            String path;
            // In graffiti mode, the graffiti fragment's path wins unless it is empty; in that case
            // the current pager page's path is used.
            if (isHaveMapping) {
                if (StringUtils.isEmpty(mGraffitiFragment.getPath())) {
                    path = getPath();
                } else {
                    path = mGraffitiFragment.getPath();
                }
            } else {
                path = getPath();
            }
            if (!StringUtils.isEmpty(path)) {
                Intent data = new Intent();
                MultialbumData photo = new MultialbumData();
                photo.setImagePath(path);
                // The release position is copied unchanged from the incoming data into the
                // returned photo.
                photo.setReleasePosition(mImageData.getReleasePosition());
                data.putExtra("com.sylalin.app.intent.action.album.photo", photo);
                setResult(FORM_EDIT, data);
                finish();
            } else {
                SylalinToast.toastShow(ImageEditActivity.this,
                        getString(R.string.image_no_load_success));
            }
            break;
        case R.id.btn_light:
            String p;
            // The path is picked only to check that an image is loaded; lightImage does not use
            // it.
            if (isHaveMapping) {
                if (!StringUtils.isEmpty(mGraffitiFragment.getPath())) {
                    p = mGraffitiFragment.getPath();
                } else {
                    p = getPath();
                }
            } else {
                p = getPath();
            }
            if (!TextUtils.isEmpty(p)) {
                lightImage();
            } else {
                SylalinToast.toastShow(ImageEditActivity.this,
                        getString(R.string.image_no_load_success));
            }
            break;
        case R.id.btn_filter:
            // Leaves graffiti mode. With isAllFilter true the grid is shown, with false the pager.
            isHaveMapping = false;
            showOrHideViewPager(isAllFilter);
            break;
        case R.id.btn_cut:
            // Cropping is refused while the graffiti pane is active.
            if (isHaveMapping) {
                SylalinToast.toastShow(ImageEditActivity.this,
                        getString(R.string.image_no_cut));
                break;
            }
            if (StringUtils.isEmpty(getPath())) {
                SylalinToast.toastShow(ImageEditActivity.this,
                        getString(R.string.image_no_load_success));
                break;
            }
            MultialbumData data = new MultialbumData();
            data.setImagePath(mImageData.getImagePath());
            // Tells the crop screen whether any crop result has been applied yet; onActivityResult
            // clears isFirst.
            data.setFirst(isFirst);
            android.content.Intent intent = new android.content.Intent();
            intent.setClass(ImageEditActivity.this, ClipEditImageActivity.class);
            intent.putExtra("com.sylalin.app.intent.extra.multialbum.data", data);
            startActivityForResult(intent, FORM_EDIT);
            break;
        case R.id.btn_mapping:
            // Entered only when not already in graffiti mode, and only once the current page
            // reports a non-empty path.
            if (!isHaveMapping) {
                if (getMultialbumData(getPath()) != null) {
                    gotoMapping(getPath());
                } else {
                    SylalinToast.toastShow(ImageEditActivity.this,
                            getString(R.string.image_no_load_success));
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Switches to the graffiti pane by hiding the grid and pager and showing the frame. It removes
     * any earlier graffiti fragment and puts a new one in the frame, built from path with the
     * current brightness. The fragment's argument is null if path is empty.
     */
    private void gotoMapping(String path)
    {
        mMappingPath = path;
        isHaveMapping = true;
        isAllFilter = !isAllFilter;
        mImageGridView.setVisibility(View.GONE);
        mRlPagerParent.setVisibility(View.GONE);
        mFlGraffiti.setVisibility(View.VISIBLE);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction mappingTransaction = fragmentManager
                .beginTransaction();
        if (mGraffitiFragment != null) {
            mappingTransaction.remove(mGraffitiFragment);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.sylalin.app.intent.extra.multialbum.data",
                getMultialbumData(path));
        LookImageViewGraffitiFragment graffitiFragment = new LookImageViewGraffitiFragment();
        graffitiFragment.setArguments(bundle);
        mappingTransaction.replace(R.id.fl_graffiti, graffitiFragment);
        mappingTransaction.commit();
        mGraffitiFragment = graffitiFragment;
    }

    /**
     * 显示不同的模式
     */
    private void showOrHideViewPager(boolean is9Image)
    {
        if (is9Image) {
            isAllFilter = !is9Image;
            mImageGridView.setVisibility(View.VISIBLE);
            mRlPagerParent.setVisibility(View.GONE);
            mFlGraffiti.setVisibility(View.GONE);
        } else {
            isAllFilter = !is9Image;
            mRlPagerParent.setVisibility(View.VISIBLE);
            mImageGridView.setVisibility(View.GONE);
            mFlGraffiti.setVisibility(View.GONE);
        }
    }

    /**
     * Only MultialbumData items whose intent carries the item-click action move the pager. The
     * same call then swaps panes; with the grid showing, isAllFilter is false, so the pager
     * appears.
     */
    @Override
    public void onSelectionChanged(Entry item, boolean selected)
    {
        if (item != null && item instanceof MultialbumData) {
            MultialbumData data = (MultialbumData) item;
            if (item.getIntent().getAction()
                    .equals("com.sylalin.app.intent.action.image.viewpager.itemclick")) {
                mImageViewPager.setCurrentItem(data.getPosition());
                showOrHideViewPager(isAllFilter);
            }
        }
    }

    /**
     * Holds a list it can change, so all nine fragments can be swapped without making a new
     * adapter.
     */
    private class ImageViewPagerAdapter extends FragmentPagerAdapter
    {
        private List<Fragment> fragments;

        public ImageViewPagerAdapter(FragmentManager fm, List<Fragment> fragments)
        {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position)
        {
            return fragments.get(position);
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object)
        {
            // 需要当notifyDataSetChanged()方法调用时每次都重新创建界面
            return POSITION_NONE;
        }

        /** A new fragment gets a new id, so the pager shows it and not the old one of its place. */
        @Override
        public long getItemId(int position)
        {
            return fragments.get(position).hashCode();
        }

        /**
         * Clears and refills the adapter's own list; callers follow with notifyDataSetChanged so
         * the pager rebuilds.
         */
        public void addFragmentsListToAdapter(List<Fragment> fragments)
        {
            this.fragments.clear();
            this.fragments.addAll(fragments);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            android.content.Intent data)
    {
        // Any FORM_EDIT result that carries data counts as a crop: its path becomes mPath, the
        // pager is rebuilt and every grid entry is pointed at it. The result code is not checked;
        // a crop screen closed without setResult delivers null data and changes nothing.
        switch (requestCode) {
        case FORM_EDIT:
            if (data != null) {
                Bundle bundle = data.getExtras();
                MultialbumData muData = (MultialbumData) bundle
                        .getSerializable("com.sylalin.app.intent.extra.multialbum.data");
                mPath = muData.getImagePath();
                mViewPagerAdapter
                        .addFragmentsListToAdapter(bulidListFragment(muData
                                .getImagePath()));
                mViewPagerAdapter.notifyDataSetChanged();

                for (int i = 0; i < 9; i++) {
                    ((MultialbumData) mGridViewAdapter.getItem(i))
                            .setImagePath(muData.getImagePath());
                }
                mGridViewAdapter.notifyDataSetChanged();
                // After the first applied crop, later crop requests pass isFirst false.
                isFirst = false;
            }
            break;

        default:
            break;
        }
    }

}
