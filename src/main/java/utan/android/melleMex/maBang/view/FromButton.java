/*
 * Image button that stays hidden until setData receives a non-empty picture URL, then loads that
 * picture with from_empty as the loading, empty and failure image; the name and bang id are stored
 * alongside.
 */
package utan.android.melleMex.maBang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.widget.SelectionListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import utan.android.melleMex.R;

public class FromButton extends ImageView {

	private SelectionListener<Entry> mListener;
	private String name;
	private String bangId;
	public DisplayImageOptions options;

	public FromButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Hidden from construction, so nothing shows before data arrives.
		this.setVisibility(View.GONE);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.from_empty)
				.showImageForEmptyUri(R.drawable.from_empty)
				.showImageOnFail(R.drawable.from_empty).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
	}

	public void setData(String picUrl, String name, String bangId) {

		this.name = name;
		this.bangId = bangId;
		// A null or empty URL hides the view again, so a reused view does not keep an earlier
		// picture on screen.
		if (picUrl != null && !picUrl.equals("")) {
			this.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(picUrl, this, options);
		} else {
			this.setVisibility(View.GONE);
		}
	}
}
