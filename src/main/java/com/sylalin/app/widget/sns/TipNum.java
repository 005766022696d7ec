package com.sylalin.app.widget.sns;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class TipNum extends TextView {

    public TipNum(Context context) {
        super(context);
    }

    public TipNum(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The text must parse as a whole int, or this throws. For example 250 shows "100+".
        int num = Integer.parseInt(text.toString());
        if (num >= 100) {
            text = "100+";
        } else if (num == 0) {
            // Zero hides the badge, but no other value here makes it visible again.
            setVisibility(View.GONE);
        }
        super.setText(text, type);
    }
}
