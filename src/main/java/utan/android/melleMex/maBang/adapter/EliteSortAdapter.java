/*
 * Renders each EliteSort as a row with a category icon and up to three Elite entries. Items come
 * from CommonAdapter; only getView is overridden. getView inflates elite_item once per recycled
 * row, keeps its views in an inner holder stored as the tag, and passes the item to the holder's
 * setvalue. setvalue first resets every text and image to blank or the default drawable, then
 * fills slots from the first three elites. imageViewtype decides whether the first elite is shown
 * as text only or as a picture with a caption.
 */
package utan.android.melleMex.maBang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import utan.android.melleMex.R;
import utan.android.melleMex.common.adapter.CommonAdapter;
import utan.android.melleMex.maBang.vo.Elite;
import utan.android.melleMex.maBang.vo.EliteSort;

public class EliteSortAdapter extends CommonAdapter<EliteSort> {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater mLayoutInflater;
	private DisplayImageOptions options;

	public EliteSortAdapter(Context mContext) {
		mLayoutInflater = LayoutInflater.from(mContext);
		// The default drawable shows while an image loads and when its URL is empty; loaded images
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.shanchangdefault)
				.showImageForEmptyUri(R.drawable.shanchangdefault)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.elite_item, null);
			ViewHolderModel mViewHolderModel = new ViewHolderModel();
			mViewHolderModel.txt1 = (TextView) convertView
					.findViewById(R.id.txt1);
			mViewHolderModel.txt1_1 = (TextView) convertView
			.findViewById(R.id.txt1_1);
			mViewHolderModel.txt2 = (TextView) convertView
					.findViewById(R.id.txt2);
			mViewHolderModel.txt3 = (TextView) convertView
					.findViewById(R.id.txt3);
			mViewHolderModel.mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
			mViewHolderModel.img1 = (ImageView) convertView.findViewById(R.id.pic1);
			mViewHolderModel.img2 = (ImageView) convertView.findViewById(R.id.pic2);
			mViewHolderModel.img3 = (ImageView) convertView.findViewById(R.id.pic3);
			mViewHolderModel.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(mViewHolderModel);
		}
		// The holder is read from the tag for both new and recycled rows.
		ViewHolderModel mViewHolderModel = (ViewHolderModel) convertView.getTag();
		EliteSort mEliteSort = getItem(position);
		mViewHolderModel.setvalue(mEliteSort);
		return convertView;
	}

	class ViewHolderModel {
		public TextView txt1;
		public TextView txt1_1;
		public TextView txt2;
		public TextView txt3;
		public RelativeLayout mRelativeLayout;
		public ImageView img1;
		public ImageView img2;
		public ImageView img3;
		public ImageView icon;
		/**
		 * Everything is reset first because a recycled row still shows the previous item's texts
		 * and pictures; without this, an item with fewer elites would keep stale entries.
		 */
		public void setvalue(EliteSort mEliteSort) {
			txt1.setText("");
			txt1.setText("");
			txt1_1.setText("");
			txt2.setText("");
			txt3.setText("");
			icon.setImageResource(R.drawable.shanchangdefault);
			img1.setImageResource(R.drawable.shanchangdefault);
			img2.setImageResource(R.drawable.shanchangdefault);
			img3.setImageResource(R.drawable.shanchangdefault);
			// Both first-elite views start hidden, and only the one chosen by imageViewtype is
			// shown again below.
			txt1.setVisibility(View.GONE);
			mRelativeLayout.setVisibility(View.GONE);
			imageLoader.displayImage(mEliteSort.icon_url, icon,options);
			// Elites past the third are ignored. With an empty list only the icon is loaded, and
			// slots two and three stay blank with default pictures.
			int len = mEliteSort.Elites.size();
			for (int i = 0; i < len; i++) {
				Elite mElite = mEliteSort.Elites.get(i);
				if (i == 0) 
				{
					// An imageViewtype of 0 puts the title in txt1 with no picture; any other
					// value shows the picture layout with txt1_1 and img1. For example, type 1
					// with three elites fills img1, img2 and img3.
					if(mEliteSort.imageViewtype==0)
					{
						txt1.setText(mElite.title);
						txt1.setVisibility(View.VISIBLE);
					}else {
						txt1_1.setText(mElite.title);
						imageLoader.displayImage(mElite.picUrl, img1,
								options);
						mRelativeLayout.setVisibility(View.VISIBLE);
					}
				} else if (i == 1) {
					txt2.setText(mElite.title);
					imageLoader.displayImage(mElite.picUrl, img2, options);
				} else if (i == 2) {
					txt3.setText(mElite.title);
					imageLoader.displayImage(mElite.picUrl, img3, options);
				}
			}
		}
	}

}
