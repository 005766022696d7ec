/*
 * Shows one media item from a user's center, either a movie played in a tab view or a large
 * picture with a loading indicator. The item arrives as a serialized Entry extra, and setData
 * picks the path by its runtime type. A ThreadDetailData plays at once. A DynamicMovieData first
 * shows its reply and click counts, then fetches the thread detail through BangManager before
 * playing. A DynamicPicData hides the movie tab view and loads its big picture. playMovie is the
 * shared end of both movie paths.
 */
package com.sylalin.app.ui.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.BangManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.DynamicMovieData;
import com.sylalin.app.data.DynamicPicData;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ThreadDetailData;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.TabView;
import com.sylalin.app.widget.XButton;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.movie.photosActivity;
import utan.android.melleMex.movie.widgets.MovieView;

public class PersonalMediaShowActivity extends BaseActivity implements View.OnClickListener
{
    public static final int DETAIL_NORMAL = 0;
    /**
     * Key under which the movie layout is added to mTabContentPic and later looked up and shown.
     */
    public static final int DETAIL_MOVIE = 20;

    private XButton mBack;
    private TabView<Integer> mTabContentPic;
    private ImageView mPic;
    
    private TextView mCommentNum;
    private TextView mScanNum;
    private Entry mData;
    private DynamicMovieData mDynamicMovieData;
    private DynamicPicData mDynamicPicData;

    private MovieView mMovieView;
    private ImageView mPlaySwitch;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center_movie_detail);
        
        // Views are bound before setData runs, because every branch of setData writes to them.
        initView();
        
        this.mData = (Entry) getIntent().getExtras().getSerializable("com.sylalin.app.intent.extra.entry");
        setData(mData);
    }
    
    private void initView()
    {
        mBack = (XButton) findViewById(mellemex.res.R.id.btn_back);
        mBack.setOnClickListener(this);
        mPic = (ImageView) findViewById(R.id.img_pic);
        
        mTabContentPic = (TabView<Integer>) findViewById(R.id.tab_content_pic);

        LayoutInflater inflater = (LayoutInflater) this.getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        // The inflated movie layout is registered as a tab under DETAIL_MOVIE. playMovie fetches
        // it back with the same key and casts it to MovieView.
        mTabContentPic.addTab(DETAIL_MOVIE, inflater.inflate(R.layout.square_details_tabview_movie, null));
        
        mPlaySwitch = (ImageView) findViewById(R.id.iv_movie_play);

        mCommentNum = (TextView) findViewById(R.id.tv_comment_num);
        mScanNum = (TextView) findViewById(R.id.tv_scan_num);

        mProgressBar = (ProgressBar) findViewById(R.id.pb_loading);
    }
    
    private void setData(Entry data)
    {
        // A null Entry, or any other Entry type, matches no branch because instanceof is false for
        // null, so the screen stays as laid out.
        if (data instanceof ThreadDetailData)
        {
            playMovie((ThreadDetailData) data);
        }else if (data instanceof DynamicMovieData){
            mDynamicMovieData = (DynamicMovieData) data;
            // Prefixing "" turns the count into text, so setText never treats a number as a string
            // resource id.
            mCommentNum.setText("" + mDynamicMovieData.getReplies());
            mScanNum.setText("" + mDynamicMovieData.getClicks());
            getMovieData(mDynamicMovieData.getThreadId());
        } else if (data instanceof DynamicPicData)
        {
            mDynamicPicData = (DynamicPicData) data;
            mCommentNum.setText("" + mDynamicPicData.getReplies());
            mScanNum.setText("" + mDynamicPicData.getClicks());
            mTabContentPic.setVisibility(View.GONE);
            // With no big picture URL, the progress bar is never shown and the image view keeps
            // its layout content.
            if (!StringUtils.isEmpty(mDynamicPicData.getBigPic()))
            {
                mProgressBar.setVisibility(View.VISIBLE);
                mPic.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // A thread id of 0 makes the tap do nothing. Any other id opens that
                        // thread's detail.
                        if (mDynamicPicData.getThreadId() != 0)
                            SylalinApplication.getInstance().gotoSnsDetail(String.valueOf(mDynamicPicData.getThreadId()));
                    }
                });
            
                ImageLoader.getInstance(this).display(mPic, mDynamicPicData.getBigPic(), new BitmapLoadCallBack<View>()
                {
                    
                    @Override
                    public void onLoadFailed(View container, String uri, Drawable drawable)
                    {
                        
                    }
                    
                    @Override
                    public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                            BitmapLoadFrom from)
                    {
                        // The bar hides on completion whether or not a bitmap came back. A null
                        // bitmap leaves the image unchanged.
                        mProgressBar.setVisibility(View.GONE);
                        if (null != bitmap)
                        {
                            mPic.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }
    }

    private void getMovieData(int thread_id)
    {
        // The loading state started here ends first thing in the callback, on success and failure
        // alike.
        showLoading();
        BangManager.getSquareDetail(this, thread_id, new RequestListener()
        {
            
            @Override
            public void onResult(int isSuccess, Object data)
            {
                dismissLoading();
                // Result code 0 is treated as success, with data as the detail. Any other code
                // treats data as a message string for the toast. A success whose data is not a
                // ThreadDetailData plays nothing.
                if (isSuccess == 0)
                {
                    if (null != data && data instanceof ThreadDetailData)
                         playMovie((ThreadDetailData) data);
                }else{
                    SylalinToast.toastShow(PersonalMediaShowActivity.this, (String) data);
                }
                
            }
        });
    }
    
    private void playMovie(ThreadDetailData mDetailData)
    {
        // Looks up the view registered under DETAIL_MOVIE in initView, so initView must have run
        // first.
        mMovieView = (MovieView) mTabContentPic.getView(DETAIL_MOVIE);
        // The music id is turned into text by the "" prefix before it is passed to populate.
        mMovieView.populate(this, mDetailData.getMovieContent(), "" + mDetailData.getMusicId());
        // The movie's "make now" button: one's own movie, after the log-in, as a thread's movie does
        mMovieView.setOnMakeClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (PsPushUserData.getStatus(PersonalMediaShowActivity.this) == PsPushUserData.YURONGUSER_ONLINE)
                    startActivity(new Intent(PersonalMediaShowActivity.this, photosActivity.class));
                else
                    SylalinApplication.getInstance().gotoLogin(null);
            }
        });
        mProgressBar.setVisibility(View.GONE);
        mTabContentPic.showTab(DETAIL_MOVIE);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case mellemex.res.R.id.btn_back:
                PersonalMediaShowActivity.this.finish();
                break;
            default:
                break;
        }
    }

    
}
