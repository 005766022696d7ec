/*
 * Builds the "today advice" screen: a header card for one WeeklyMum task above an expandable list
 * of question categories. The constructor finds the list in the host activity, inflates the header
 * and wires the click listeners. drawTaskView fills the header and stores the WeeklyMum that later
 * clicks read, and drawCategorView attaches the header and adapter. The task button's tag carries
 * the mission state as a string, set by taskBtnState, so clicks branch on whatever was last drawn.
 * Claiming goes to the fragment when one was given, else to AdviseMainActivity; getTaskComplete
 * then marks the task claimed and opens its detail screen.
 */
package utan.android.melleMex.todayAdvise.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import utan.android.melleMex.JingpinWebActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.ShanchangDetail;
import utan.android.melleMex.fragment.EverydayFragment;
import utan.android.melleMex.todayAdvise.activitys.AdviseMainActivity;
import utan.android.melleMex.todayAdvise.adapter.AdAdapter;
import utan.android.melleMex.todayAdvise.adapter.CategorAdapter;
import utan.android.melleMex.todayAdvise.vo.WeeklyMum;

/**
 * Binds one WeeklyMum to the task header card and the category ExpandableListView in the hosting
 * fragment's activity, or in AdviseMainActivity.
 */
public class AdviseView {
	private Activity mActivity;
	private WeeklyMum mWeeklyMum;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built in the constructor: the default drawable shows while loading and for empty URIs, with
	 * memory and disc caching.
	 */
	private DisplayImageOptions options;
	private ExpandableListView mExpandableListView;
	private CategorAdapter mCategorAdapter;
	private Gallery adGallery;
	private AdAdapter mAdAdapter;
	private LinearLayout pointLinear;
	private ImageView sdclose; 
	private LinearLayout headerView;
	private TextView taskTitle,taskType,taskContent;
	private Button taskBtn;
	private ImageView taskImg;
	/**
	 * Set only by the fragment constructor; when null, the task button casts mActivity to
	 * AdviseMainActivity to claim a task.
	 */
	private EverydayFragment everydayFragment;
	
	/**
	 * Uses the fragment's activity at construction, so the fragment must already be attached and
	 * its content view must hold today_ExpandableListView.
	 */
	public AdviseView(EverydayFragment current) {
		this(current.getActivity());
		everydayFragment = current;
	}

	/**
	 * Binds the page of AdviseMainActivity, which takes the task itself; its layout holds
	 * today_ExpandableListView.
	 */
	public AdviseView(AdviseMainActivity current) {
		this((Activity) current);
	}

	/**
	 * Runs before the public constructors store anything else, so everydayFragment is still null
	 * while initAction wires the listeners.
	 */
	private AdviseView(Activity activity) {
		this.mActivity = activity;
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.shanchangdefault)
		.showImageForEmptyUri(R.drawable.shanchangdefault)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		mExpandableListView = (ExpandableListView) mActivity.findViewById(R.id.today_ExpandableListView);
		// Inflated with no parent; it joins the list only when drawCategorView adds it as a
		// header.
		headerView = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.today_advise_header, null);
		taskTitle = ((TextView)headerView.findViewById(R.id.center_t1));
		taskType = ((TextView)headerView.findViewById(R.id.title));
		taskContent = ((TextView)headerView.findViewById(R.id.center_textcontent));
		taskBtn = ((Button)headerView.findViewById(R.id.bt_task));
		taskImg = ((ImageView)headerView.findViewById(R.id.center_shanchangimg1));
		// Starts empty; drawCategorView appends the categories.
		mCategorAdapter = new CategorAdapter(mActivity);
		initAction();
	}
	
	private void initAction(){
		// The child's id must be a decimal integer string, since Integer.parseInt turns it into
		// the skill id extra for ShanchangDetail.
		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent toshanchangdetail = new Intent();
				toshanchangdetail.putExtra("com.sylalin.app.intent.extra.skillid",Integer.parseInt(mCategorAdapter.getChild(groupPosition, childPosition).id));
				toshanchangdetail.setClass(mActivity, ShanchangDetail.class); 
				mActivity.startActivity(toshanchangdetail);
				return true;
			}
		});
		
		taskBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag is set by taskBtnState, so before any drawTaskView it is null and the
				// click does nothing.
				Object object = v.getTag();
				if(object != null){
					int missionState = Integer.parseInt((String)object);
					switch (missionState) {
					case 0://待领取
						if(mWeeklyMum != null){
							if(mWeeklyMum.missionId != null){
								if (everydayFragment != null) {
									everydayFragment.getTask(mWeeklyMum.missionId);
								} else {
									((AdviseMainActivity) mActivity).getTask(mWeeklyMum.missionId);
								}
							}
						}
						break;
					case 1://已领取
						// A claimed task reuses the image click, which opens the detail screen
						// with the mission extras.
						taskImg.performClick();
						break;
					case 2://已完成
						Intent intent = new Intent();
	            		intent.setClass(mActivity, JingpinWebActivity.class);
	            		intent.putExtra("url",mWeeklyMum.missionUrl);
						mActivity.startActivity(intent);
						break;

					default:
						break;
					}
				}
			}
		});
		
		// Opens ShanchangDetail with the task's fields; skillid must parse as an integer.
		taskImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent toshanchangdetail = new Intent(mActivity, ShanchangDetail.class); 
            	toshanchangdetail.putExtra("com.sylalin.app.intent.extra.skillid",Integer.parseInt(mWeeklyMum.skillid));
            	toshanchangdetail.putExtra("missionState",mWeeklyMum.missionState);
            	toshanchangdetail.putExtra("missionId",mWeeklyMum.missionId);
            	toshanchangdetail.putExtra("missionUrl",mWeeklyMum.missionUrl);
            	// score is above zero only right after getTaskComplete stored a nonzero score, so
            	// only that launch carries the score and isplay "1".
            	if(mWeeklyMum.score>0){
					// 表示为领取任务界面
					toshanchangdetail.putExtra("score",mWeeklyMum.score);
					toshanchangdetail.putExtra("isplay", "1");
				}else{
					toshanchangdetail.putExtra("isplay", "");
				}
				// When this activity is embedded in a parent activity, the launch goes through the
				// parent, so the result for request code 1000 returns there.
				Activity activity = mActivity.getParent() == null ? mActivity : mActivity.getParent();
				activity.startActivityForResult(toshanchangdetail,1000); 
				// Reset so later taps open the detail without the claim extras: after
				// getTaskComplete(5) the first open sends score 5 and isplay "1", the next sends
				// isplay "".
				mWeeklyMum.score = 0;
			}
		});
		
		taskContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				taskImg.performClick();
			}
		});
	}
	
	/**
	 * A score of 0 changes nothing; otherwise the state becomes 1, the button is redrawn, and
	 * score is stored before performClick so the image listener sends it. drawTaskView must have
	 * run first.
	 */
	public void getTaskComplete(int score){
		if(score != 0){
			mWeeklyMum.missionState = 1;
			taskBtnState();
			mWeeklyMum.score = score;
			taskImg.performClick();
		}
	}
	
	/**
	 * Returns before touching the list when there are no categories. defUnfold holds group
	 * positions to expand, e.g. {0, 2} opens the first and third groups.
	 */
	public void drawCategorView(WeeklyMum weekly, int[] defUnfold) {
		if (weekly == null || weekly.listQuestionCate == null
				|| weekly.listQuestionCate.size() == 0){
			return;
		}
		
		mCategorAdapter.appendData(weekly.listQuestionCate);
		// The header is added before setAdapter, which older Android versions require.
		mExpandableListView.addHeaderView(headerView);
		mExpandableListView.setAdapter(mCategorAdapter);
		if (defUnfold == null)
			return;
		for (int index : defUnfold) {
			mExpandableListView.expandGroup(index);
		}

	}
	
	public void drawHeaderView(WeeklyMum weekmum){
		drawTaskView(weekmum);
	}
	
	/**
	 * A null argument leaves the card and the stored WeeklyMum unchanged.
	 */
	public void drawTaskView(WeeklyMum weekmum){
		if(weekmum != null){
			mWeeklyMum = weekmum;
			taskTitle.setText(""+weekmum.title);
			taskType.setText(""+weekmum.type);
			taskType.setText(weekmum.babytitle);
			taskContent.setText(""+weekmum.content);
			imageLoader.displayImage(""+weekmum.picUrl, taskImg,options);
			taskBtn.setVisibility(View.VISIBLE);
			taskBtnState();
		}
	}
	
	/**
	 * States 0, 1 and 2 each get their own background; any other value keeps the previous
	 * background, though the tag is still updated.
	 */
	private void taskBtnState(){
		switch (mWeeklyMum.missionState) {
		case 0:
			taskBtn.setBackgroundResource(R.drawable.task_get);
			break;
		case 1:
			taskBtn.setBackgroundResource(R.drawable.task_have);
			break;
		case 2:
			taskBtn.setBackgroundResource(R.drawable.achievement_check);
			break;

		default:
			break;
		}
		// Stored as a string because the click handler reads it back with Integer.parseInt.
		this.taskBtn.setTag(""+mWeeklyMum.missionState);
	}
}
