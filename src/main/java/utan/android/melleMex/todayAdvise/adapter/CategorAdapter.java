/*
 * Backs an expandable list in which each QuestionCate is a group, shown as a header row with its
 * title and expand state, and each entry of its skills list is a child row showing text and an
 * image loaded through the ImageLoader singleton. Data only grows through appendData. Both row
 * kinds reuse convertView with a holder kept in its tag. Binding each child row also records a
 * trace through SharedPreference.
 */
package utan.android.melleMex.todayAdvise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylalin.app.dao.SharedPreference;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import utan.android.melleMex.R;
import utan.android.melleMex.todayAdvise.vo.QuestionCate;
import utan.android.melleMex.todayAdvise.vo.QuestionItem;

public class CategorAdapter extends BaseExpandableListAdapter {
	/**
	 * Groups in display order; the positions passed to every getter index straight into this list
	 * and into its skills lists.
	 */
	private List<QuestionCate> mlistQuestionCate = new ArrayList<QuestionCate>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater mLayoutInflater;
	private Context mContext;

	private DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类

	public CategorAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		// One placeholder covers both loading and empty URLs, with memory and disk caching; every
		// child row's holder shares these options.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.shanchangdefault)
				.showImageForEmptyUri(R.drawable.shanchangdefault)
				.cacheInMemory().cacheOnDisc().build();// 创建配置过得DisplayImageOption对象
	}

	@Override
	public int getGroupCount() {
		return mlistQuestionCate.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Assumes each group's skills list is non-null; a null list would throw here.
		return mlistQuestionCate.get(groupPosition).skills.size();
	}

	@Override
	public QuestionCate getGroup(int groupPosition) {
		return mlistQuestionCate.get(groupPosition);
	}

	@Override
	public QuestionItem getChild(int groupPosition, int childPosition) {
		return mlistQuestionCate.get(groupPosition).skills.get(childPosition);
	}

	/**
	 * All groups and children report id 0, and hasStableIds returns false, so the ids carry no
	 * identity.
	 */
	@Override
	public long getGroupId(int groupPosition) {

		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return 0;
	}

	@Override
	public boolean hasStableIds() {

		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A holder is created only when a fresh row is inflated; recycled rows reuse the one
		// already stored in the tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.today_advise_expan_group, null);
			ViewHolderModelGroup mViewHolderModelGroup = new ViewHolderModelGroup(
					convertView);
			convertView.setTag(mViewHolderModelGroup);
		}
		ViewHolderModelGroup mViewHolderModelGroup = (ViewHolderModelGroup) convertView
				.getTag();
		mViewHolderModelGroup.setValue(getGroup(groupPosition).title, isExpanded);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.today_advise_expan_child, null);
			ViewHolderModelChild mViewHolderModelChild = new ViewHolderModelChild(
					convertView);
			convertView.setTag(mViewHolderModelChild);
		}
		ViewHolderModelChild mViewHolderModelChild = (ViewHolderModelChild) convertView
				.getTag();
		mViewHolderModelChild.setValue(getChild(groupPosition, childPosition));
		// This runs on every child bind, recycled rows included, so scrolling back over a child
		// records it again; the value passed is the group position, not the child position.
		SharedPreference.getInstance(mContext).recordTrace(3,
				this.getClass().getName(), String.valueOf(groupPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	/**
	 * Adds after the existing groups without clearing them, so passing the same list twice shows
	 * its groups twice.
	 */
	public void appendData(List<QuestionCate> mmlistQuestionCate) {
		this.mlistQuestionCate.addAll(mmlistQuestionCate);
	}

	/**
	 * Not static, so setValue can use the outer imageLoader and options.
	 */
	class ViewHolderModelChild {
		private TextView contentTxt;
		private ImageView contentImg;

		public ViewHolderModelChild(View mview) {
			contentTxt = (TextView) mview.findViewById(R.id.expan_child_txt);
			contentImg = (ImageView) mview.findViewById(R.id.expan_child_img);
		}

		public void setValue(QuestionItem mQuestionItem) {
			contentTxt.setText(mQuestionItem.content);
			imageLoader.displayImage(mQuestionItem.picUrl, contentImg, options);
		}

	}

	class ViewHolderModelGroup {
		private ImageView arrows;
		private TextView titleTxt;

		public ViewHolderModelGroup(View mview) {
			titleTxt = (TextView) mview.findViewById(R.id.expan_group_id);
			arrows = (ImageView) mview.findViewById(R.id.expan_group_arrows);
		}

		public void setValue(String title, Boolean isExpanded) {
			titleTxt.setText(title);
			// Chooses the arrow by state: top_baby_input when expanded, top_baby_input_r when
			// collapsed.
			if (isExpanded) {
				arrows.setImageResource(R.drawable.top_baby_input);
			} else {
				arrows.setImageResource(R.drawable.top_baby_input_r);
			}
		}

	}

}
