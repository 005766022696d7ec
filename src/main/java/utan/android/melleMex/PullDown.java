/*
 * A RelativeLayout that inflates the pull-down loading layout into itself and switches its
 * container and progress bar on or off together through show and dismiss.
 */
package utan.android.melleMex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class PullDown extends RelativeLayout {
	Context mContext;
	private LayoutInflater mLayoutInflater;
	private RelativeLayout mrelative;
	private RelativeLayout pulldown_relative;
	private ProgressBar pulldown_loading;

	public PullDown(Context context) {
		super(context);
		mLayoutInflater = LayoutInflater.from(context);
		// With this as root and attachToRoot true, inflate returns this view itself, so mrelative
		// is this and the lookups find the freshly inflated children.
		mrelative = (RelativeLayout) mLayoutInflater.inflate(
				R.layout.pulldown, this, true);
		pulldown_relative = (RelativeLayout) mrelative
				.findViewById(R.id.pulldown_relative);
		pulldown_loading = (ProgressBar) mrelative
				.findViewById(R.id.pulldown_loading);
	}

	public void show() {
		pulldown_relative.setVisibility(View.VISIBLE);
		pulldown_loading.setVisibility(View.VISIBLE);
	}

	public void dismiss() {
		pulldown_loading.setVisibility(View.GONE);
		pulldown_relative.setVisibility(View.GONE);
	}

}
