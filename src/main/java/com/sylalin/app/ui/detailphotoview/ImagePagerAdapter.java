/*
 * Supplies the pages of a ViewPager that shows one photo per entry of a ListEntry. Each page is
 * inflated, filled by handlePage and tracked in unRecycledViews until destroyItem takes it out,
 * detaches it and recycles its views. handlePage sets comment, view-count and play overlays by
 * entry type. It then either reads the large picture from a local file, starts a download task
 * keyed by photo URL in taskMap, or hands new views to a task already running for that URL.
 * setPrimaryItem marks the visible page and reloads it if the page still has no drawable.
 */
package com.sylalin.app.ui.detailphotoview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.data.DynamicMovieData;
import com.sylalin.app.data.DynamicPicData;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.model.Intent;
import com.sylalin.app.model.MyAsyncTask;
import com.sylalin.app.model.asyncdrawable.TaskCache;
import com.sylalin.app.utils.FileManager;
import com.sylalin.app.utils.ImageUtility;
import com.sylalin.app.utils.Utility;
import com.sylalin.app.widget.CircleProgressView;
import com.sylalin.app.widget.SelectionListener;

import java.util.HashMap;
import java.util.HashSet;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import utan.android.melleMex.R;

public class ImagePagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private PhotoViewAttacher.OnPhotoTapListener mOnPhotoTapListener;
    private ListEntry       mDatas;
    private SelectionListener<Entry> mSelectionListener;
    public final static String CURRENT_VISIBLE_PAGE = "currentPage";
    public final static int STATUS_BAR_HEIGHT_DP_UNIT = 25;
    public final static int NAVIGATION_BAR_HEIGHT_DP_UNIT = 48;

    /**
     * Holds every page that is currently attached: instantiateItem adds it, destroyItem removes
     * it, and setPrimaryItem walks it to clear the marker tag on the other pages.
     */
    private HashSet<ViewGroup> unRecycledViews = new HashSet<ViewGroup>();

    // This hashMap save the asyncTasks
    private HashMap<String, PicSimpleBitmapWorkerTask> taskMap = new HashMap<String, PicSimpleBitmapWorkerTask>();

    public ImagePagerAdapter(Activity activity, ListEntry data, PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener,SelectionListener<Entry> selectionListener) {
        inflater = activity.getLayoutInflater();
        this.mDatas = data;
        this.mOnPhotoTapListener = onPhotoTapListener;
        this.mSelectionListener = selectionListener;
    }

    /**
     * Returns the adapter's own map, so a caller that changes it changes the record handlePage
     * uses to avoid starting a second download for the same URL.
     */
    public HashMap<String, PicSimpleBitmapWorkerTask> getTasks() {
        return taskMap;
    }
    
    public HashSet<ViewGroup> getUnRecycledViews() {
        return unRecycledViews;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages come from instantiateItem as inflated ViewGroups. The page leaves unRecycledViews
        // before it is recycled, so setPrimaryItem never retags a recycled view.
        if(object instanceof ViewGroup) {
            ((ViewPager) container).removeView((View) object);
            unRecycledViews.remove(object);
            Utility.recycleViewGroupAndChildViews((ViewGroup)object, true);
        }
    }

    @Override
    public int getCount() {
        // Positions passed to handlePage index this same list, so it must not shrink without
        // notifying the pager.
        return mDatas.getEntries().size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // attachToRoot is false because the adapter adds the page to the pager itself two lines
        // below.
        View imageLayout = inflater.inflate(R.layout.widget_galleryactivity, view, false);
        
        // true marks a page built ahead of being shown, which handlePage downloads only on wifi.
        handlePage(position, imageLayout,true);
        ((ViewPager) view).addView(imageLayout, 0);
        unRecycledViews.add((ViewGroup)imageLayout);
        return imageLayout;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        View imageLayout = (View) object;
        if (imageLayout != null) {
            // Clears the tag on every other tracked page, so at most one page carries
            // CURRENT_VISIBLE_PAGE at a time.
            for (ViewGroup page : unRecycledViews) {
                if (page != imageLayout) page.setTag(null);
            }
            imageLayout.setTag(CURRENT_VISIBLE_PAGE);
            

            // A tap on the page outside the photo finishes the activity held by the application
            // instance.
            imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SylalinApplication.getInstance().getActivity().finish();
                }
            });
            ImageView img = (ImageView)imageLayout.findViewById(utan.android.melleMex.R.id.iv_pic);

            // A page built off wifi with no local file skipped its download, so it has no
            // drawable. Calling handlePage again with false forces the download now that the page
            // is actually shown.
            if (img.getDrawable()==null)
                handlePage(position, imageLayout,false);
        }

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
    
    @SuppressLint("NewApi")
    private void handlePage(final int position, View layout,final boolean fromInstantiateItem) {
        PhotoView imageView = (PhotoView) layout.findViewById(utan.android.melleMex.R.id.iv_pic);
        // The photo, gif and large views all start invisible. Nothing in this method makes them
        // visible again; that is left to the read or download step.
        imageView.setVisibility(View.INVISIBLE);
        RelativeLayout movieView = (RelativeLayout)layout.findViewById(R.id.rl_play);

        final TextView movieIv = (TextView)layout.findViewById(R.id.tv_play);
        
        LinearLayout llCommenScan = (LinearLayout)layout.findViewById(R.id.ll_commen_scan);
        final TextView mCommentNum = (TextView)layout.findViewById(R.id.tv_comment_num);
        final TextView mScanNum = (TextView)layout.findViewById(R.id.tv_scan_num);
        // The concrete entry type picks the overlay: a movie shows its counts and a play button, a
        // picture shows only its counts, and any other entry hides all three.
        final Entry data = mDatas.getEntries().get(position);
        imageView.setTag(data);
        imageView.setOnPhotoTapListener(mOnPhotoTapListener);
        if (data instanceof DynamicMovieData) {
            llCommenScan.setVisibility(View.VISIBLE);
            movieView.setVisibility(View.VISIBLE);
            movieIv.setVisibility(View.VISIBLE);
            DynamicMovieData movieData = (DynamicMovieData) data;

            
            mCommentNum.setText(String.valueOf(movieData.getReplies()));
            mScanNum.setText(String.valueOf(movieData.getClicks()));
            // The play tap sets the movie intent on the entry before notifying the listener, so
            // the listener sees which action to take. It does nothing when no listener was given.
            movieView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mSelectionListener != null) {
                        // Clicking play icon.
                        data.setIntent(new Intent("com.sylalin.app.intent.action.gotomovie"));
                        mSelectionListener.onSelectionChanged(data, true);
                    }
                }
            });

        } else if (data instanceof DynamicPicData) {
            llCommenScan.setVisibility(View.VISIBLE);
            DynamicPicData picData = (DynamicPicData) data;
            mCommentNum.setText(String.valueOf(picData.getReplies()));
            mScanNum.setText(String.valueOf(picData.getClicks()));
            movieView.setVisibility(View.GONE);
            movieIv.setVisibility(View.GONE);
        } else {
            llCommenScan.setVisibility(View.GONE);
            movieView.setVisibility(View.GONE);
            movieIv.setVisibility(View.GONE);
        }

        WebView gif = (WebView) layout.findViewById(R.id.gif);
        int color = layout.getContext().getResources().getColor(android.R.color.transparent);
        gif.setBackgroundColor(color);
        gif.setVisibility(View.INVISIBLE);

        WebView large = (WebView) layout.findViewById(R.id.large);
        large.setBackgroundColor(layout.getContext().getResources().getColor(android.R.color.transparent));
        large.setVisibility(View.INVISIBLE);
        large.setOverScrollMode(View.OVER_SCROLL_NEVER);
        
        final boolean thisDeviceHaveNavigationBar = Utility.doThisDeviceOwnNavigationBar(layout.getContext());
        
        if(thisDeviceHaveNavigationBar) {
        	// Pads the bottom of all three display views by 48 dp, converted to pixels, so the
        	// image clears the on-screen navigation bar.
        	imageView.setPadding(0, 0, 0, Utility.dip2px(NAVIGATION_BAR_HEIGHT_DP_UNIT));
        	gif.setPadding(0, 0, 0, Utility.dip2px(NAVIGATION_BAR_HEIGHT_DP_UNIT));
        	large.setPadding(0, 0, 0, Utility.dip2px(NAVIGATION_BAR_HEIGHT_DP_UNIT));
        } 

        final TextView wait = (TextView) layout.findViewById(R.id.wait);

        TextView readError = (TextView) layout.findViewById(R.id.error);

        // Assumes every entry implements Photoable; any other entry would throw ClassCastException
        // here.
        PhotoUtils.Photoable photoable = (PhotoUtils.Photoable) mDatas.getEntries().get(position);
        String photoAbsPath = FileManager.getFilePathFromUrl(photoable.getPhotoUrl(),FileManager.FileLocationMethod.picture_large);
        // Pages created ahead of time only download over wifi
        boolean shouldDownLoadPicture = !fromInstantiateItem || Utility.isWifi(layout.getContext());
        // The file is read directly only if it is readable, no task for this URL is in taskMap,
        // and TaskCache reports the URL finished, so a file still being written is not read.
        // Example: built off wifi with no file, fromInstantiateItem is true and isWifi false, so
        // shouldDownLoadPicture is false and neither branch runs.
        if(ImageUtility.isThisBitmapCanRead(photoAbsPath) && taskMap.get(photoable.getPhotoUrl())==null 
        		&& TaskCache.isThisUrlTaskFinished(photoable.getPhotoUrl())) {
        	wait.setVisibility(View.INVISIBLE);
            PhotoUtils.readPicture(imageView, gif, large, readError, photoable, photoAbsPath,mSelectionListener);
        } else if(shouldDownLoadPicture) {
        	CircleProgressView spinner = (CircleProgressView) layout.findViewById(mellemex.res.R.id.loading);
        	spinner.setVisibility(View.VISIBLE);
            // Only one task per URL. If the page is recreated while its download runs, the
            // existing task is given the new views instead of a second task being started.
            if(taskMap.get(photoable.getPhotoUrl()) == null) {
            	wait.setVisibility(View.VISIBLE);
                final PicSimpleBitmapWorkerTask task = new PicSimpleBitmapWorkerTask(imageView, gif,large,spinner,wait,readError, photoable,taskMap,mSelectionListener);
                // The task is put in the map before it runs, so a handlePage call made while it
                // runs takes the rebinding branch.
                taskMap.put(photoable.getPhotoUrl(), task);
                task.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
            } else {
            	final PicSimpleBitmapWorkerTask task = taskMap.get(photoable.getPhotoUrl());
            	task.setWidget(imageView, gif, large, spinner,wait,readError);
            }
        }
    }
}
