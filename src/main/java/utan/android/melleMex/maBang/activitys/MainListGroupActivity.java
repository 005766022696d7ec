package utan.android.melleMex.maBang.activitys;

import utan.android.melleMex.BaseActivityGroup;

/**
 * 
 * @Description 主页
 *
 */
public class MainListGroupActivity extends BaseActivityGroup{
}
