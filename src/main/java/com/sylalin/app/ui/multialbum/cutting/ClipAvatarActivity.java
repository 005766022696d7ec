/*
 * Lets the user crop a picture for an avatar. onCreate reads a serialized MultialbumData from the
 * launching intent, and initView shows its image in a ClipImageView under a ClipView, both set to
 * the "avatar" source type. The clip button crops the image, saves it, and returns the saved
 * file's path with result code 4 before finishing. If saving gives an empty path, the screen stays
 * open and no result is set.
 */
package com.sylalin.app.ui.multialbum.cutting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.sylalin.app.data.MultialbumData;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.ui.BaseActivity;
import com.sylalin.app.utils.ImageUtils;
import com.sylalin.app.widget.multialbum.ClipImageView;
import com.sylalin.app.widget.multialbum.ClipView;
import utan.android.melleMex.R;

public class ClipAvatarActivity extends BaseActivity implements View.OnClickListener
{
    private Button mBtnClip;
    private ClipView mCvView;
    private ClipImageView mImageView;

    /**
     * Result code passed to setResult, so the caller can recognise a result from this screen.
     */
    private static final int FROM_CLIP = 4;
    private MultialbumData mData;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multialbum_clip_avatar);
        // Expects the extras to exist and to hold the data under this key; if they don't, this
        // line throws.
        mData = (MultialbumData) getIntent().getExtras()
                .getSerializable("com.sylalin.app.intent.extra.multialbum.data");
        initView();
    }

    private void initView()
    {
        mImageView = (ClipImageView) findViewById(R.id.civ_clip);
        mCvView = (ClipView) findViewById(R.id.cv_view);
        mCvView.setSourceType("avatar");
        mBtnClip = (Button) findViewById(R.id.btn_clip);

        mImageView.setSourceType("avatar");
        
        // The title string is fixed here and does not depend on the incoming data.
        setTopBarTitle(getString(utan.android.melleMex.R.string.account_avatar_move));
        
        ImageLoader.getInstance(this).displayPhoto(mImageView, mData.getImagePath());

        mBtnClip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
        case R.id.btn_clip:
            String path;
            Bitmap bitmap = mImageView.clip();
            path = ImageUtils.saveMyBitmap(bitmap);
            // An empty or null path means saving did not produce a file; the break leaves the
            // activity open without a result.
            if (TextUtils.isEmpty(path)) {
                break;
            }
            Intent data = new Intent();
            data.putExtra("com.sylalin.app.intent.extra.multialbum.imagepath", path);
            setResult(FROM_CLIP, data);
            finish();
            break;

        default:
            break;
        }
    }

}
