/*
 * Renders a list of favourite goods, one row per MyAccountFavouriteVo held by CommonAdapter. A row
 * is inflated only when the list offers no recycled view, and the HolderModel built at that moment
 * finds the image, name and price views once and stores itself as the row's tag. Each getView
 * call, for a new or a recycled row, reads that holder back from the tag and fills it from the
 * item at the position. Pictures go through the image loader with one shared set of display
 * options.
 */
package utan.android.melleMex.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import utan.android.melleMex.R;
import utan.android.melleMex.common.adapter.CommonAdapter;
import utan.android.melleMex.shop.vo.MyAccountFavouriteVo;

public class MyaccountFavouriteAdapter extends CommonAdapter<MyAccountFavouriteVo> {


    /**
     * Shared by every row: a placeholder drawable while loading and for an empty URI, with images
     * cached in memory and on disc.
     */
    private DisplayImageOptions options;



    private LayoutInflater mLayoutInflater;

    public MyaccountFavouriteAdapter(Context mContext) {
        super();
        mLayoutInflater=LayoutInflater.from(mContext);
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.shanchangdefault)
                .showImageForEmptyUri(R.drawable.shanchangdefault)
                .cacheInMemory()
                .cacheOnDisc().build();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            // Inflated without a parent, so the inflater applies no layout parameters from the
            // list to the row's root.
            convertView = mLayoutInflater.inflate(R.layout.my_account_favourite_items,null);
            // The constructor tags convertView with the holder, which the getTag cast on the next
            // line relies on.
            HolderModel mHolderModel=new HolderModel(convertView);
        }
        final HolderModel mHolderModel=(HolderModel)convertView.getTag();
        mHolderModel.setValue(getItem(position));
        return convertView;
    }


    class HolderModel{

        public ListView mylist;
        public ArrayList<HashMap<String,Object>> listitem;
        public TextView Itemtitle;

        public ImageView Itemimage;
        public TextView GoodName;
        public TextView GoodPrice;


        /**
         * Must run once per inflated row and before any getTag read, because the setTag at its end
         * is what links the holder to the view.
         */
        public HolderModel(View mView){

            Itemimage=(ImageView) mView.findViewById(R.id.my_account_favourite_goods_img);
            GoodName=(TextView) mView.findViewById(R.id.my_account_favourite_goods_name);
            GoodPrice=(TextView)mView.findViewById(R.id.my_account_favourite_goods_price);
            mView.setTag(this);
        }
        public void setValue(final MyAccountFavouriteVo myAccountFavouriteVo){
            // A null or empty pic shows the default image; the name and price are still set.
            if(myAccountFavouriteVo.pic!= null&&!myAccountFavouriteVo.pic.equals("") ){
                ImageLoader.getInstance().displayImage(myAccountFavouriteVo.pic, Itemimage, options);
            }else{
                ImageLoader.getInstance().displayImage(null, Itemimage, options);
            }
            GoodName.setText( myAccountFavouriteVo.name);
            GoodPrice.setText(myAccountFavouriteVo.price);

        }
    }
}
