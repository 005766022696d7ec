/*
 * Backs a list of one user's expert answers. Pages of Data are appended with addData, and each row
 * shows that user's avatar with the item's title and content. Tapping a row opens
 * InvitationDetailActivity with the thread id. An unread marker appears only when the listed user
 * is the signed-in user and the item's is_icon is "1", and tapping a row whose marker is visible
 * sets is_icon to "0" and refreshes the list. setUserId must run before rows are bound, because
 * setData calls equals on userid.
 */
package utan.android.melleMex.person.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylalin.app.push.PsPushUserData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import com.sylalin.app.ui.tabutan.InvitationDetailActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.person.model.answer.Data;
import utan.android.melleMex.util.StringUtils;

public class ExpertAnswerAdapter extends BaseAdapter {

    private Context mContext;

    private DisplayImageOptions options;

    private ArrayList<Data> datas;

    /**
     * userid and avater come from setUserId, and currentUserid is read once in the constructor.
     */
    private String userid, currentUserid, avater;

    class ViewHolder {
        ImageView iv_avater, iv_is_no_raed;
        TextView txt_title, txt_content;

        public ViewHolder(View convertView) {
            iv_avater = (ImageView) convertView.findViewById(R.id.iv_avater);
            iv_is_no_raed = (ImageView) convertView.findViewById(R.id.iv_is_no_raed);
            txt_title = (TextView) convertView.findViewById(R.id.txt_title);
            txt_content = (TextView) convertView.findViewById(R.id.txt_content);
        }

        public void setData(Data data, int position) {

            final String is_icon = data.getIs_icon();
            // Every row shows the same avatar, the one given to setUserId, not a per-item image.
            ImageLoader.getInstance().displayImage(avater, iv_avater, options);
            if (userid.equals(currentUserid)) {
                if (!StringUtils.isEmpty(is_icon) && is_icon.equals("1")) {
                    iv_is_no_raed.setVisibility(View.VISIBLE);
                } else {
                    iv_is_no_raed.setVisibility(View.GONE);
                }
            } else {
                iv_is_no_raed.setVisibility(View.GONE);
            }

            txt_title.setText(data.getQa_title());
            txt_content.setText(data.getContent());
            // Each text view gets its own listener, which captures the position, the marker view
            // and the thread id at bind time.
            txt_title.setOnClickListener(new MyOnclickListener(position, iv_is_no_raed, data.getThread_id()));
            txt_content.setOnClickListener(new MyOnclickListener(position, iv_is_no_raed, data.getThread_id()));
        }
    }

    public ExpertAnswerAdapter(Context context) {
        datas = new ArrayList<Data>();
        mContext = context;

        currentUserid = PsPushUserData.getUserId(context);

        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.shanchangdefault)
                .showImageForEmptyUri(R.drawable.shanchangdefault).cacheInMemory().cacheOnDisc().build();

    }

    public void setUserId(String userid, String avater) {
        this.userid = userid;
        this.avater = avater;
    }

    public void addData(ArrayList<Data> datasTemp) {
        datas.addAll(datasTemp);
        this.notifyDataSetChanged();
    }

    public ArrayList<Data> getData() {
        return datas;
    }

    public void clearAdapter() {
        datas.clear();
        this.notifyDataSetChanged();
    }

    public String getMaxOffsetId() {
        // Returns the last item's id as the next paging cursor: items with ids 12, 9, 5 give "5",
        // and an empty list gives "0".
        return (datas.size() > 0 ? datas.get(datas.size() - 1).getId() : "0");
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Data getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Data data = getItem(position);

        // A new row is inflated on each call and convertView is ignored. No tag is ever set on it,
        // so getViewHolder always builds a fresh holder.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_about_expert_answer, null);
        ViewHolder holder = getViewHolder(view);
        if (data != null) {
            holder.setData(data, position);
        }
        return view;
    }

    public ViewHolder getViewHolder(View convertView) {
        // Returns a holder already stored as the tag if there is one. This method does not store a
        // new holder itself.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
        }
        return holder;
    }

    /**
     * Clears the unread flag on the item, so the refresh triggered here rebinds the row with its
     * marker hidden.
     */
    public void changReadStatus(int position) {
        getItem(position).setIs_icon("0");
        this.notifyDataSetChanged();
    }

    class MyOnclickListener implements View.OnClickListener {

        private int position;
        private ImageView imageView;
        private String id;

        public MyOnclickListener(int position, ImageView imageView, String id) {
            this.position = position;
            this.imageView = imageView;
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            // Only a row whose marker is visible has its read status changed. The detail screen
            // opens in every case.
            if (imageView.getVisibility() == View.VISIBLE) {
                changReadStatus(position);
            }
            Intent todetail = new Intent();
            todetail.setClass(mContext, InvitationDetailActivity.class);
            todetail.putExtra("id", id);
            mContext.startActivity(todetail);
        }
    }

}
