/*
 * Stands in for BaseBitmapDataSubscriber of Fresco (com.facebook.imagepipeline.datasource):
 * Fresco is served only as Android archives that need native code. Hands the loaded Bitmap to
 * onNewResultImpl, then closes its reference.
 */
package com.facebook.imagepipeline.datasource;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

public abstract class BaseBitmapDataSubscriber implements DataSubscriber<CloseableReference<CloseableImage>> {

    @Override
    public void onNewResult(DataSource<CloseableReference<CloseableImage>> dataSource) {
        CloseableReference<CloseableImage> reference = dataSource.getResult();
        try {
            CloseableImage image = reference != null ? reference.get() : null;
            onNewResultImpl(image != null ? image.getUnderlyingBitmap() : null);
        } finally {
            if (reference != null) {
                reference.close();
            }
        }
    }

    @Override
    public void onFailure(DataSource<CloseableReference<CloseableImage>> dataSource) {
        onFailureImpl(dataSource);
    }

    protected abstract void onNewResultImpl(Bitmap bitmap);

    protected abstract void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource);
}
