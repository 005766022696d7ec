/*
 * Row view for one offer group. setData keeps the group type and name from a NativeMyFavorableVo,
 * shows the name and count, and picks a background by type. Tapping anywhere on the row opens
 * NativeFavorableListActivity with that type and name as the "type" and "title" extras.
 */
package utan.android.melleMex.nativeShop.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import utan.android.melleMex.R;
import utan.android.melleMex.nativeShop.NativeMyFavorableVo;
import utan.android.melleMex.nativeShop.activitys.NativeFavorableListActivity;

public class NativeShopItem1 extends RelativeLayout implements View.OnClickListener {
    private TextView txt1;
    private TextView txt2;
    private String groupType;
    private String name;

    /**
     * XML-inflation constructor; the whole row is its own click target.
     */
    public NativeShopItem1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setData(NativeMyFavorableVo mNativeMyFavorableVo) {
        if (mNativeMyFavorableVo != null) {
            groupType = mNativeMyFavorableVo.type;
            // Concatenating with "" turns a null name into the text "null" rather than failing.
            name = mNativeMyFavorableVo.name + "";
            txt1.setText(name);
            txt2.setText(mNativeMyFavorableVo.count + "");
            // type must be non-null here. A type outside these four keeps whatever background the
            // view already had.
            if (groupType.equals("hadswap")) {
                setBackgroundResource(R.drawable.native_bg_t_bg3);
            } else if (groupType.equals("canswap")) {
                setBackgroundResource(R.drawable.native_bg_t_bg2);
            } else if (groupType.equals("hotswap")) {
                setBackgroundResource(R.drawable.native_bg_t_bg1);
            } else if (groupType.equals("followswap")) {
                setBackgroundResource(R.drawable.native_bg_t_bg4);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only after inflation finishes, so setData must not be called before
        // this method runs.
        txt1 = (TextView) findViewById(R.id.txt1);
        txt2 = (TextView) findViewById(R.id.txt2);
    }

    @Override
    public void onClick(View v) {
        // Before setData has run, both extras are null.
        getContext().startActivity(
                new Intent(getContext(), NativeFavorableListActivity.class).putExtra("type", groupType).putExtra(
                        "title", name));
    }

}
