/*
 * Backs an editable list of frames, each with a title and up to three image slots. getView binds
 * one frameEntity per row. Stored images are shown through a displayer that crops them to a
 * centred square, and the first empty slot shows an add tile that opens photosActivity for request
 * code 100. Close icons call removePic. Title edits are written back into the list by
 * EditTextWatcher, which reads the row from the EditText's tag. Recycled rows go through
 * resetViewHolder before rebinding. index remembers the last touched title so focus returns to it
 * after a redraw, and every list-changing method ends with notifyDataSetChanged.
 */
package utan.android.melleMex.movie.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;

import utan.android.melleMex.R;
import utan.android.melleMex.movie.descriptionActivity;
import utan.android.melleMex.movie.entity.frameEntity;
import utan.android.melleMex.movie.photosActivity;

public class descriptionAdapter extends BaseAdapter {

	private static final String TAG = "descriptionAdapter";
	private Context mContext;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private List<frameEntity> mList = new ArrayList<frameEntity>();
	/**
	 * Row backgrounds alternate by position % colors.length; for example row 3 gives 3 % 2 = 1,
	 * the second colour.
	 */
	private int[] colors = new int[] { 0x30ECECEC, 0x30F6F6F6 };
	/**
	 * Position of the title field last released by touch; -1 means none yet, so no row asks for
	 * focus.
	 */
	private int index = -1;

	public descriptionAdapter(Context context) {
		this.mContext = context;
		mImageLoader = ImageLoader.getInstance();
		// 将图片居中裁剪为正方形后显示
		options = new DisplayImageOptions.Builder().displayer(new BitmapDisplayer() {

			// Crops the centre square; a 400x300 bitmap gives wh = 300, retX = (400 - 300) / 2 =
			// 50, retY = 0.
			@Override
			public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
				Bitmap newbM;
				try {
					int bw = bitmap.getWidth();
					int bh = bitmap.getHeight();
					int iw = imageAware.getWidth();
					int wh = bw > bh ? bh : bw;
					int retX = bw > bh ? (bw - bh) / 2 : 0;
					int retY = bw > bh ? 0 : (bh - bw) / 2;
					// When the bitmap or the target view reports a zero size the image is shown
					// uncropped, and an OutOfMemoryError falls back the same way.
					if (bw > 0 && bh > 0 && iw > 0) {
						newbM = Bitmap.createBitmap(bitmap, retX, retY, wh, wh, null, false);
					} else {
						newbM = bitmap;
					}
				} catch (OutOfMemoryError e) {
					L.e(e, "Can't create bitmap with rounded corners. Not enough memory.");
					newbM = bitmap;
				}
				imageAware.setImageBitmap(newbM);
			}

		}).cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Only a freshly inflated row gets a new holder and watcher; both then travel with the
		// view as its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.movies_desc_listview_item,
					null);
			holder = new ViewHolder();
			holder.img_one = (ImageView) convertView.findViewById(R.id.img_one);
			holder.img_one_close = (ImageView) convertView.findViewById(R.id.img_one_close);
			holder.img_two = (ImageView) convertView.findViewById(R.id.img_two);
			holder.img_two_close = (ImageView) convertView.findViewById(R.id.img_two_close);
			holder.img_three = (ImageView) convertView.findViewById(R.id.img_three);
			holder.img_three_close = (ImageView) convertView.findViewById(R.id.img_three_close);
			holder.et_frame_title = (EditText) convertView.findViewById(R.id.et_frame_title);
			holder.img_drag = (ImageView) convertView.findViewById(R.id.img_drag);
			// The tag is rewritten on every bind so the shared watcher writes to the row the view
			// shows now, not the one it was built for.
			holder.et_frame_title.setTag(position);
			holder.watcher = new EditTextWatcher(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Clears listeners, images and close icons left from the row this view showed before,
			// which the switch below does not overwrite for every size.
			resetViewHolder(holder);
			holder.et_frame_title.setTag(position);
		}

		if (holder != null) {
			frameEntity itemData = mList.get(position);

			// The text is set before the watcher is attached, because the watcher is not attached
			// at this point on either branch, so binding does not write the title back into the
			// entity.
			holder.et_frame_title.setText(itemData.get_title());
			// Each bind adds the watcher once; resetViewHolder removes it on recycle, so it is
			// never attached twice.
			holder.et_frame_title.addTextChangedListener(holder.watcher);

			// 记录最后点击的输入框位置
			holder.et_frame_title.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index = position;
					}
					// Returning false lets the EditText still handle the touch itself, placing the
					// cursor and taking focus.
					return false;
				}
			});

			holder.et_frame_title.setFocusable(true);
			holder.et_frame_title.setEnabled(true);
			// Focus is cleared on every row and requested only on the remembered one, so a redraw
			// keeps the cursor in the field the user last touched.
			holder.et_frame_title.clearFocus();
			if (index != -1 && index == position) {
				// 获取焦点
				holder.et_frame_title.requestFocus();
			}
			// The image count picks the layout. Filled slots get images and close icons, the next
			// slot gets the add tile, and counts above three take no branch and leave the slots as
			// reset.
			int size = itemData.get_images().size();
			switch (size) {
			case 0:
				holder.img_one.setImageResource(R.drawable.movie_frame_img_add);
				holder.img_one.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, photosActivity.class);
						intent.putExtra("type", 1);
						// The row position goes to photosActivity so its result can be matched to
						// this frame; the cast requires mContext to be a descriptionActivity.
						intent.putExtra("position", position);
						((descriptionActivity) mContext).startActivityForResult(intent, 100);
					}
				});
				break;
			case 1:
				mImageLoader.displayImage(itemData.get_images().get(0), holder.img_one, options);
				holder.img_one_close.setVisibility(View.VISIBLE);
				holder.img_one_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removing slot 0 shifts the remaining images down, and the redraw moves
						// the add tile to the first free slot.
						removePic(position, 0);
					}
				});

				holder.img_two.setImageResource(R.drawable.movie_frame_img_add);
				holder.img_two.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, photosActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("position", position);
						((descriptionActivity) mContext).startActivityForResult(intent, 100);
					}
				});
				break;
			case 2:
				mImageLoader.displayImage(itemData.get_images().get(0), holder.img_one, options);
				holder.img_one_close.setVisibility(View.VISIBLE);
				holder.img_one_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						removePic(position, 0);
					}
				});
				mImageLoader.displayImage(itemData.get_images().get(1), holder.img_two, options);
				holder.img_two_close.setVisibility(View.VISIBLE);
				holder.img_two_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						removePic(position, 1);
					}
				});

				holder.img_three.setImageResource(R.drawable.movie_frame_img_add);
				holder.img_three.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, photosActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("position", position);
						((descriptionActivity) mContext).startActivityForResult(intent, 100);
					}
				});
				break;
			case 3:
				mImageLoader.displayImage(itemData.get_images().get(0), holder.img_one, options);
				mImageLoader.displayImage(itemData.get_images().get(1), holder.img_two, options);
				mImageLoader.displayImage(itemData.get_images().get(2), holder.img_three, options);
				holder.img_one_close.setVisibility(View.VISIBLE);
				holder.img_one_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						removePic(position, 0);
					}
				});
				holder.img_two_close.setVisibility(View.VISIBLE);
				holder.img_two_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						removePic(position, 1);
					}
				});

				holder.img_three_close.setVisibility(View.VISIBLE);
				holder.img_three_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						removePic(position, 2);
					}
				});
				break;
			default:
				break;
			}
		}

		int colorPos = position % colors.length;
		convertView.setBackgroundColor(colors[colorPos]);
		return convertView;
	}

	/**
	 * Undoes everything getView may set on a row, and detaches the watcher first so setText(null)
	 * here cannot reach the entity.
	 */
	protected void resetViewHolder(ViewHolder viewHolder) {
		viewHolder.et_frame_title.removeTextChangedListener(viewHolder.watcher);
		viewHolder.et_frame_title.setText(null);
		viewHolder.img_one.setImageDrawable(null);
		viewHolder.img_two.setImageDrawable(null);
		viewHolder.img_three.setImageDrawable(null);
		viewHolder.img_one.setOnClickListener(null);
		viewHolder.img_two.setOnClickListener(null);
		viewHolder.img_three.setOnClickListener(null);

		viewHolder.img_one_close.setVisibility(View.GONE);
		viewHolder.img_two_close.setVisibility(View.GONE);
		viewHolder.img_three_close.setVisibility(View.GONE);
		viewHolder.img_one_close.setOnClickListener(null);
		viewHolder.img_two_close.setOnClickListener(null);
		viewHolder.img_three_close.setOnClickListener(null);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each change to the data is followed by notifyDataSetChanged so the list redraws from mList.
	 */
	public void appendData(List<frameEntity> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void appendData(frameEntity itemData) {
		mList.add(itemData);
		notifyDataSetChanged();
	}

	/**
	 * index is a list position, not a frame id; positions after it shift down by one.
	 */
	public void removeData(int index) {
		this.mList.remove(index);
		notifyDataSetChanged();
	}

	public void insertData(int index, frameEntity itemData) {
		mList.add(index, itemData);
		notifyDataSetChanged();
	}

	/**
	 * With images [a, b, c], removePic(row, 1) leaves [a, c]; the row redraws with size 2, so slot
	 * three becomes the add tile.
	 */
	public void removePic(int position, int index) {
		mList.get(position).get_images().remove(index);
		notifyDataSetChanged();
	}

	public void clearData() {
		mList.clear();
		notifyDataSetChanged();
	}

	/**
	 * The live list is returned, so changes made through it show only after the next
	 * notifyDataSetChanged.
	 */
	public List<frameEntity> getAllData() {
		return mList;
	}

	class ImgClick implements View.OnClickListener {
		private int position;
		private int type;

		public ImgClick(int _position, int _type) {
			position = _position;
			type = _type;
		}

		@Override
		public void onClick(View v) {
		}
	}

	/**
	 * One per inflated row, kept as the row view's tag so recycled views skip findViewById.
	 */
	class ViewHolder {
		public EditText et_frame_title;

		public ImageView img_one;
		public ImageView img_one_close;
		public ImageView img_two;
		public ImageView img_two_close;
		public ImageView img_three;
		public ImageView img_three_close;
		public ImageView img_drag;
		public EditTextWatcher watcher;
	}

	/**
	 * Only afterTextChanged acts; it stores the finished text in the entity of the row currently
	 * bound.
	 */
	class EditTextWatcher implements TextWatcher {

		private ViewHolder mHolder;

		public EditTextWatcher(ViewHolder holder) {
			this.mHolder = holder;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The watcher is detached while resetViewHolder clears the text, so that
			// setText(null) does not wipe the stored title.
			if (s != null) {
				// Reading the tag at change time rather than capturing a position keeps writes
				// correct after the view is recycled.
				int position = (Integer) mHolder.et_frame_title.getTag();
				mList.get(position).set_title(s.toString());
			}
		}
	}
}
