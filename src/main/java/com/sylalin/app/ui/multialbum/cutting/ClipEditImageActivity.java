package com.sylalin.app.ui.multialbum.cutting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.sylalin.app.data.MultialbumData;
import com.sylalin.app.ui.BaseActivity;
import com.sylalin.app.utils.ImageUtils;
import com.sylalin.app.utils.Utility;
import com.sylalin.app.widget.multialbum.ClipImageView;
import com.sylalin.app.widget.multialbum.ClipView;

import utan.android.melleMex.R;

/**
 * Crops an image in a shape chosen with buttons: the original proportion (type 0) or a wide frame
 * (type 1), with rotation also available. The bitmap is decoded from the path in the incoming
 * MultialbumData. After each type change, the ClipView overlay's source type is kept in step with
 * the image view. On success, the cropped bitmap is saved under a "clip/" name taken from the
 * source file name and returned inside a new MultialbumData with result code 3. onDestroy recycles
 * the image view.
 */
public class ClipEditImageActivity extends BaseActivity
{
    private ClipView mClipView;
    private ClipImageView mClipImageView;
    private MultialbumData mData;
    /**
     * Decoded source bitmap shown in mClipImageView; it is released through the recycleView call
     * in onDestroy.
     */
    private Bitmap mBitmap;

    private static final int PICK_FROM_CUT = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multialbum_clip_edit_image);
        mData = (MultialbumData) getIntent().getExtras()
                .getSerializable("com.sylalin.app.intent.extra.multialbum.data");
        initView();
    }

    private void initView()
    {
        mClipImageView = (ClipImageView) findViewById(utan.android.melleMex.R.id.civ_clip);
        mClipView = (ClipView) findViewById(utan.android.melleMex.R.id.cv_view);
        // Only later crops, where the data's first flag is false, get setWideHeight(5) before the
        // bitmap is shown.
        if (!mData.isFirst()) {
            mClipImageView.setWideHeight(5);
        }
        mBitmap = ImageUtils.getBitmapWithPath(mData.getImagePath());
        mClipImageView.setImageBitmap(mBitmap);
        // The overlay takes its type from the image view, so both start in the same mode.
        mClipView.setSourceType(mClipImageView.getSourceType());

        findViewById(R.id.btn_original).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_wide).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_rotation).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_cancel).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_success).setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v)
        {
            switch (v.getId()) {
            case R.id.btn_original:
                mClipImageView.setType(0);
                // After a type change, the overlay is given the new type and redrawn, then
                // checkAndDisplayMatrix reapplies the image matrix for the new frame.
                mClipView.setSourceType(mClipImageView.getSourceType());
                mClipView.invalidate();
                mClipImageView.checkAndDisplayMatrix();
                break;
            case R.id.btn_wide:
                mClipImageView.setType(1);
                mClipView.setSourceType("wide");
                mClipView.invalidate();
                mClipImageView.checkAndDisplayMatrix();
                break;
            case R.id.btn_rotation:
                mClipImageView.bitmapRotate();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_success:
                Intent data = new Intent();
                MultialbumData muData = new MultialbumData();
                String str = mData.getImagePath();
                // Keeps only the file name: "/dir/a.jpg" becomes "a.jpg" and then "clip/a.jpg"; a
                // path with no slash gives lastIndexOf -1 and is kept whole.
                str = str.substring(str.lastIndexOf("/") + 1);
                str = "clip/" + str;

                muData.setImagePath(ImageUtils.saveBitmap(mClipImageView.clip(),
                        str));
                // The caller reads the new path from the same data key it used to start this
                // screen.
                data.putExtra("com.sylalin.app.intent.extra.multialbum.data", muData);
                setResult(PICK_FROM_CUT, data);
                finish();
            // The success case has no break and falls into default, which only breaks.
            default:
                break;
            }
        }
    };

    @Override
    protected void onDestroy()
    {
        // Recycles the image view's content before the activity's own teardown.
        Utility.recycleView(mClipImageView, true);
        super.onDestroy();
    }

}
