/*
 * Holds the views and paging state for a screen that lists expert answers. A pull-down list is
 * backed by ExpertAnswerAdapter, with a title, a back button, a loading view, and the user id,
 * name and avatar4 it shows.
 */
package utan.android.melleMex.person;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sylalin.app.widget.LoadingView;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.person.adapter.ExpertAnswerAdapter;
import utan.common.widget.pulldown.PullDownView;

public class ExpertAnswerActivity extends BaseActivity {


    private PullDownView mPullDownView;
    private ListView mListView;
    private ExpertAnswerAdapter adapter;
    /**
     * Paging cursor that starts at "0", the same value ExpertAnswerAdapter.getMaxOffsetId returns
     * for an empty list.
     */
    public String offsetid = "0";
    private String userid, username, avatar4;
    private TextView txt_title;
    private Button btn_back;
    private LoadingView loading;

}
