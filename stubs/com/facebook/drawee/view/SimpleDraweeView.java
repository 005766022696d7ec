/*
 * Stands in for SimpleDraweeView of Fresco (com.facebook.drawee.view). Fresco is served only as
 * Android archives and its pipeline needs native code, so this is an ImageView (centre-cropped,
 * Fresco's default) whose uri or controller loads the picture through Universal Image Loader.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends ImageView {

    private final GenericDraweeHierarchy mHierarchy;

    public SimpleDraweeView(Context context) {
        this(context, null);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        mHierarchy = new GenericDraweeHierarchy(this);
    }

    public GenericDraweeHierarchy getHierarchy() {
        return mHierarchy;
    }

    @Override
    public void setImageURI(Uri uri) {
        setController(Fresco.newDraweeControllerBuilder().setUri(uri).build());
    }

    public void setController(DraweeController controller) {
        if (controller instanceof PipelineDraweeController) {
            ((PipelineDraweeController) controller).load(this, mHierarchy.getPlaceholderImage());
        }
    }
}
