/*
 * Single-method callback that receives an image view together with a bitmap for it.
 */
package com.sylalin.app.ui.multialbum;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
    public void resultImgCall(ImageView imageView, Bitmap bitmap);

}
