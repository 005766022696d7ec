package com.sylalin.app.ui;

import java.util.List;

import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Support Fragment base of BaseFragment. A result of startActivityForResult made by a nested
 * fragment comes back to its parent only, so the parent hands it on to its child fragments.
 */
public class FixedOnActivityResultBugFragment extends Fragment {

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		List<Fragment> fragments = getChildFragmentManager().getFragments();
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				if (fragment != null) {
					fragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}
}
