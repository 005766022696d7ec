/*
 * Shows a banner of images built from a serialized list passed in the fragment arguments, and
 * turns a tap on an image into navigation. onCreateView reads the list and inflates the layout
 * only once, reusing that view on later calls. onActivityCreated then sets up image options, looks
 * up the child views, builds one ImageView per entry and hands them to the scroller. When no image
 * views result, or the close button is tapped, the registered selection listener receives
 * onSelectionChanged(null, false). A tap branches on the entry's type: an AdvPositionData entry
 * opens its link in the browser after recording a trace, and an AdEntry is dispatched by jump type
 * in adClick.
 */
package utan.android.melleMex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.sylalin.ams.ad.AdvPositionRequest.AdvPositionData;
import com.sylalin.ams.mall.index.GetListOfAdRequest.AdEntry;
import com.sylalin.ams.mall.index.GetListOfAdRequest.JumpParamEntry;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.dao.SharedPreference;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.ui.mall.MallSpecialActivity;
import com.sylalin.app.ui.tabutan.InvitationDetailActivity;
import com.sylalin.app.utils.ImageUtils;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.banner.MyImgScroll;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import utan.android.melleMex.R;

public class MamaBangGalleryFragment extends Fragment implements Selectable<Entry>
{
    /**
     * Built in initImageOptions, which must run before InitViewPager passes these options to every
     * displayImage call.
     */
    private DisplayImageOptions options; // 配置图片加载及显示选项
    /**
     * Kept across onCreateView calls, so the layout is inflated once and the same view is returned
     * each time.
     */
    private View view;
    private MyImgScroll myPager;
    private LinearLayout ovalLayout;
    private ListEntry mData;
    private ImageView sdclose;
    /**
     * One view per entry, in entry order; rebuilt on every onActivityCreated and walked again in
     * onDestroy.
     */
    private List<View> listViews;
    /**
     * Holds a single listener that is replaced by each setSelectionListener call; it may be null,
     * so every use is guarded.
     */
    private SelectionListener<Entry> mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The arguments must carry this key; a missing or null value leaves mData null, which
        // later yields an empty banner.
        mData = (ListEntry) getArguments().getSerializable("com.sylalin.app.intent.extra.bang.banner");
        if (view == null)
        {
            // Inflated without a parent, so the layout params of the layout's root element are not
            // applied.
            view = inflater.inflate(R.layout.fragment_gallery, null);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The order matters: options must exist before images load, and initView must set myPager
        // and ovalLayout before they are used below.
        initImageOptions();
        initView();
        InitViewPager(mData);

        // InitViewPager always leaves a list, but it is empty when mData is null or has no
        // entries; the listener is then told to drop the banner and the scroller is never started.
        if (listViews == null || listViews.size() == 0)
        {
            if (mListener != null)
            {
                mListener.onSelectionChanged(null, false);
            }
            return;
        }
        // Passes the views, the dot container and the dot item layout, together with the focused
        // and normal dot drawables and the value 5000.
        myPager.start(getActivity(), listViews, 5000, ovalLayout, R.layout.ad_bottom_item, R.id.ad_item_v, R.drawable.dot_focused_ad,
                R.drawable.dot_normal_ad);
    }

    private void initImageOptions()
    {
        // The same default drawable serves as both the placeholder and the image for an empty URI;
        // loaded images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.shanchangdefault).showImageForEmptyUri(R.drawable.shanchangdefault)
                .cacheInMemory().cacheOnDisc().build();
    }

    private void initView()
    {
        myPager = (MyImgScroll) view.findViewById(R.id.myvp);
        ovalLayout = (LinearLayout) view.findViewById(R.id.vb);
        sdclose = (ImageView) view.findViewById(R.id.bt_close);
        // The close button sends the same (null, false) signal that the empty-banner case sends.
        sdclose.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (mListener != null)
                {
                    mListener.onSelectionChanged(null, false);
                }
            }
        });
    }

    /**
     * An entry that is neither AdvPositionData nor AdEntry still gets an ImageView, but it has no
     * image and its click does nothing.
     */
    private void InitViewPager(ListEntry datas)
    {
        listViews = new ArrayList<View>();

        if (datas != null)
        {
            for (final Entry entry : datas.getEntries())
            {
                ImageView imageView = new ImageView(getActivity());
                // FIT_XY stretches the picture to the view, which fills the parent's width and
                // wraps its height.
                imageView.setScaleType(ScaleType.FIT_XY);
                LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                imageView.setLayoutParams(params);
                if (entry instanceof AdvPositionData)
                {
                    AdvPositionData data = (AdvPositionData) entry;
                    ImageLoader.getInstance().displayImage(data.getAdvImage(), imageView, options);
                }
                else if (entry instanceof AdEntry)
                {
                    AdEntry data = (AdEntry) entry;
                    ImageLoader.getInstance().displayImage(data.getPicUrl(), imageView, options);
                }
                // The listener captures the final loop variable, so each image acts on its own
                // entry.
                imageView.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (entry instanceof AdvPositionData)
                        {
                            AdvPositionData data = (AdvPositionData) entry;

                            String link = data.getGotoUrl();
                            // String.valueOf turns a null link into the text "null" for the trace
                            // record.
                            SharedPreference.getInstance(getActivity()).recordTrace(3, getClass().getName(),
                                    String.valueOf(link));
                            SylalinApplication.getInstance().gotoBroswer(link);
                        }
                        else if (entry instanceof AdEntry)
                        {
                            AdEntry data = (AdEntry) entry;
                            adClick(data);
                        }
                    }
                });

                listViews.add(imageView);
            }
        }
    }
    /**
     * Only jump types 1, 2 and 4 act; any other value, including 3, is ignored.
     */
    private void adClick(AdEntry data)
    {
        switch (data.getJumpType())
        {
        case 1:
            // 地址跳转
            String link = data.getJumpUrl();
            SharedPreference.getInstance(getActivity()).recordTrace(3, getClass().getName(),
                    String.valueOf(link));
            SylalinApplication.getInstance().gotoBroswer(link);
            break;
        case 2:
            Intent brandIntent = new Intent();
            // When several params share a name, the later one overwrites the extra. The zcId value
            // is parsed with Integer.valueOf, so a non-numeric value throws NumberFormatException.
            if (data.getJumpParams() != null && data.getJumpParams().getEntries().size() > 0)
            {
                for (Entry entry : data.getJumpParams().getEntries())
                {
                    JumpParamEntry paramEntry = (JumpParamEntry) entry;
                    if (paramEntry.getParamName().equals("zcId"))
                    {
                        brandIntent.putExtra("com.sylalin.app.intent.extra.special.product.zcid",
                                Integer.valueOf(paramEntry.getParamValue()));
                    }
                }
            }
            // Only this branch adds FLAG_ACTIVITY_NEW_TASK; the thread-detail intent below does
            // not.
            brandIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            brandIntent.setClass(getActivity(), MallSpecialActivity.class);
            startActivity(brandIntent);
            break;
        case 4:
            // 点击详情
            Intent threadIntent = new Intent();
            // 帖子ID
            if (data.getJumpParams() != null && data.getJumpParams().getEntries().size() > 0)
            {
                for (Entry entry : data.getJumpParams().getEntries())
                {
                    JumpParamEntry paramEntry = (JumpParamEntry) entry;
                    if (paramEntry.getParamName().equals("tId"))
                    {
                        // Unlike zcId, the tId value is passed unparsed as a String extra under
                        // "id".
                        threadIntent.putExtra("id", paramEntry.getParamValue());
                    }
                }
            }
            threadIntent.setClass(getActivity(), InvitationDetailActivity.class);
            startActivity(threadIntent);
            break;
        default:
            break;
        }
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Releases the banner images when the fragment is destroyed. It depends on listViews having
        // been built in onActivityCreated.
        for (View view : listViews)
        {
            ImageUtils.recycleView(view);
        }
    }

    /**
     * Left empty: the banner keeps no selectable or selected state.
     */
    @Override
    public void setSelectable(boolean selectable)
    {
    }

    @Override
    public void setXSelected(boolean selected)
    {
    }

    /**
     * Just register one notify listener.
     * 
     * @param _listener
     */
    @Override
    public void setSelectionListener(SelectionListener<Entry> _listener)
    {
        // Passing null removes the listener, and the guarded callers then skip notification.
        mListener = _listener;
    }
}
