/*
 * Empty BaseActivity subclass; everything it does comes from BaseActivity.
 */
package utan.android.melleMex.person;

import utan.android.melleMex.BaseActivity;

public class UpdateUserInfoActivity extends BaseActivity {
}
