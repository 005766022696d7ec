/*
 * Backs a list of skills. Pages of Skills are appended with addData, and each row shows the
 * skill's mini picture, title and four vote counts. Tapping a row opens ShanchangDetail with the
 * skill id as an integer extra. getView inflates only when convertView is null and keeps a
 * ViewHolder in the row's tag, so recycled rows skip the view lookups but are rebound every time.
 */
package utan.android.melleMex.person.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import utan.android.melleMex.R;
import utan.android.melleMex.ShanchangDetail;
import utan.android.melleMex.person.model.thesis.Skills;

public class ThesisAdapter extends BaseAdapter {

    private Context mContext;

    private DisplayImageOptions options;

    /**
     * Backing list, changed in place by addData and clearAdapter. getData returns this same list,
     * so a caller that changes it must call notifyDataSetChanged itself.
     */
    private ArrayList<Skills> skills;

    class ViewHolder {
        ImageView avatar_TagSkill;
        TextView title_TagSkill, applaud_TagSkill, endorse_TagSkill, neutral_TagSkill, oppose_TagSkill;
        RelativeLayout layout_skill;

        public ViewHolder(View convertView) {

            layout_skill = (RelativeLayout) convertView.findViewById(R.id.layout_skill);
            avatar_TagSkill = (ImageView) convertView.findViewById(R.id.Avatar_TagSkill);
            title_TagSkill = (TextView) convertView.findViewById(R.id.Title_TagSkill);
            applaud_TagSkill = (TextView) convertView.findViewById(R.id.Applaud_TagSkill);
            endorse_TagSkill = (TextView) convertView.findViewById(R.id.Endorse_TagSkill);
            neutral_TagSkill = (TextView) convertView.findViewById(R.id.Neutral_TagSkill);
            oppose_TagSkill = (TextView) convertView.findViewById(R.id.Oppose_TagSkill);
        }

        /**
         * Sets every view and replaces the click listener, so a recycled row opens the skill it
         * currently shows.
         */
        public void setData(final Skills skills) {
            ImageLoader.getInstance().displayImage(skills.getMinipic(),avatar_TagSkill,options);
            title_TagSkill.setText(skills.getTitle());
             applaud_TagSkill.setText(skills.getLove_cnt());
             endorse_TagSkill.setText(skills.getLike_cnt());
             neutral_TagSkill.setText(skills.getGeneric_cnt());
             oppose_TagSkill.setText(skills.getDislike_cnt());

            layout_skill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // Integer.parseInt throws NumberFormatException on the tap when the id is null
                    // or not numeric.
                    intent.putExtra("com.sylalin.app.intent.extra.skillid",Integer.parseInt(skills.getId()) );
                    intent.setClass(mContext, ShanchangDetail.class);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    public ThesisAdapter(Context context) {
        skills = new ArrayList<>();
        mContext = context;


        // Options shared by every row: the default drawable shows while an image loads and when
        // the URI is empty, and images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.shanchangdefault)
                .showImageForEmptyUri(R.drawable.shanchangdefault).cacheInMemory().cacheOnDisc().build();

    }

    public void addData(ArrayList<Skills> skillsTemp) {
        skills.addAll(skillsTemp);
        this.notifyDataSetChanged();
    }

    public ArrayList<Skills> getData() {
        return skills;
    }

    public void clearAdapter() {
        skills.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Returns the last item's id as the paging cursor: skills with ids 30, 21 give "21", and an
     * empty list gives "0".
     */
    public String getMaxOffsetId() {
        return (skills.size() > 0 ? skills.get(skills.size() - 1).getId() : "0");
    }

    @Override
    public int getCount() {
        return skills.size();
    }

    @Override
    public Skills getItem(int position) {
        return skills.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Skills skills = getItem(position);

        // A view is inflated only for a brand-new row. A recycled view keeps its tagged holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tagskillitem, null);
        }

        // bind on every call so recycled rows show the current item
        if (skills != null) {
            ViewHolder holder = getViewHolder(convertView);
            holder.setData(skills);
        }

        return convertView;
    }

    public ViewHolder getViewHolder(View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            // Storing the holder in the tag lets later binds of this view skip the findViewById
            // calls.
            convertView.setTag(holder);
        }
        return holder;
    }
}
