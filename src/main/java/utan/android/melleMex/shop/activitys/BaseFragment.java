/*
 * Shared base for shop fragments: on creation it builds one image display options object, with a
 * placeholder drawable shown while loading and for empty URIs and caching in memory and on disk,
 * for subclasses to pass to Universal Image Loader.
 */
package utan.android.melleMex.shop.activitys;

import android.os.Bundle;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import utan.android.melleMex.R;

public class BaseFragment extends com.sylalin.app.ui.BaseFragment {
    @SuppressWarnings("unused")
    private static final String TAG = "BaseActivity";
    /**
     * Built in onCreate, so it stays null until the fragment has been created.
     */
    public DisplayImageOptions options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	initImageOptions();
    }
    
    private void initImageOptions(){
    	options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.shanchangdefault)
        .showImageForEmptyUri(R.drawable.shanchangdefault)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
    }
}
