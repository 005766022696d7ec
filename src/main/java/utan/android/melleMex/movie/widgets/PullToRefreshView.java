package utan.android.melleMex.movie.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Wraps the list or grid placed inside it in the layout: pulled down at the top it calls the
 * header listener, pulled up at the bottom the footer listener. Built on PullToRefreshBase.
 */
public class PullToRefreshView extends PullToRefreshBase<FrameLayout> {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnHeaderRefreshListener mHeaderListener;
	private OnFooterRefreshListener mFooterListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnRefreshListener(new OnRefreshListener<FrameLayout>() {
			@Override
			public void onRefresh(PullToRefreshBase<FrameLayout> refreshView) {
				if (isHeaderShown()) {
					if (mHeaderListener != null) {
						mHeaderListener.onHeaderRefresh(PullToRefreshView.this);
					}
				} else if (mFooterListener != null) {
					mFooterListener.onFooterRefresh(PullToRefreshView.this);
				}
			}
		});
	}

	@Override
	protected FrameLayout createRefreshableView(Context context, AttributeSet attrs) {
		return new FrameLayout(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		View content = getRefreshableView().getChildAt(0);
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		View content = getRefreshableView().getChildAt(0);
		return content == null || !content.canScrollVertically(1);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		mHeaderListener = l;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
		mFooterListener = l;
	}

	/** Only the footer (pull up for more) stays. */
	public void removeHeaderView() {
		setMode(Mode.PULL_FROM_END);
	}

	public void onHeaderRefreshComplete() {
		onRefreshComplete();
	}

	public void onFooterRefreshComplete() {
		onRefreshComplete();
	}
}
