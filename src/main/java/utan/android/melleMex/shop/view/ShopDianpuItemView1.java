/*
 * A header view for one shop category that keeps the category's name and id. setData shows the
 * name and stores both values. A tap opens ShopDianPuListActivity with "cid" and "title" extras.
 * txt1 is looked up in onFinishInflate, so setData works only after inflation.
 */
package utan.android.melleMex.shop.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import utan.android.melleMex.R;
import utan.android.melleMex.shop.activitys.ShopDianPuListActivity;

/**
 * Header of one shop category. Tapping it opens all shops of the category.
 */
public class ShopDianpuItemView1 extends LinearLayout implements View.OnClickListener {
    private TextView txt1;
    private String name;
    private String id;

    public ShopDianpuItemView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The whole header is the click target, not just the text.
        setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        txt1 = (TextView) findViewById(R.id.txt1);
    }

    public void setData(String name, String id) {
        this.name = name;
        this.id = id;
        txt1.setText(name);
    }

    @Override
    public void onClick(View v) {
        // Taps before setData has given an id do nothing.
        if (id != null) {
            getContext().startActivity(new Intent(getContext(), ShopDianPuListActivity.class)
                    .putExtra("cid", id).putExtra("title", name));
        }
    }
}
