package utan.android.melleMex.nativeShop.adapter;

import android.widget.ListView;

/**
 * Offers of the hot and by-type tabs: FavorableAdapter rows marked as hot offers.
 */
public class HotAdapter extends FavorableAdapter {

    public HotAdapter(ListView mListView) {
        super(mListView, "hotswap");
    }
}
