package utan.android.utanBaby.person;

import utan.android.utanBaby.BaseActivity;

public class ExpertTimelineActivity extends BaseActivity {
}
