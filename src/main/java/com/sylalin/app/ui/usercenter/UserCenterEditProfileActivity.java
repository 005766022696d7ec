/*
 * Lets the signed-in user edit their profile (avatar, name, sex, birthday), pick a baby status
 * that drives a list of baby rows, and link Sina or QQ accounts. onCreate builds the views and
 * fetches the profile. setData keeps the server copy in mTempUserData and the locally stored user
 * in mUserData, and edits are written into mTempUserData. Before any comparison or save,
 * reSetTempUserData copies the adapter rows back into it. Saving posts user fields first and baby
 * rows second, and the activity finishes after the last request succeeds.
 */
package com.sylalin.app.ui.usercenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylalin.ams.account.UploadingImageRequest;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.UserManager;
import com.sylalin.app.data.Baby;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.User;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.model.Setting;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.UploadImageActivity;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.utils.Utility;
import com.sylalin.app.widget.LoadingView;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.baby.ItemProfileBaby;

import utan.android.melleMex.R;
import utan.android.melleMex.login.activitys.OtherLoginActivity;
import utan.android.melleMex.util.TelephoneUtil;

public class UserCenterEditProfileActivity extends UploadImageActivity
		implements View.OnClickListener, UploadImageActivity.UploadImageListener
{

	private Button backBtn;
	private ImageView mIvAvatar;
	private EditText mEtName;
	private TextView mTvSex;
	private TextView mTvBirthday;

	private Button mWXBtn;
	private Button mSinaBtn;
	private Button mQQBtn;

	/**
	 * Request codes passed to startActivityForResult; onActivityResult matches them to light the
	 * button whose account was bound.
	 */
	private final int RESULT_QQ_LOGIN = 4;
	private final int RESULT_SINA_LOGIN = 5;

	private TextView mTvState;
	private LinearLayout mEditPassWordLayout;
	private TextView mTvEditPassword;
	private ListView mBabyListView;
	private LinearLayout mAddBabyLayout;
	private TextView mTvAddBaby;
	private EntryAdapter mEntryAdapter;

	private LoadingView loading;
	/**
	 * Locally stored user, set in setData; it is the baseline that isSaveUserData and
	 * isSaveBabyData compare edits against.
	 */
	private User mUserData;
	/**
	 * Profile returned by the server; every edit and the baby rows are written into this object,
	 * and it is what the save requests send.
	 */
	private User mTempUserData;
	private boolean isFirstStartUp = false;

	/**
	 * Set once the avatar request succeeds, so isSaveUserData reports a change even when no text
	 * field changed.
	 */
	private boolean isEditUserAvatar = false;

	/**
	 * Sizes the list to show every row at once by adding the measured row heights and the dividers
	 * between them. For example, 3 rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304.
	 * Returns unchanged when the list or its adapter is null.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView)
	{
		if (listView == null)
			return;

		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
		{
			// pre-condition
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++)
		{
			View listItem = listAdapter.getView(i, null, listView);
			// A measure spec of 0 is UNSPECIFIED, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Math.max keeps the divider count at zero for an empty adapter, giving a height of 0
		// rather than a negative one.
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center_edit_profile);

		// When this extra is true, the back button is hidden below, so the user leaves only
		// through save or the back key.
		isFirstStartUp = getIntent().getBooleanExtra("com.sylalin.app.intent.extra.first_startup", false);

		initView();
		// Runs after initView because the response callback writes into the views and the adapter
		// that initView creates.
		getProfileRequest();

	}

	private void initView()
	{
		backBtn = (Button) findViewById(mellemex.res.R.id.btn_left);
		if (isFirstStartUp)
		{
			backBtn.setVisibility(View.GONE);
		}

		mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
		mEtName = (EditText) findViewById(mellemex.res.R.id.et_name);
		mTvSex = (TextView) findViewById(R.id.tv_sex);
		mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
		mTvState = (TextView) findViewById(R.id.tv_state);
		mEditPassWordLayout = (LinearLayout) findViewById(R.id.ll_edit_password);
		mTvEditPassword = (TextView) findViewById(R.id.tv_edit_password);

		// The password row is hidden whenever a login type is stored for the user.
		if (!TextUtils.isEmpty(PsPushUserData.getLoginType(this)))
		{
			mEditPassWordLayout.setVisibility(View.GONE);
		}
		loading = (LoadingView) findViewById(mellemex.res.R.id.loading);

		backBtn.setOnClickListener(this);
		mIvAvatar.setOnClickListener(this);
		mTvSex.setOnClickListener(this);
		mTvBirthday.setOnClickListener(this);
		mTvState.setOnClickListener(this);
		mTvEditPassword.setOnClickListener(this);

		mBabyListView = (ListView) findViewById(R.id.lv_baby);
		mEntryAdapter = new EntryAdapter(this);
		mEntryAdapter.setSelectionListener(mSelectionListener);
		mBabyListView.setAdapter(mEntryAdapter);
		setOnUploadImageListener(this);

		mAddBabyLayout = (LinearLayout) findViewById(R.id.ll_add_baby);
		mTvAddBaby = (TextView) findViewById(R.id.tv_edit_add_baby);
		mTvAddBaby.setOnClickListener(this);

		mWXBtn = (Button) findViewById(R.id.tencentWx);
		mSinaBtn = (Button) findViewById(mellemex.res.R.id.sina);
		mQQBtn = (Button) findViewById(mellemex.res.R.id.qq);

		mWXBtn.setOnClickListener(this);
		mSinaBtn.setOnClickListener(this);
		mQQBtn.setOnClickListener(this);

		// Each account button is drawn lit or unlit: WeChat by whether it is installed, Sina and
		// QQ by whether a stored access token is non-empty.
		if (TelephoneUtil.checkInstallWX(this))
		{
			mWXBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.profile_weichat_light));
		}
		else
		{
			mWXBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.profile_weichat_unlight));
		}
		if (!TextUtils.isEmpty(Setting.getInstance().getSinaAccessToken()))
		{
			mSinaBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.profile_sina_light));
		}
		else
		{
			mSinaBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.profile_sina_unlight));
		}
		if (!TextUtils.isEmpty(Setting.getInstance().getQQAccessToken()))
		{
			mQQBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.profile_qq_light));
		}
		else
		{
			mQQBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.profile_qq_unlight));
		}
	}

	/**
	 * On result code 0 with non-null data the profile fills the form; any other code treats data
	 * as a message string and shows it.
	 */
	private void getProfileRequest()
	{
		showLoading(loading);

		UserManager.GetUserProfileRequest(UserCenterEditProfileActivity.this,
				PsPushUserData.getUserId(UserCenterEditProfileActivity.this), new RequestListener()
				{

					@Override
					public void onResult(int isSuccess, Object data)
					{
						dismissLoading(loading);
						if (isSuccess == 0)
						{
							if (data != null)
							{
								setData((User) data);
							}
						}
						else
						{
							// 请求失败
							SylalinToast.toastShow(UserCenterEditProfileActivity.this, (String) data);
						}

					}
				});
	}

	/**
	 * The save button gets its listener only here, so saving cannot start before mTempUserData and
	 * mUserData exist.
	 */
	@SuppressWarnings("deprecation")
	private void setData(User user)
	{
		if (user != null)
		{
			findViewById(mellemex.res.R.id.btn_right).setOnClickListener(this);
			mUserData = PsPushUserData.getUser(this.getApplicationContext());
			mTempUserData = user;
			if (!StringUtils.isEmpty(user.getAvatar()))
			{
				ImageLoader.getInstance(this).display(mIvAvatar, user.getAvatar());
			}
			mEtName.setText(user.getRealName());
			// Sex is used as an index into select_sex; values of 2 or more leave the text as it
			// is.
			if (user.getSex() < 2)
			{
				mTvSex.setText(getResources().getStringArray(R.array.select_sex)[user.getSex()]);
			}
			mTvBirthday.setText(user.getBirthday());

			if (user.getBaby() != null)
			{
				Baby baby = user.getBaby();
				if (baby != null && !TextUtils.isEmpty(baby.getStatus()))
				{
					setBabyState(baby.getStatus());
					// Status is 1-based in the array: "2" shows entry 1. Values outside 1..3 show
					// entry 0.
					int status = Integer.valueOf(baby.getStatus());
					String[] array = getResources().getStringArray(R.array.select_state);
					if (status > 0 && status < 4)
					{
						mTvState.setText(array[status - 1]);
					}
					else
					{
						mTvState.setText(array[0]);
					}
				}
			}
		}
	}

	/**
	 * Status "1" empties the rows, "2" reduces them toward one row, and "3" shows every undeleted
	 * stored baby; other values only resize. The status is stored on mTempUserData's baby first,
	 * because reSetTempUserData and isSaveBabyData read it from there.
	 */
	private void setBabyState(String status)
	{
		mTempUserData.getBaby().setStatus(status);

		if (status.equals("1"))
		{
			mEntryAdapter.clear();
			mAddBabyLayout.setVisibility(View.GONE);
		}
		else if (status.equals("2"))
		{
			dealBabysData(status);
			mAddBabyLayout.setVisibility(View.GONE);
		}
		else if (status.equals("3"))
		{
			addData2Adapter(status);
		}

		// The list must be resized after its rows change, or it keeps the height measured for the
		// old rows.
		setListViewHeightBasedOnChildren(mBabyListView);
		mEntryAdapter.notifyDataSetChanged();
	}

	/**
	 * When rows exist, this resets the first stored baby (empty birthday, sex 0). Otherwise it
	 * adds the first stored baby, or a new one with id "0" when none is stored. Afterwards only
	 * the last row is removed, and only when more than one remains.
	 */
	private void dealBabysData(String status)
	{
		if (mEntryAdapter.getCount() > 0)
		{
			Baby baby = (Baby) mTempUserData.getBabys().getEntries().get(0);
			baby.setStatus(status);
			baby.setBirthday("");
			baby.setSex(0);
		}
		else
		{
			Baby baby;
			if (mTempUserData.getBabys().getEntries().size() > 0)
			{
				baby = (Baby) mTempUserData.getBabys().getEntries().get(0);
			}
			else
			{
				baby = new Baby();
				baby.setUserId(mTempUserData.getUserId());
				baby.setId("0");
			}
			baby.setStatus(status);
			baby.setBirthday("");
			baby.setSex(0);
			baby.setViewName(ItemProfileBaby.class.getName());
			mEntryAdapter.add(baby);
		}
		if (mEntryAdapter.getCount() > 1)
		{
			Baby baby = (Baby) mEntryAdapter.getItem(mEntryAdapter.getCount() - 1);
			mEntryAdapter.remove(baby);
		}

	}

	/**
	 * Rebuilds the rows from the stored list, skipping babies flagged deleted and stamping each
	 * kept one with the status and row view.
	 */
	private void addData2Adapter(String status)
	{
		mEntryAdapter.clear();
		for (Entry entry : mTempUserData.getBabys().getEntries())
		{
			if (entry instanceof Baby)
			{
				Baby baby = (Baby) entry;
				if (baby.getDeleted() == 1)
				{
					continue;
				}
				baby.setStatus(status);
				entry.setViewName(ItemProfileBaby.class.getName());
				mEntryAdapter.add(entry);
			}
		}

		// Counts every stored entry, deleted ones included. Two stored entries, one deleted, show
		// one row and still hide the add-baby control.
		if (mTempUserData.getBabys().getEntries().size() > 1)
		{
			mAddBabyLayout.setVisibility(View.GONE);
		}
		else
		{
			mAddBabyLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case mellemex.res.R.id.btn_left:
				isShowDialog();
				break;
			case mellemex.res.R.id.btn_right:
				// Copies the adapter rows into mTempUserData before saveRequest compares and sends
				// them.
				reSetTempUserData();
				if (mTempUserData != null)
				{
					saveRequest();
				}
				break;
			case R.id.iv_avatar:
				// The chosen image comes back through onUploadImageResult with this view, which
				// setAvatarRequest uses to tell the avatar from a baby picture.
				gotoAlbum(mIvAvatar, "useravatar", 0);
				break;
			case R.id.tv_sex:
				setUserSex();
				break;
			case R.id.tv_birthday:
				// The picker writes straight into mTvBirthday, and isSaveUserData reads the date
				// back from that text.
				Utility.openDatePickerDialog(this, mTvBirthday, "", null);
				break;
			case R.id.tv_state:
				setlectState();
				break;
			case R.id.tv_edit_add_baby:
				addBabyData();
				break;
			case R.id.tv_edit_password:
				startActivity(new Intent(this, UpdatePasswdActivity.class));
				break;
			// With a stored Sina token this only shows a toast. Otherwise it opens the third-party
			// login with type "weibo", and onActivityResult handles the outcome.
			case mellemex.res.R.id.sina:
				if (!TextUtils.isEmpty(Setting.getInstance().getSinaAccessToken()))
				{
					SylalinToast.toastShow(getResources().getString(R.string.already_lit));
				}
				else
				{
					com.sylalin.app.model.Intent sinalIintent = new com.sylalin.app.model.Intent();
					sinalIintent.setClass(this, OtherLoginActivity.class);
					sinalIintent.putExtra("is_use_login_utan", false);
					sinalIintent.putExtra("other_login_type", "weibo");
					startActivityForResult(sinalIintent, RESULT_SINA_LOGIN);
				}

				break;
			case mellemex.res.R.id.qq:
				if (!TextUtils.isEmpty(Setting.getInstance().getQQAccessToken()))
				{
					SylalinToast.toastShow(getResources().getString(R.string.already_lit));
				}
				else
				{
					com.sylalin.app.model.Intent QqIntent = new com.sylalin.app.model.Intent();
					QqIntent.setClass(this, OtherLoginActivity.class);
					QqIntent.putExtra("is_use_login_utan", false);
					QqIntent.putExtra("other_login_type", "qqhl");
					startActivityForResult(QqIntent, RESULT_QQ_LOGIN);
				}
				break;
			// The WeChat button never starts a login; it only shows one of two toasts, depending
			// on whether WeChat is installed.
			case R.id.tencentWx:
				if (TelephoneUtil.checkInstallWX(this))
				{
					SylalinToast.toastShow(getResources().getString(R.string.already_lit));
				}
				else
				{
					SylalinToast.toastShow(getResources().getString(utan.android.melleMex.R.string.weichat_version_low));
				}
				break;

		}
	}

	/**
	 * Appends a blank status-3 row with id "0". Once two or more rows exist, the add control is
	 * hidden.
	 */
	private void addBabyData()
	{
		Baby baby = new Baby();

		baby.setUserId(mTempUserData.getUserId());
		baby.setId("0");
		baby.setStatus("3");
		baby.setViewName(ItemProfileBaby.class.getName());
		mEntryAdapter.add(baby);

		setListViewHeightBasedOnChildren(mBabyListView);
		mEntryAdapter.notifyDataSetChanged();

		if (mEntryAdapter.getCount() > 1)
		{
			mAddBabyLayout.setVisibility(View.GONE);
		}
		else
		{
			mAddBabyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rows signal deletion through an intent action on the entry. delBabyData receives no item and
	 * always works on the last row.
	 */
	private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>()
	{
		@Override
		public void onSelectionChanged(Entry item, boolean selected)
		{
			if (item.getIntent() != null
					&& item.getIntent().getAction().equals("com.sylalin.app.intent.action.delete.baby"))
			{
				delBabyData();
			}
		}
	};

	/**
	 * A single remaining row is kept, and the add control is shown again in every case.
	 */
	private void delBabyData()
	{

		if (mEntryAdapter.getCount() > 1)
		{
			Baby baby = (Baby) mEntryAdapter.getItem(mEntryAdapter.getCount() - 1);
			mEntryAdapter.remove(baby);
		}
		setListViewHeightBasedOnChildren(mBabyListView);
		mEntryAdapter.notifyDataSetChanged();

		mAddBabyLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Leaving is blocked while the state text is empty. Otherwise the save prompt appears only
	 * when user or baby data changed, and without changes the activity simply finishes.
	 */
	private void isShowDialog()
	{
		if (StringUtils.isEmpty((mTvState.getText().toString().trim())))
		{
			SylalinToast.toastShow(this, getResources().getString(R.string.edit_hint_state));
			return;
		}
		// The baby rows are copied into mTempUserData first, as the save button does;
		// isSaveUserData() copies the edited name and birthday.
		reSetTempUserData();
		if (isSaveUserData() || isSaveBabyData())
		{
			showDialog();
		}
		else
		{
			finish();
		}
	}

	private void showDialog()
	{
		// The positive button copies the rows again and saves. The negative button finishes and
		// drops the edits.
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.account_avatar_dialog_title))
				.setMessage(getResources().getString(R.string.unsave_profile_info_tip))
				.setPositiveButton(getResources().getString(R.string.save_profile_info_tip),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								if (mTempUserData != null)
								{
									reSetTempUserData();
									saveRequest();
								}
							}
						})
				.setNegativeButton(getResources().getString(R.string.exit_profile_info_tip),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								finish();
							}
						}).create().show();

	}

	/**
	 * The save button stays disabled while a request runs. Every path that sends nothing turns it
	 * back on. User fields go first (name must be non-blank), and baby rows follow from
	 * saveUserData's callback. When only the babies changed, their names are checked and they are
	 * sent directly.
	 */
	private void saveRequest()
	{
		findViewById(mellemex.res.R.id.btn_right).setEnabled(false);
		if (mTempUserData != null && mUserData != null)
		{
			if (isSaveUserData())
			{
				if (mEtName.getText().toString().trim().length() > 0)
				{
					saveUserData(mTempUserData);
				}
				else
				{
					findViewById(mellemex.res.R.id.btn_right).setEnabled(true);
					SylalinToast.toastShow(this, getString(R.string.nick_not_null));
				}
			}
			else if (isSaveBabyData())
			{
				if (checkBabyDataIsNull())
				{
					saveBabyData(mTempUserData.getBabys());
				}
				else
				{
					findViewById(mellemex.res.R.id.btn_right).setEnabled(true);
				}

			}
			else
			{
				findViewById(mellemex.res.R.id.btn_right).setEnabled(true);
				SylalinToast.toastShow(this, getString(R.string.not_update));
			}
		}
	}

	/**
	 * Returns true when every undeleted status-3 baby has a non-empty name. At the first one
	 * without a name it shows a toast and stops. Every entry is cast to Baby.
	 */
	private boolean checkBabyDataIsNull()
	{
		boolean isValid = true;
		for (Entry entry : mTempUserData.getBabys().getEntries())
		{
			Baby baby = (Baby) entry;
			if (baby.getStatus().equals("3") && baby.getDeleted() != 1)
			{
				if (TextUtils.isEmpty(baby.getRealName()))
				{
					SylalinToast.toastShow(R.string.baby_name_not_null);
					isValid = false;
					break;
				}
			}
		}
		return isValid;
	}

	/**
	 * Besides answering, this writes the name and birthday from the views into mTempUserData. Sex
	 * was already set by the sex dialog. The name is compared untrimmed, so added spaces count as
	 * a change.
	 */
	private boolean isSaveUserData()
	{
		mTempUserData.setRealName(mEtName.getText().toString());
		mTempUserData.setBirthday(mTvBirthday.getText().toString());
		if (!mTempUserData.getRealName().equals(mUserData.getRealName())
				|| !mTempUserData.getBirthday().equals(mUserData.getBirthday())
				|| mTempUserData.getSex() != mUserData.getSex() || isEditUserAvatar)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * When there are at least as many adapter rows as stored babies, the adapter's list replaces
	 * the stored one. When there are fewer rows, or none, the stored list is kept: the first entry
	 * takes the current status and the rest are flagged deleted, so they are still sent. For
	 * example, 2 stored babies and status switched to "2" leave 1 row, so baby 0 gets "2" and baby
	 * 1 gets deleted = 1.
	 */
	private void reSetTempUserData()
	{
		if (mEntryAdapter.getCount() > 0)
		{
			ListEntry listEntry = mEntryAdapter.getListEntry();

			if (listEntry.getEntries().size() == mTempUserData.getBabys().getEntries().size())
			{
				mTempUserData.setBabys(listEntry);
			}
			else if (listEntry.getEntries().size() > mTempUserData.getBabys().getEntries().size())
			{
				mTempUserData.setBabys(listEntry);
			}
			else
			{
				for (int i = 0; i < mTempUserData.getBabys().getEntries().size(); i++)
				{
					Baby baby = (Baby) mTempUserData.getBabys().getEntries().get(i);
					if (i == 0)
					{
						baby.setStatus(mTempUserData.getBaby().getStatus());
					}
					else
					{
						baby.setDeleted(1);
					}
				}
			}

		}
		else
		{
			ListEntry listEntry = mTempUserData.getBabys();
			for (int i = 0; i < listEntry.getEntries().size(); i++)
			{
				Baby baby = (Baby) listEntry.getEntries().get(i);
				if (i == 0)
				{
					baby.setStatus(mTempUserData.getBaby().getStatus());
				}
				else
				{
					baby.setDeleted(1);
				}
			}
		}
	}

	/**
	 * Returns true when the status changed, when the first entries compare as 1, when the second
	 * entries compare as 1, or when a first or second entry exists only in the new list.
	 */
	private boolean isSaveBabyData()
	{
		boolean result = true;
		if (mUserData.getBaby().getStatus()
				.equals(mTempUserData.getBaby().getStatus()))
		{

			ListEntry oldListEntry = mUserData.getBabys();
			ListEntry newListEntry = mTempUserData.getBabys();

			Baby oldBaby1 = null;
			Baby oldBaby2 = null;
			Baby newBaby1 = null;
			Baby newBaby2 = null;
			int i;
			// Only the first and last entries are kept: with three babies, the third overwrites
			// the second.
			for (i = 0; i < oldListEntry.getEntries().size(); i++)
			{
				Baby baby = (Baby) oldListEntry.getEntries().get(i);
				if (i == 0)
				{
					oldBaby1 = baby;
				}
				else
				{
					oldBaby2 = baby;
				}
			}
			for (i = 0; i < newListEntry.getEntries().size(); i++)
			{
				Baby baby = (Baby) newListEntry.getEntries().get(i);
				if (i == 0)
				{
					newBaby1 = baby;
				}
				else
				{
					newBaby2 = baby;
				}
			}

			if (!((oldBaby1 == null && newBaby1 != null)
					|| (oldBaby1 != null && newBaby1 != null && oldBaby1.compare(newBaby1) == 1)))
			{
				// When the first pair shows no change, the second pair decides: both present and
				// comparing other than 1, both absent, or only the old one present all give false.
				if (oldBaby2 != null && newBaby2 != null)
				{
					if (oldBaby2.compare(newBaby2) == 1)
					{

					}
					else
					{
						result = false;
					}
				}
				else if (oldBaby2 == null && newBaby2 != null)
				{

				}
				else
				{
					result = false;
				}
			}
		}
		else
		{
			result = true;
		}
		return result;
	}

	/**
	 * On success with data, the name is stored locally. Because the baby check runs again here, a
	 * combined edit chains into saveBabyData; otherwise the activity finishes. A success with null
	 * data leads to no further step.
	 */
	private void saveUserData(User user)
	{
		showLoading(loading);
		UserManager.SaveUserInfoRequest(this, user, new RequestListener()
		{
			@Override
			public void onResult(int isSuccess, Object data)
			{
				dismissLoading(loading);
				if (isSuccess == 0)
				{
					// 请求成功
					if (data == null)
					{

					}
					else
					{
						if (isSaveBabyData())
						{
							PsPushUserData.setRealName(UserCenterEditProfileActivity.this, user.getRealName());
							if (checkBabyDataIsNull())
							{
								saveBabyData(mTempUserData.getBabys());
							}
							else
							{
								findViewById(mellemex.res.R.id.btn_right).setEnabled(true);
							}
						}
						else
						{
							PsPushUserData.setRealName(UserCenterEditProfileActivity.this, user.getRealName());
							SylalinToast.toastShow(UserCenterEditProfileActivity.this,
									getString(R.string.update_success));
							UserCenterEditProfileActivity.this.finish();
						}
					}
				}
				else
				{
					// 请求失败
					findViewById(mellemex.res.R.id.btn_right).setEnabled(true);
					SylalinToast.toastShow(UserCenterEditProfileActivity.this, (String) data);
				}
			}
		});
	}

	/**
	 * On success the baby list is stored locally and the activity finishes. The save button is
	 * re-enabled whatever the outcome.
	 */
	private void saveBabyData(ListEntry listEntry)
	{
		showLoading(loading);
		UserManager.SaveBabyInfoRequest(this.getApplicationContext(), listEntry, new RequestListener()
		{
			@Override
			public void onResult(int isSuccess, Object data)
			{
				dismissLoading(loading);

				if (isSuccess == 0)
				{
					PsPushUserData.saveBabysData(UserCenterEditProfileActivity.this.getApplicationContext(),
							mTempUserData.getBabys());
					SylalinToast.toastShow(UserCenterEditProfileActivity.this, getString(R.string.update_success));
					UserCenterEditProfileActivity.this.finish();
				}
				else
				{
					// 请求失败
					SylalinToast.toastShow(UserCenterEditProfileActivity.this, (String) data);
				}
				findViewById(mellemex.res.R.id.btn_right).setEnabled(true);

			}

		});
	}

	/**
	 * Back goes through isShowDialog. Other keys are passed to super, and every key is reported as
	 * handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode != KeyEvent.KEYCODE_BACK)
		{
			super.onKeyDown(keyCode, event);
		}
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			isShowDialog();
		}
		return true;
	}


	/**
	 * The login screen reports binding through the "bind_utan_result" extra. A successful bind
	 * lights the matching button and disables it. Results with no intent are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null)
		{
			return;
		}
		boolean bindResult = data.getBooleanExtra("bind_utan_result", false);
		if (requestCode == RESULT_SINA_LOGIN)
		{
			if (bindResult)
			{
				mSinaBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.profile_sina_light));
				mSinaBtn.setEnabled(false);
			}
		}
		else if (requestCode == RESULT_QQ_LOGIN)
		{
			if (bindResult)
			{
				mQQBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.profile_qq_light));
				mQQBtn.setEnabled(false);
			}
		}
	}

	/**
	 * For the avatar view, the uploaded image id is posted at once, and success records the shown
	 * image locally. For any other view, the id goes onto the baby row at position and is sent
	 * later with the baby save.
	 */
	private void setAvatarRequest(View view, final int position,
			final UploadingImageRequest.UploadingImageContents contents)
	{
		if (view.equals(mIvAvatar))
		{

			UserManager.PostSetAvatarRequest(this.getApplicationContext(), contents.getId(), new RequestListener()
			{
				@Override
				public void onResult(int isSuccess, Object data)
				{
					if (isSuccess == 0)
					{
						isEditUserAvatar = true;
						PsPushUserData.setAvatar(UserCenterEditProfileActivity.this, contents.getShow());
					}
					else
					{
						SylalinToast.toastShow(UserCenterEditProfileActivity.this, (String) data);
					}
				}
			});
		}
		else
		{
			if (!TextUtils.isEmpty(contents.getId()))
			{
				Baby baby = (Baby) mEntryAdapter.getItem(position);
				baby.setPicId(contents.getId());
			}
		}
	}

	/**
	 * The dialog index is 0-based and the status is 1-based: which = 0 becomes status "1".
	 */
	private void setlectState()
	{
		Utility.setSingleChoiceItems(this, mTvState, R.array.select_state, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				String[] array = getResources().getStringArray(R.array.select_state);
				mTvState.setText(array[which]);

				dialog.dismiss();
				setBabyState(String.valueOf(which + 1));
			}
		});
	}

	/**
	 * The chosen index is stored as the sex value, the same index setData uses to look up its
	 * label.
	 */
	private void setUserSex()
	{
		Utility.setSingleChoiceItems(this, mTvSex, R.array.select_sex, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				String[] array = getResources().getStringArray(R.array.select_sex);
				mTvSex.setText(array[which]);
				mTempUserData.setSex(which);

				dialog.dismiss();

			}
		});
	}

	/**
	 * The upload is dropped when either the view or the contents is missing.
	 */
	@Override
	public void onUploadImageResult(View view, int index, UploadingImageRequest.UploadingImageContents contents)
	{
		if (view == null || contents == null)
		{
			return;
		}
		else
		{
			setAvatarRequest(view, index, contents);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Empties the adapter rows when the activity is destroyed.
		mEntryAdapter.clear();
	}
}
