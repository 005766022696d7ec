/*
 * A three-page emoji picker that writes emoji keys into an attached EditText. Each pager page is a
 * grid whose adapter reads one of the three emoji bitmap maps held by the application singleton. A
 * row of three dots follows the selected page. setEditText must be called before show() or any
 * grid click, because both use mEditText. show() and hide() also switch the window's soft-input
 * mode, so the context must be an Activity.
 */
package com.sylalin.app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.utils.SmileyPickerUtility;
import com.sylalin.app.widget.sns.OvalLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import utan.android.melleMex.R;

public class EmojiPager extends LinearLayout implements
		ViewPager.OnPageChangeListener {
	private EditText mEditText;
	private ViewPager mViewPager;
	private OvalLayout mOlEmoji;
	/**
	 * Index of the dot shown as focused, so the next page change can set it back to normal. It
	 * starts at 0, the first page.
	 */
	private int oldIndex = 0;
	private int curIndex = 0;

	public EmojiPager(Context context) {
		this(context, null);
	}

	public EmojiPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	private void initView() {
		// Inflated with no parent and then added. With a null root, the layout_ attributes on the
		// inflated root are ignored.
		View convertView = LayoutInflater.from(getContext()).inflate(
				R.layout.emoji_pager, null);

		mViewPager = (ViewPager) convertView.findViewById(R.id.vp_emoji);
		mOlEmoji = (OvalLayout) convertView.findViewById(R.id.ol_emoji); // 指示图标

		mViewPager.setAdapter(new SmileyPagerAdapter());
		mViewPager.setOnPageChangeListener(this);

		// Three dots, one for each page that SmileyPagerAdapter.getCount reports.
		mOlEmoji.setOvalLayout(3, R.layout.widget_mall_dot);

		addView(convertView);
	}

	public void setEditText(EditText editText) {
		this.mEditText = editText;
	}
	
	public void show() {
		// The keyboard is hidden first, and ALWAYS_HIDDEN keeps it from coming back while the
		// panel is open.
		SmileyPickerUtility.hideSoftInput(mEditText);
		this.setVisibility(View.VISIBLE);
		((Activity)getContext()).getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	public void hide() {
		this.setVisibility(View.GONE);
		((Activity)getContext()).getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Pages are 0 to 2, so the modulo keeps the index within the three dots.
		curIndex = position % 3;
		mOlEmoji.setDotNormalAd(oldIndex,
				R.drawable.dot_normal_mall);
		mOlEmoji.setDotFocusedAd(curIndex,
				R.drawable.dot_focused_mall);
		oldIndex = curIndex;
	}

	/**
	 * Adapter for one grid page. The map's keys are copied into a list so a grid position can
	 * index them. The order follows the map's key iteration.
	 */
	private final class SmileyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<String> keys;
		private Map<String, Bitmap> bitmapMap;
		private int count;
		private int emotionPosition;

		public SmileyAdapter(Context context, int emotionPosition) {
			this.emotionPosition = emotionPosition;

			this.mInflater = LayoutInflater.from(context); // 获取布局加载器

			// 获取表情集合
			keys = new ArrayList<String>();
			
			// The page index chooses the emoji map. Any index other than 0 to 2 throws. In each
			// case count equals the map size, because keys holds every key of that map.
			switch (emotionPosition) {

			case 0: {
				Set<String> keySet = SylalinApplication.getInstance()
						.getOneEmojiPics().keySet();
				this.keys.addAll(keySet);
				this.bitmapMap = SylalinApplication.getInstance()
						.getOneEmojiPics();
				this.count = bitmapMap.size();
				break;
			}
			case 1: {
				Set<String> keySet = SylalinApplication.getInstance()
						.getTwoEmojiPics().keySet();
				this.keys.addAll(keySet);
				this.bitmapMap = SylalinApplication.getInstance()
						.getTwoEmojiPics();
				this.count = keys.size();
				break;
			}
			case 2: {
				Set<String> keySet = SylalinApplication.getInstance()
						.getThreeEmojiPics().keySet();
				this.keys.addAll(keySet);
				this.bitmapMap = SylalinApplication.getInstance()
						.getThreeEmojiPics();
				this.count = bitmapMap.size();
				break;
			}

			default: {
				throw new IllegalArgumentException(
						"emotion position is invalid");
			}
			}
		}

		private void bindView(final int position, View contentView) {
			final ImageView imageView = (ImageView) contentView
					.findViewById(R.id.smiley_item);

			imageView.setVisibility(View.VISIBLE);
			imageView.setImageBitmap(bitmapMap.get(keys.get(position)));
			// The key that equals the publish_emoji_back string acts as a delete key instead of
			// inserting text.
			if (keys.get(position).equals(
					getResources().getString(R.string.publish_emoji_back))) {
				contentView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int index = mEditText.getSelectionStart();
						// Nothing is deleted when the cursor is at 0, or when getSelectionStart
						// returns -1 because there is no selection.
						if (index > 0) {
							String str = mEditText.getText().toString();
							if (!TextUtils.isEmpty(str)) {
								String tempStr = str.substring(0, index);
								// Example: in "ab[smile]" with the cursor at 9, i=2 and
								// k=8=index-1, so "[smile]" is deleted whole. In "ab[x]c" with the
								// cursor at 6, k=4 is not 5, so only "c" is deleted.
								int i = tempStr.lastIndexOf("[");
								int k = tempStr.lastIndexOf("]");
								// delete a whole "[...]" emoji only when it ends right before the cursor
								if (i == -1 || k == -1 || i >= k || k != index - 1) {
									mEditText.getEditableText().delete(index - 1, index);
								} else {
									mEditText.getEditableText().delete (i, k+1);
								}
							}
						}
					}
				});
			} else {
				contentView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 插入表情
						String ori = mEditText.getText().toString();
						int index = mEditText.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						// The key goes in at the cursor, and the cursor moves past it because
						// setText resets the selection. Example: "hi" with the cursor at 2 and key
						// "[ok]" gives "hi[ok]" with the cursor at 6.
						stringBuilder.insert(index, keys.get(position));
						mEditText.setText(stringBuilder.toString());
						mEditText.setSelection(index
								+ keys.get(position).length());
					}
				});
			}
		}

		@Override
		public int getCount() {
			return this.count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.emoji_gridview_item,
						null);
			}
			// Listeners are bound again on every call, so a reused cell always acts for its
			// current position's key.
			bindView(position, convertView);
			return convertView;
		}

	}

	private class SmileyPagerAdapter extends PagerAdapter {
		public SmileyPagerAdapter() {
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(EmojiPager.this.getContext())
					.inflate(R.layout.emoji_gridview, container, false);
			GridView gridView = (GridView) view.findViewById(R.id.smiley_grid); // 显示表情的GridView
			// The pager position is passed in as emotionPosition, so each page shows its own emoji
			// set.
			gridView.setAdapter(new SmileyAdapter(EmojiPager.this.getContext(),
					position));
			// instantiateItem returns the view itself, which is what isViewFromObject compares and
			// destroyItem removes.
			container.addView(view, 0, new ViewGroup.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			return view;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public int getCount() {
			// Must stay within the three cases SmileyAdapter accepts. A fourth page would throw.
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

	}

}
