/*
 * Lets the user write a diary post, choose one of twelve moods, optionally attach a gallery or
 * camera picture, switch it between private and shared, and publish it. The draft lives in
 * mMmbFabu, which the click handlers, onActivityResult and the background tasks all write to.
 * Choosing a picture starts a background task that compresses and uploads it; postFinishPic then
 * stores the returned id in mMmbFabu.picurl. fabu checks the text and mood, then sends the draft
 * in a second background task. When the server returns a thread url, returnFabu opens the post's
 * detail page and closes this screen.
 */
package utan.android.melleMex.maBang.activitys;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.push.PsPushUserData;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.MamabAdmin;
import utan.android.melleMex.R;
import utan.android.melleMex.common.util.Tools;
import utan.android.melleMex.maBang.service.MmbFabuAction;
import utan.android.melleMex.maBang.vo.MmbFabu;
import utan.android.melleMex.vo.CommonReturnData;
import utan.android.melleMex.widgets.UduanAnimationView;
import utan.android.melleMex.widgets.UploadPicture;

public class MmbRijiActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView img_picture;
	private EditText t_content;
	private TextView t_date;
	private RadioButton radiobutton1;
	private RadioButton radiobutton2;
	private RadioButton radiobutton3;
	private RadioButton radiobutton4;
	private RadioButton radiobutton5;
	private RadioButton radiobutton6;
	private RadioButton radiobutton7;
	private RadioButton radiobutton8;
	private RadioButton radiobutton9;
	private RadioButton radiobutton10;
	private RadioButton radiobutton11;
	private RadioButton radiobutton12;
	private Button bt_select;
	private TextView title;
	private View riji_history;
	private UploadPicture mUploadPicture;
	private Tencent mTencent;
	private MmbFabu mMmbFabu;
	private MmbFabuAction mMmbFabuAction;
	private UduanAnimationView mUduanAnimationView;
	/**
	 * Raw response of the last picture upload, kept between the upload call and its JSON parsing
	 * in postFinishPic.
	 */
	private String Http_back;
	/**
	 * ACTIVITY_GET_IMAGE and CAMERA_GET_IMAGE are the request codes that onActivityResult switches
	 * on.
	 */
	public final int ACTIVITY_GET_IMAGE = 0;
	public final int BACK_GET_IMAGE = 1;
	public final int CAMERA_GET_IMAGE = 2;
	/**
	 * Filled from result.id just before returnFabu hands it to gotoSnsDetail.
	 */
	private String postId;
	private MamabAdmin mMamabAdmin;

	/**
	 * Stays -1 when the starting intent has no "bangbang_id" extra; it is passed unchanged to
	 * getFabuRiji.
	 */
	private int bangbang_id = -1;

	TextView mText0, mText1;

	/**
	 * Index i holds the mood code sent for radiobutton(i+1), so the codes do not follow button
	 * order: radiobutton1 sends "12" and radiobutton7 sends "10".
	 */
	private String[] mymood = new String[] { "12", "11", "8", "7", "6", "5",
			"10", "9", "4", "3", "2", "1" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mamab_riji_new);
		bangbang_id = getIntent().getIntExtra("bangbang_id", -1);
		// The animation view is laid over the content to show points awarded after a successful
		// post.
		mUduanAnimationView = (UduanAnimationView) getLayoutInflater().inflate(
				R.layout.ydou_animation, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = 0;
		params.gravity = Gravity.CENTER;
		// setMargins replaces all four margins, so the top margin stays 0 and only the bottom gets
		// 50dp converted to pixels.
		params.setMargins(0, 0, 0, Tools.dip2px(this, 50));
		addContentView(mUduanAnimationView, params);

		// initData must run first because initView reads mMamabAdmin for the date label.
		initData();
		initView();
	}

	private void initData() {
		mMamabAdmin = MamabAdmin.getInstance(this);
		mMmbFabuAction = new MmbFabuAction();
		mMmbFabu = new MmbFabu();
		// A new draft starts as shared ("0"); get_private switches it between "0" and "1".
		mMmbFabu.is_private = "0";

	}

	private void initView() {
		bt_select = (Button) this.findViewById(R.id.bt_select);
		riji_history = findViewById(R.id.riji_history);
		bt_select.setOnClickListener(this);
		riji_history.setOnClickListener(this);

		bt_select.setText("发布");
		title = (TextView) findViewById(R.id.title);
		t_date = (TextView) findViewById(R.id.t_date);
		t_content = (EditText) findViewById(R.id.t_content);
		img_picture = (ImageView) findViewById(R.id.img_picture);
		title.setText("微日记");
		// The date label is the current time followed by the weekday in parentheses.
		t_date.setText(mMamabAdmin.getTime() + "("
				+ MamabAdmin.getWeekOfDate() + ")");
		img_picture.setOnClickListener(this);

		radiobutton1 = (RadioButton) findViewById(R.id.radiobutton1);
		radiobutton2 = (RadioButton) findViewById(R.id.radiobutton2);
		radiobutton3 = (RadioButton) findViewById(R.id.radiobutton3);
		radiobutton4 = (RadioButton) findViewById(R.id.radiobutton4);
		radiobutton5 = (RadioButton) findViewById(R.id.radiobutton5);
		radiobutton6 = (RadioButton) findViewById(R.id.radiobutton6);
		radiobutton7 = (RadioButton) findViewById(R.id.radiobutton7);
		radiobutton8 = (RadioButton) findViewById(R.id.radiobutton8);
		radiobutton9 = (RadioButton) findViewById(R.id.radiobutton9);
		radiobutton10 = (RadioButton) findViewById(R.id.radiobutton10);
		radiobutton11 = (RadioButton) findViewById(R.id.radiobutton11);
		radiobutton12 = (RadioButton) findViewById(R.id.radiobutton12);
		mUploadPicture = new UploadPicture(this);

		// mText0 is assigned inside initRelease, so this call must come before the setText on the
		// next line.
		initRelease();
		mText0.setText(R.string.gongxiang);
		// The keyboard is hidden through bt_select's window token, so the button must already be
		// found.
		hideKeyboard();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_select:
			fabu();
			break;
		case R.id.img_picture:
			// UploadPicture handles choosing the picture and is given the current user id.
			mUploadPicture.putPic(this, PsPushUserData.getUserId(this));
			break;
		case R.id.riji_history:
			goMyRiji();
			break;
		case R.id.siyou_text:
			get_private();
			break;

		default:
			break;
		}
	}

	private void goMyRiji() {
		Intent todetail = new Intent();
		todetail.setClass(this, MyRijiActivity.class);
		startActivity(todetail);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(bt_select.getWindowToken(), 0);
	}

	private void fabu() {

		bt_select.setEnabled(false);// 按钮不可用状态，防止用户重复点击引起多次发送数据
		hideKeyboard();
		// The draft keeps the text as typed; only the check below drops spaces, so "   " becomes
		// "" and is rejected, while tabs or line breaks alone still pass.
		mMmbFabu.content = this.t_content.getText().toString();
		String t_content = mMmbFabu.content.replace(" ", "");
		if (t_content == null || t_content.equals("")) {
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			bt_select.setEnabled(true);
			return;
		}
		Toast.makeText(this, "发布中...", Toast.LENGTH_LONG).show();
		// Every diary post is sent with the fixed datatag "17".
		mMmbFabu.datatag = "17";

		// getMoon returns "" when no mood button is checked; the post is then refused and the
		// button re-enabled.
		mMmbFabu.mood = getMoon();
		if (mMmbFabu.mood == null || mMmbFabu.mood.equals("")) {
			Toast.makeText(this, "请选择今日心情", Toast.LENGTH_SHORT).show();
			bt_select.setEnabled(true);
			return;
		}

		mMmbFabu.share = "0";
		// The task reads mMmbFabu and isUploadPic when it runs. It waits in the serial queue behind
		// the picture's upload task, so picurl is set by postFinishPic first.
		new AsyncTask<Object, Object, CommonReturnData>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected CommonReturnData doInBackground(Object... params) {
				// 向数据管理中心请求
				return mMmbFabuAction.getFabuRiji(MmbRijiActivity.this,
						mMmbFabu, isUploadPic, bangbang_id);
			}

			@Override
			protected void onPostExecute(CommonReturnData result) {
				if (result != null) {
					// Status 0 means the post was accepted; any other status shows the server's
					// msg.
					if (result.status == 0) {
						int score = result.score;
						// Points are animated only when positive, e.g. a score of 5 shows "+5优豆".
						if (score > 0) {
							mUduanAnimationView.startPlay("+" + score + "优豆");
						}
						Toast.makeText(MmbRijiActivity.this, "提交成功", Toast.LENGTH_LONG).show();
						// Leaving the page needs a non-empty data.thread.url in sourceData; if
						// data or thread is missing, the resulting exception is caught and the
						// user stays here.
						if (result.sourceData != null
								&& !result.sourceData.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(
										result.sourceData);
								JSONObject threadjson = jsonObject.optJSONObject("data")
										.optJSONObject("thread");
								String postUrl = threadjson.optString("url");
								if (postUrl != null && !postUrl.equals("")) {
									threadjson.optString("content");
									threadjson.optString("picurl");
									// The id for the detail page comes from result.id, not from
									// the parsed thread JSON.
									postId = result.id + "";
									returnFabu();
								}
							} catch (Exception e) {
								// malformed response: stay on this page
							}
						}
					} else {
						Toast.makeText(MmbRijiActivity.this, result.msg, Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Toast.makeText(MmbRijiActivity.this, "提交失败", Toast.LENGTH_LONG).show();
				}

				// Runs after every outcome, undoing the disable done at the start of fabu.
				bt_select.setEnabled(true);

			}
		}.execute();

	}

	private void returnFabu() {
		// Opens the published post by postId, then closes the editor.
		SylalinApplication.getInstance().gotoSnsDetail(postId);
		finish();
	}

	/**
	 * Flips is_private and updates the label to match: "0" shows the shared text, "1" the private
	 * text.
	 */
	private String get_private() {
		if (mMmbFabu.is_private.equals("0")) {
			mMmbFabu.is_private = "1";
			mText0.setText(R.string.siyou);
		} else {
			mMmbFabu.is_private = "0";
			mText0.setText(R.string.gongxiang);
		}
		return mMmbFabu.is_private;
	}

	/**
	 * The buttons are checked in order and the first checked one wins; with none checked the
	 * result is "".
	 */
	private String getMoon() {
		String moon = "";
		if (radiobutton1.isChecked()) {
			moon = mymood[0];
		} else if (radiobutton2.isChecked()) {
			moon = mymood[1];
		} else if (radiobutton3.isChecked()) {
			moon = mymood[2];
		} else if (radiobutton4.isChecked()) {
			moon = mymood[3];
		} else if (radiobutton5.isChecked()) {
			moon = mymood[4];
		} else if (radiobutton6.isChecked()) {
			moon = mymood[5];
		} else if (radiobutton7.isChecked()) {
			moon = mymood[6];
		} else if (radiobutton8.isChecked()) {
			moon = mymood[7];
		} else if (radiobutton9.isChecked()) {
			moon = mymood[8];
		} else if (radiobutton10.isChecked()) {
			moon = mymood[9];
		} else if (radiobutton11.isChecked()) {
			moon = mymood[10];
		} else if (radiobutton12.isChecked()) {
			moon = mymood[11];
		}
		return moon;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mTencent != null) {
			if (requestCode == 5657) {
				returnFabu();
			}
		}

		// Only RESULT_OK results are handled, so a cancelled pick leaves the current picture and
		// isUploadPic unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ACTIVITY_GET_IMAGE:
				final Uri image_Uri = data.getData();
				// The compression and the upload run off the UI thread, in the serial queue that the
				// post's task joins after them.
				new AsyncTask<Object, Object, Object>() {
					@Override
					protected Object doInBackground(Object... params) {
				mUploadPicture.picturefile = mUploadPicture.compresspic(
						image_Uri, 640, 1600, MmbRijiActivity.this);
				postFinishPic();
						return null;
					}
				}.execute();
				// Set as soon as the upload is started, not when it finishes; it tells getFabuRiji
				// that a picture is attached.
				isUploadPic = true;
				image_Uri.toString();
				// The preview is decoded on the UI thread from the same Uri, separately from the
				// compressed file being uploaded.
				mUploadPicture.mBitmap = mUploadPicture
						.attachResizedScaleImage(image_Uri);
				img_picture.setImageBitmap(mUploadPicture.mBitmap);
				break;
			case CAMERA_GET_IMAGE:
				// The camera result is read from PHOTO_FILE rather than from the returned intent;
				// if the file is missing, a dialog is shown and nothing is uploaded.
				if (mUploadPicture.PHOTO_FILE.exists()) {
					String m_strImgUri = Uri
							.fromFile(mUploadPicture.PHOTO_FILE).toString();
					final Uri uri = Uri.parse(m_strImgUri);
					Log.v("photo Uri000", "" + uri);
					// The compression and the upload run off the UI thread, in the serial queue that
					// the post's task joins after them.
					new AsyncTask<Object, Object, Object>() {
						@Override
						protected Object doInBackground(Object... params) {
					mUploadPicture.picturefile = mUploadPicture.compresspic(
							uri, 640, 1600, MmbRijiActivity.this);
					postFinishPic();
							return null;
						}
					}.execute();
					isUploadPic = true;
					mUploadPicture.mBitmap = mUploadPicture
							.attachResizedScaleImage(uri);
					img_picture.setImageBitmap(mUploadPicture.mBitmap);
				} else {
					new AlertDialog.Builder(this).setTitle("没有找到照片文件！")
							.create().show();
				}
				break;
			}

		}
	}

	/**
	 * On "success" the id inside "info" becomes picurl; getString plus a reparse reads "info"
	 * whether it is an object or a JSON string. On "fail" the error text is shown on the UI
	 * thread. Other statuses and malformed JSON change nothing. It runs off the UI thread.
	 */
	public void postFinishPic() {

		// A blocking network call, which is why postFinishPic is only called from background
		// tasks.
		Http_back = mUploadPicture.postpicture(mUploadPicture.picturefile);

		// 解析Json图片url
		if (Http_back != null && !Http_back.equals("")) {
			JSONObject json1;
			try {
				json1 = new JSONObject(Http_back);
				// getString throws when "status" or a later key is missing; the catch below then
				// leaves picurl untouched.
				String status = json1.getString("status");

				if (status.equals("fail")) {
					final String error = json1.getString("error");
					// A Toast must be shown on the UI thread, so the error is posted there from
					// this background thread.
					runOnUiThread(new Runnable() {
						public void run() {
					Toast.makeText(MmbRijiActivity.this, error, Toast.LENGTH_LONG).show();
						}
					});

				} else if (status.equals("success")) {

					String info = json1.getString("info");
					JSONObject jsonObject = new JSONObject(info);
					String id = jsonObject.getString("id");
					mMmbFabu.picurl = id;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * False until a picture has been picked, and nothing here sets it back to false.
	 */
	private boolean isUploadPic = false;

	private void initRelease() {
		mText0 = (TextView) findViewById(R.id.siyou_text);
		mText0.setOnClickListener(this);
	}

}
