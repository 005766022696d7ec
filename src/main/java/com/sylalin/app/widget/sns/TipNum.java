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
        // Text that parses as a whole int is shown as a count; other text is shown as is. For example 250 shows "100+".
        int num;
        try {
            num = Integer.parseInt(text.toString());
        } catch (NumberFormatException e) {
            super.setText(text, type);
            return;
        }
        setVisibility(View.VISIBLE);
        if (num >= 100) {
            text = "100+";
        } else if (num == 0) {
            // Zero hides the badge; any other value makes it visible again.
            setVisibility(View.GONE);
        }
        super.setText(text, type);
    }
}
