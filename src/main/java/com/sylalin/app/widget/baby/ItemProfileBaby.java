/*
 * Shows and edits one Baby record as a row of the profile editor. populate casts the Entry to
 * Baby, and setData fills the name, sex and date fields, then lets setBabyState pick the layout
 * for status "2" (expected due date, with avatar and name hidden) or "3" (born baby). Text
 * watchers set up in initView write name and birthday changes straight back into the same Baby
 * object and turn each label red while its field is empty. The sex and date dialogs also write
 * into that object. The delete icon puts an action Intent on the Baby and hands it to the
 * SelectionListener.
 */
package com.sylalin.app.widget.baby;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylalin.app.data.Baby;
import com.sylalin.app.data.Entry;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.Intent;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.usercenter.UserCenterEditProfileActivity;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.utils.Utility;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.SelectPickDateListener;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

import utan.android.melleMex.R;

public class ItemProfileBaby extends LinearLayout implements Populatable<Entry>, Selectable<Entry> {
    private LinearLayout mLlBaby;
    private LinearLayout mLlBabyAvatar;
    private LinearLayout mLlBabyName;
    private ImageView mDeleteBabySetting;
    private ImageView mIvBabySexGaryLine;
    private ImageView mIvBabyNameGaryLine;
    private ImageView mIvBabyAvatar;
    private EditText mEtBabyName;
    private TextView mTvBabySex;
    private TextView mTvBabyBirthday;
    private TextView mTvLabelBabySex;
    private TextView mTvLabelBabyName;
    private TextView mTvLabelBabyBirthday;
    /**
     * Set by setSelectionListener; the delete click calls it without a check, so it must be set
     * before the delete icon can be tapped.
     */
    private SelectionListener<Entry> mListener;
    /**
     * The Baby passed to populate, changed in place by the watchers and dialogs, so the caller's
     * object holds the edits.
     */
    private Baby mData;

    public ItemProfileBaby(Context context) {
        this(context, null);
    }

    public ItemProfileBaby(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the XML root's layout params are ignored; the tree is
        // attached by addView at the end of initView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_baby_layout, null);
        mDeleteBabySetting = (ImageView) view.findViewById(R.id.deleteBabySetting);
        mDeleteBabySetting.setOnClickListener(myClickListener);
        mLlBaby = (LinearLayout) view.findViewById(R.id.ll_baby);
        mLlBabyAvatar = (LinearLayout) view.findViewById(R.id.ll_baby_avatar);
        mIvBabySexGaryLine = (ImageView) view.findViewById(R.id.iv_baby_sex_gary_line);
        mIvBabyNameGaryLine = (ImageView) view.findViewById(R.id.iv_baby_name_gary_line);
        mLlBabyName = (LinearLayout) view.findViewById(R.id.ll_baby_name);
        mIvBabyAvatar = (ImageView) view.findViewById(R.id.iv_baby_avatar);
        mEtBabyName = (EditText) view.findViewById(R.id.et_baby_name);
        mTvBabySex = (TextView) view.findViewById(R.id.tv_baby_sex);
        mTvBabyBirthday = (TextView) view.findViewById(R.id.tv_baby_birthday);
        mTvLabelBabyName = (TextView) view.findViewById(R.id.tv_label_baby_name);
        mEtBabyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Label uses the content color while the name has text and turns red when it is
                // empty, marking a required field.
                if (!(TextUtils.isEmpty(mEtBabyName.getText().toString()))) {
                    mTvLabelBabyName.setTextColor(getResources().getColor(mellemex.res.R.color.utan_baby_content));
                } else {
                    mTvLabelBabyName.setTextColor(Color.RED);
                }
                // Saves the trimmed name on every change, so the default name written by setData
                // is also stored as the real name.
                mData.setRealName(mEtBabyName.getText().toString().trim());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mTvLabelBabySex = (TextView) view.findViewById(R.id.tv_label_baby_sex);
        mTvBabySex.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only recolors the label; the sex value itself is stored by the choice dialog in
                // setBabySex.
                if (!(TextUtils.isEmpty(mTvBabySex.getText().toString()))) {
                    mTvLabelBabySex.setTextColor(getResources().getColor(mellemex.res.R.color.utan_baby_content));
                } else {
                    mTvLabelBabySex.setTextColor(Color.RED);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mTvLabelBabyBirthday = (TextView) view.findViewById(R.id.tv_label_baby_birthday);
        mTvBabyBirthday.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!(TextUtils.isEmpty(mTvBabyBirthday.getText().toString()))) {
                    mTvLabelBabyBirthday.setTextColor(getResources().getColor(mellemex.res.R.color.utan_baby_content));
                } else {
                    mTvLabelBabyBirthday.setTextColor(Color.RED);
                }
                // Except for status "2", where the field holds the due date, the birthday watcher
                // stores every text change as the birthday, including the initial text set by
                // setBabyState.
                if (!"2".equals(mData.getStatus())) {
                    mData.setBirthday(mTvBabyBirthday.getText().toString().trim());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        addView(view);
    }

    private void setData(Baby data) {
        // Assigned before any setText below, because the watchers read mData when that text
        // arrives.
        mData = data;
        // The delete icon appears only for the baby with index 1 and status "3".
        if(data.getIndex() == 1 && data.getStatus().equals("3")){
            mDeleteBabySetting.setVisibility(View.VISIBLE);
        }else{
            mDeleteBabySetting.setVisibility(View.GONE);
        }
        if (data != null) {
            if (!StringUtils.isEmpty(data.getAvatar())) {
                ImageLoader.getInstance(getContext()).display(mIvBabyAvatar, data.getAvatar());
            }
            if (!StringUtils.isEmpty(data.getRealName())) {
                mEtBabyName.setText(data.getRealName());
            } else {
                // With no name, the user's real name plus a fixed suffix is shown, and the name
                // watcher then saves it.
                mEtBabyName.setText(PsPushUserData.getRealName(getContext())+"的宝宝");
            }

            // Sex 0 or 1 picks that entry of select_sex; any value of 2 or more shows entry 1,
            // e.g. sex 5 shows select_sex[1].
            if (data.getSex() < 2) {
                mTvBabySex.setText(getResources().getStringArray(R.array.select_sex)[data.getSex()]);
            } else {
                mTvBabySex.setText(getResources().getStringArray(R.array.select_sex)[1]);
            }

            // With an empty status setBabyState is skipped and the sections keep their inflated
            // visibility.
            if (!TextUtils.isEmpty(data.getStatus())) {
                setBabyState(data.getStatus());
            }

        }

        // Click handlers are attached after the fields are filled, so the text set above does not
        // open any dialog.
        mIvBabyAvatar.setOnClickListener(myClickListener);
        mTvBabySex.setOnClickListener(myClickListener);
        mTvBabyBirthday.setOnClickListener(myClickListener);



    }

    private View.OnClickListener myClickListener = new OnClickListener() {
        // Lives on the shared listener instance; only the delete branch sets it.
        String action = "";

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_baby_avatar:
                    // The view's context must be UserCenterEditProfileActivity, otherwise this
                    // cast throws.
                    UserCenterEditProfileActivity activity = (UserCenterEditProfileActivity) getContext();
                    // The baby index tells the activity which baby's avatar the chosen picture
                    // belongs to.
                    activity.gotoAlbum(mIvBabyAvatar, "babyavatar",mData.getIndex());
                    break;
                case R.id.tv_baby_sex:
                    setBabySex();
                    break;
                case R.id.tv_baby_birthday:
                    setBabyBirthday();
                    break;
                case R.id.deleteBabySetting:
                    // This Intent is the app's model class, used only to carry the action string
                    // to the listener.
                    Intent intent = new Intent();
                    action = "com.sylalin.app.intent.action.delete.baby";
                    intent.setAction(action);
                    mData.setIntent(intent);
                    mListener.onSelectionChanged(mData, true);
                    break;
            }
        }
    };

    private void setBabyState(String status) {
        // Status "1" changes nothing, so the layout stays as inflated or as a previous status left
        // it.
        if (status.equals("1")) {

        } else if (status.equals("2")) {
            // The date field holds the expected due date instead of a birthday
            mLlBaby.setVisibility(View.VISIBLE);
            mLlBabyAvatar.setVisibility(View.GONE);
            mLlBabyName.setVisibility(View.GONE);

            mTvLabelBabyBirthday.setText(getContext().getString(R.string.edit_label_baby_edc));
            // An empty date or the "0000-00-00" placeholder both become today's date.
            if (TextUtils.isEmpty(mData.getPregnancy())) {
                // The date shown is the one saved, as for "0000-00-00" below.
                mData.setPregnancy(Utility.getCurrentDate());
                mTvBabyBirthday.setText(Utility.getCurrentDate());
            } else if (mData.getPregnancy().equals("0000-00-00")) {
                mData.setPregnancy(Utility.getCurrentDate());
                mTvBabyBirthday.setText(Utility.getCurrentDate());
            } else {
                mTvBabyBirthday.setText(mData.getPregnancy());
            }
            mIvBabySexGaryLine.setVisibility(View.GONE);
            mIvBabyNameGaryLine.setVisibility(View.GONE);

        } else if (status.equals("3")) {
            mLlBaby.setVisibility(View.VISIBLE);
            mLlBabyAvatar.setVisibility(View.VISIBLE);
            mLlBabyName.setVisibility(View.VISIBLE);
            // An empty birthday is replaced by today's date; the watcher then stores the same text
            // again as the birthday.
            if (TextUtils.isEmpty(mData.getBirthday())) {
                mData.setBirthday(Utility.getCurrentDate());
                mTvBabyBirthday.setText(Utility.getCurrentDate());
            } else {
                mTvBabyBirthday.setText(mData.getBirthday());
            }

            mTvLabelBabyBirthday.setText(getContext().getString(R.string.edit_label_baby_birthday));
            mIvBabySexGaryLine.setVisibility(View.VISIBLE);
            mIvBabyNameGaryLine.setVisibility(View.VISIBLE);

        }
    }

    private void setBabySex() {
        // The index the user picks is both the label shown and the stored sex, so sex stays inside
        // select_sex's range.
        Utility.setSingleChoiceItems(getContext(), mTvBabySex, R.array.select_sex,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String[] array = getResources().getStringArray(R.array.select_sex);
                        mTvBabySex.setText(array[which]);
                        dialog.dismiss();
                        mData.setSex(which);
                    }
                });
    }

    private void setBabyBirthday() {
        // The status is passed on so the picker can treat a due date differently from a birthday;
        // the result is stored as birthday for "3" and as pregnancy for "2".
        Utility.openDatePickerDialog(getContext(), mTvBabyBirthday, mData.getStatus(), new SelectPickDateListener() {

            @Override
            public void onResult(String result) {
                // An empty result leaves the stored dates unchanged.
                if (!TextUtils.isEmpty(result)) {
                    if (mData.getStatus().equals("3")) {
                        mData.setBirthday(result);
                    } else if (mData.getStatus().equals("2")) {
                        mData.setPregnancy(result);
                    }
                }
            }
        });
    }

    /**
     * Selection state is not used by this row.
     */
    @Override
    public void setSelectable(boolean selectAble) {
    }

    @Override
    public void setXSelected(boolean isSelected) {

    }

    @Override
    public void setSelectionListener(SelectionListener<Entry> listener) {
        mListener = listener;
    }

    @Override
    public void populate(Entry data) {
        if (data != null) {
            setData((Baby) data);
        }
    }

}
