/*
 * Stands in for PauseOnScrollListener of xUtils (com.lidroid.xutils), which no registry serves:
 * pauses BitmapUtils' loading while a list scrolls, handed on to Universal Image Loader's own
 * listener (BitmapUtils loads through that loader).
 */
package com.lidroid.xutils.bitmap;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PauseOnScrollListener extends com.nostra13.universalimageloader.core.listener.PauseOnScrollListener {

    public PauseOnScrollListener(BitmapUtils bitmapUtils, boolean pauseOnScroll, boolean pauseOnFling) {
        super(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
    }
}
