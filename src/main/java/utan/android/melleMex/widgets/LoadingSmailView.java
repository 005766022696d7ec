/*
 * Small loading strip with three mutually exclusive states: loading, complete, and a retry button.
 * Each load* method first hides all three children through initView, then shows one of them and
 * makes the whole view visible. Tapping the button switches to loading and calls the registered
 * OnLoadCallBack.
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
 * 小型加载页面
 */
public class LoadingSmailView extends RelativeLayout{
	private LinearLayout loadBox;
	private View completeView;
	private TextView loadTextBtn;
	
	private OnLoadCallBack mOnLoadCallBack;

	public LoadingSmailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Starts hidden until one of the load* methods runs.
		setVisibility(GONE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		loadBox = (LinearLayout) findViewById(R.id.loading_smail_box);
		completeView=findViewById(R.id.loading_smail_complete);
		loadTextBtn = (TextView) findViewById(R.id.loading_smail_btn);
		loadTextBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadStart();
				if (mOnLoadCallBack != null) {
					mOnLoadCallBack.onLoad();
				}
			}
		});
		// The state methods need the children found here, so they must not be called before
		// inflation finishes.
		initView();
	}

	public void loadStart() {
		initView();
		setVisibility(VISIBLE);
		loadBox.setVisibility(VISIBLE);
	}

	public void loadComplete() {
		initView();
		setVisibility(VISIBLE);
		completeView.setVisibility(VISIBLE);
	}

	public void loadEnd() {
		initView();
		setVisibility(VISIBLE);
		loadTextBtn.setVisibility(VISIBLE);
	}

	private void initView() {
		// INVISIBLE keeps each child's space, so the strip's size doesn't change between states.
		loadBox.setVisibility(INVISIBLE);
		loadTextBtn.setVisibility(INVISIBLE);
		completeView.setVisibility(INVISIBLE);
	}

	/**
	 * @param onLoadCallBack
	 * @return void
	 */
	public void setOnLoadListener(OnLoadCallBack onLoadCallBack) {
		mOnLoadCallBack = onLoadCallBack;
	}


	 public interface OnLoadCallBack{
		 public void onLoad();
	 }
	
}
