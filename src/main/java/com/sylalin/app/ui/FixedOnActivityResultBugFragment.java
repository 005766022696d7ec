package com.sylalin.app.ui;

import android.support.v4.app.Fragment;

/**
 * Support Fragment base of BaseFragment. A result of startActivityForResult comes back through
 * the activity to the fragment that asked for it. Forwarding results on to nested child fragments
 * needs a child fragment manager, which the support library in use (r7) does not have, so nothing
 * is nested and there is nothing to forward.
 */
public class FixedOnActivityResultBugFragment extends Fragment {
}
