/*
 * Inflates the about layout on creation and puts the version that Utility reports into the
 * about_version string resource, which is shown in the tv_version text.
 */
package utan.android.melleMex;

import android.os.Bundle;
import android.widget.TextView;

import com.sylalin.app.utils.Utility;

/**
 * About screen: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		TextView version = (TextView) findViewById(R.id.tv_version);
		version.setText(getString(R.string.about_version, Utility.getVersion(this)));
	}
}
