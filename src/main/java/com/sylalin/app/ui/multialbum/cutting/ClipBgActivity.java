package com.sylalin.app.ui.multialbum.cutting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.sylalin.app.data.MultialbumData;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.ui.BaseActivity;
import com.sylalin.app.utils.ImageUtils;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.multialbum.ClipImageView;
import com.sylalin.app.widget.multialbum.ClipView;

import utan.android.melleMex.R;

/**
 * Crops a background picture. The image from the incoming MultialbumData is loaded into a
 * ClipImageView set to type 2, under a ClipView with the "bg" source type. The success button
 * first checks that a drawable has been loaded, then crops and saves the image and returns the
 * saved path with result code 5. Cancel and back only finish, without a result. A toast reports an
 * image that has not loaded yet or a save that failed, and the screen stays open in both cases.
 */
public class ClipBgActivity extends BaseActivity implements View.OnClickListener
{
    private ClipView mCvView;
    private ClipImageView mImageView;

    /**
     * Result code for setResult; the caller tells this screen's result apart by it.
     */
    private static final int FROM_CLIP_BG = 5;
    private MultialbumData mData;

    private Button mBtnClip, mBtnCancel;
    private ProgressBar mPbLoad;
    /**
     * Starts true and is recomputed on every success click from whether the image view has a
     * drawable yet.
     */
    private boolean isLoading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multialbum_clip_bg_image);
        mData = (MultialbumData) getIntent().getExtras()
                .getSerializable("com.sylalin.app.intent.extra.multialbum.data");
        initView();
    }

    private void initView()
    {
        mImageView = (ClipImageView) findViewById(utan.android.melleMex.R.id.civ_clip);
        mCvView = (ClipView) findViewById(utan.android.melleMex.R.id.cv_view);
        mCvView.setSourceType("bg");
        mBtnClip = (Button) findViewById(R.id.btn_success);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mImageView.setType(2);
        mPbLoad = (ProgressBar) findViewById(R.id.pb_load);

        setTopBarTitle(getString(R.string.account_avatar_move));

        ImageLoader.getInstance(this).displayPhoto(mImageView,
                mData.getImagePath());
        // The image view is made visible right away, before loading finishes, so a click can come
        // while getDrawable is still null.
        mImageView.setVisibility(View.VISIBLE);

        mBtnClip.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    /**
     * Back finishes directly, the same as the cancel button, so the caller gets no result.
     */
    @Override
    public void onBackPressed()
    {
        finish();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
        case R.id.btn_cancel:
            finish();
            break;
        case R.id.btn_success:

            // Blocks cropping while the image is still loading (no picture shown yet); the toast
            // leaves the screen open.
            isLoading = mImageView.getDrawable() == null;
            if (isLoading) {
                SylalinToast.toastShow(ClipBgActivity.this,
                        R.string.image_no_load_success);
                break;
            }
            String path;
            Bitmap bitmap = mImageView.clip();
            path = ImageUtils.saveMyBitmap(bitmap);
            // Save failed: the return acts like the break above, leaving the screen open after the
            // toast and setting no result.
            if (StringUtils.isEmpty(path)) {
                SylalinToast.toastShow(ClipBgActivity.this,
                        R.string.image_no_file);
                return;
            }
            Intent data = new Intent();
            data.putExtra("com.sylalin.app.intent.extra.multialbum.imagepath", path);
            setResult(FROM_CLIP_BG, data);
            finish();
            break;

        default:
            break;
        }
    }

}
