/*
 * Displays one column's name, click and reply counts and icon, above a Gallery of its items that
 * scrolls without end. Child views are looked up in onFinishInflate, so setData only works once
 * the view has been inflated. The gallery adapter reports Integer.MAX_VALUE items and maps each
 * position onto the real list by modulo. Tapping an item opens InvitationDetailActivity with that
 * item's id.
 */
package utan.android.melleMex.maBang.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.sylalin.app.ui.tabutan.InvitationDetailActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.common.adapter.CommonAdapter;
import utan.android.melleMex.maBang.vo.EliteSpecialColumn;
import utan.android.melleMex.maBang.vo.EliteSpecialColumnItem;

/**
 * 专题集合
 * 
 */
public class EliteSpecialColumnView extends LinearLayout {

	private TextView titleView;
	private TextView readNum;
	private TextView revertNum;
	private ImageView icon;
	private Gallery mGallery;
	private GalleryAdapter mGalleryAdapter;
	private DisplayImageOptions options;
	private LayoutInflater mLayoutInflater;

	public EliteSpecialColumnView(Context context, AttributeSet attrs) {

		super(context, attrs);
		mLayoutInflater = LayoutInflater.from(context);

		// Placeholder image while loading and for empty URLs, with memory and disc caching; used
		// for the gallery items.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.shanchangdefault)
				.showImageForEmptyUri(R.drawable.shanchangdefault).cacheInMemory()
				.cacheOnDisc().build();
	}

	@Override
	protected void onFinishInflate() {

		super.onFinishInflate();
		titleView = (TextView) findViewById(R.id.txt1);
		readNum = (TextView) findViewById(R.id.read_num);
		revertNum = (TextView) findViewById(R.id.revert_num);
		icon = (ImageView) findViewById(R.id.img1);
		mGallery = (Gallery) findViewById(R.id.gallery);
	}

	/**
	 * The adapter and click listener are created only on the first call; later calls reuse them
	 * and swap the data. A null column changes nothing.
	 */
	public void setData(EliteSpecialColumn mEliteSpecialColumn) {

		if (mEliteSpecialColumn != null) {
			titleView.setText(mEliteSpecialColumn.name);
			readNum.setText(mEliteSpecialColumn.clicks);
			revertNum.setText(mEliteSpecialColumn.replies);
			ImageLoader.getInstance().displayImage(mEliteSpecialColumn.icon, icon);
			if (mGalleryAdapter == null) {
				mGalleryAdapter = new GalleryAdapter();
				mGallery.setAdapter(mGalleryAdapter);
				
				mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent todetail = new Intent();
						todetail.setClass(getContext(),
								InvitationDetailActivity.class);
						todetail.putExtra("id",
								mGalleryAdapter.getItem(mGalleryAdapter.getDataPosition(position)).id);
						getContext().startActivity(todetail);
					}
				});
			}
			mGalleryAdapter.clearData();
			mGalleryAdapter.appendData(mEliteSpecialColumn.cols);
			// Starts in the middle of the virtual range so the user can scroll both ways. With 3
			// items, Integer.MAX_VALUE / 2 is 1073741823, and 1073741823 % 3 = 0, so the first
			// item is selected.
			mGallery.setSelection(Integer.MAX_VALUE / 2);
		}
	}
	
	class GalleryAdapter extends CommonAdapter<EliteSpecialColumnItem> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A holder is built once per inflated view and kept in its tag.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.elite_special_column_item_col, parent, false);

				HolderMode mHolderMode = new HolderMode(convertView);
				convertView.setTag(mHolderMode);
			}
			HolderMode mHolderMode = (HolderMode) convertView.getTag();
			mHolderMode.setValue(getItem(getDataPosition(position)));
			return convertView;
		}
		@Override
		public int getCount() {
			// endless carousel, but nothing to show without data
			return super.getCount() == 0 ? 0 : Integer.MAX_VALUE;
		}

		/**
		 * Maps a virtual position onto the real list; for example, with 4 items, position 10 maps
		 * to 10 % 4 = 2.
		 */
		public int getDataPosition(int position) {

			return position % super.getCount();
		}
	}

	/**
	 * Holds one gallery item's title and picture views.
	 */
	class HolderMode {

		private TextView titleView;
		private ImageView picView;

		public HolderMode(View mView) {

			titleView = (TextView) mView.findViewById(R.id.txt1);
			picView = (ImageView) mView.findViewById(R.id.img1);
		}

		public void setValue(EliteSpecialColumnItem mEliteSpecialColumnItem) {
			titleView.setText(mEliteSpecialColumnItem.title);
			ImageLoader.getInstance().displayImage(mEliteSpecialColumnItem.zhuanlanImgUrl, picView,options); 
		}
	}
}
