package utan.android.melleMex.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import uk.co.senab.photoview.PhotoView;

/**
 * Picture that zooms with two fingers and can be dragged while zoomed (a PhotoView).
 */
public class ZoomImageView extends PhotoView {

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Gives the view the size of the activity's screen, so the picture is fitted to it. */
	public void init(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		setMinimumWidth(dm.widthPixels);
		setMinimumHeight(dm.heightPixels);
	}
}
