package com.sylalin.app.widget.doubleClick;

import android.view.View;

/**
 * 双击监听事件
 */
public interface OnDoubleClickListener {

    /**
     * 双击事件
     */
    void onDoubleClick(View v);

}
