/*
 * Full loading view that switches between a spinner box and a reload text button. loadStart shows
 * the box, loadFail shows the button, and loadEnd hides the whole view. Tapping reload returns to
 * the loading state, then calls the OnReLoadCallBack if one is set.
 */
package utan.android.melleMex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import utan.android.melleMex.R;

/**
 * 加载中/重新加载视图
 */
public class LoadingView extends RelativeLayout {

	private LinearLayout loadBox;

	private TextView loadTextBtn;

	private OnReLoadCallBack mOnReLoadCallBack;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// In the layout editor the children aren't looked up, so no click listener is attached
		// there.
		if (!isInEditMode()) {
			super.onFinishInflate();
			loadBox = (LinearLayout) findViewById(R.id.loading_load_box);
			loadTextBtn = (TextView) findViewById(R.id.loading_reload_txt_btn);
			loadTextBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					loadStart();
					if (mOnReLoadCallBack != null) {
						mOnReLoadCallBack.reLoad();
					}
				}
			});
		}
	}

	public void loadStart() {
		setVisibility(VISIBLE);
		loadBox.setVisibility(VISIBLE);
		// GONE, unlike INVISIBLE, frees the hidden child's space.
		loadTextBtn.setVisibility(GONE);
	}

	public void loadFail() {
		setVisibility(VISIBLE);
		loadBox.setVisibility(GONE);
		loadTextBtn.setVisibility(VISIBLE);
	}

	public Boolean isShowing() {
		// Only VISIBLE counts; INVISIBLE and GONE both report false.
		return getVisibility() == VISIBLE;
	}

	public void loadEnd() {
		setVisibility(GONE);
	}

	/**
	 * @param onReLoadCallBack
	 * @return void
	 */
	public void setReLoadListener(OnReLoadCallBack onReLoadCallBack) {
		mOnReLoadCallBack = onReLoadCallBack;
	}

	public interface OnReLoadCallBack {
		public void reLoad();
	}

}
