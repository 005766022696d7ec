package utan.android.melleMex;

import android.content.Context;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * SimpleAdapter whose image values may be picture URLs: those are loaded from the network.
 */
public class MySimpleAdapter extends SimpleAdapter {

	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.shanchangdefault)
			.showImageForEmptyUri(R.drawable.shanchangdefault)
			.cacheInMemory().cacheOnDisc().build();

	public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public void setViewImage(ImageView v, String value) {
		if (value != null && value.startsWith("http")) {
			ImageLoader.getInstance().displayImage(value, v, options);
		} else {
			super.setViewImage(v, value);
		}
	}
}
