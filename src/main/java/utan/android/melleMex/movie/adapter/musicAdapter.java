/*
 * Binds music entries to list rows. Each row shows the track title next to a default music icon
 * and keeps a second icon hidden. Rows are inflated against the parent without attaching them and
 * are reused through a holder stored in the view's tag.
 */
package utan.android.melleMex.movie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import utan.android.melleMex.R;
import utan.android.melleMex.common.adapter.CommonAdapter;
import utan.android.melleMex.movie.entity.musicEntity;

/**  
 * Description:音乐列表适配器
 **/
public class musicAdapter extends CommonAdapter<musicEntity>{
    private Context mContext;
    /**
     * Holds the entry bound most recently by getView and is overwritten on every call.
     */
    private musicEntity itemMusic;
    private final static String   TAG = "musicAdapter";
    /**
     * getView inflates rows with mContext, and each constructor assigns it.
     */
    public musicAdapter(Context context) {
        super();
        this.mContext = context;
    }
    
    /**
     * 构造函数
     * @param context
     * @param layoutId 一个itemview的xml ID
     */
    public musicAdapter(Context context,int layoutId) {
        // Also passes the layout id to the base adapter, but getView here still inflates its own
        // fixed row layout.
        super(context,layoutId);
        this.mContext = context;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            // Passing parent with attachToRoot false lets the row take layout parameters from the
            // list without being added to it twice.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.movies_music_listview_item, parent, false); 
            holder = new ViewHolder();
            holder.img_select =(ImageView) convertView.findViewById(R.id.img_music_select);
            holder.img_check =(ImageView) convertView.findViewById(R.id.img_drag);
            holder.tv_title=(TextView) convertView.findViewById(R.id.tv_music_title);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        if (holder != null) {
            itemMusic = getItem(position);
            // Every bind resets both icons, so a recycled row never keeps the icon or visibility
            // it had for an earlier entry.
            holder.img_select.setImageResource(R.drawable.movie_music_default);
            holder.tv_title.setText(itemMusic.get_title());
            holder.img_check.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
    public class ViewHolder {
        public ImageView img_select;
        public ImageView img_check;
        public TextView tv_title;
    }
  
}
