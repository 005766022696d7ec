/*
 * Hosts the screen for writing and publishing a post made of text, photos, a chosen bang or an
 * expert question. onCreate loads any saved draft and the launch extras, then initView restores
 * the draft, applies a preset bang or a share from another app, and wires every listener. Photo
 * selections arrive from SelectPhotoFragment through notifyWatchers, and taps on photo, bang and
 * draft-dialog rows arrive as action strings in mSelectionListener. Both paths keep mListEntry and
 * mPhotosAdapter in step, and canOrNotPublish re-evaluates the publish button after each change.
 * Publishing or saving builds the post with getPublishData; leaving with content opens the
 * save/delete draft dialog.
 */
package com.sylalin.app.ui.release;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.controller.BangManager;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ImageData;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.MultialbumData;
import com.sylalin.app.data.PublishData;
import com.sylalin.app.data.PublishTypeData;
import com.sylalin.app.data.ThreadDetailData;
import com.sylalin.app.data.Watcher;
import com.sylalin.app.data.bang.BangData;
import com.sylalin.app.data.expert.ExpertData;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.model.Setting;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.BaseFragmentActivity;
import com.sylalin.app.ui.account.LoginActivity;
import com.sylalin.app.ui.album.SelectPhotoFragment;
import com.sylalin.app.ui.album.modle.UtanPhotos;
import com.sylalin.app.ui.album.widget.ItemReleasePhotos;
import com.sylalin.app.ui.multialbum.edit.ImageEditActivity;
import com.sylalin.app.utils.ImageUtils;
import com.sylalin.app.utils.Utility;
import com.sylalin.app.widget.EmojiPager;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.dialog.CustomDialog;
import com.sylalin.app.widget.dialog.DialogPublishEdit;
import com.sylalin.app.widget.sns.ItemPublishBang;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import utan.android.melleMex.R;

public class ReleaseActivity extends BaseFragmentActivity implements View.OnClickListener, Watcher<UtanPhotos>,
        CompoundButton.OnCheckedChangeListener{

    /**
     * Used as the request code when opening the image editor; onActivityResult switches on the
     * result code, so the edit branch runs only when the result code equals this value.
     */
    static final int FORM_EDIT = 3;
    /**
     * Request code for the log-in screen during a share. initView also passes it as the result
     * code when it calls onActivityResult directly for a user who is already logged in.
     */
    public static final int DATA_SHARE = 5;
    /**
     * Tag that lets the album click find an already added photo fragment instead of adding a
     * second one.
     */
    private static final String PHOTOS_TAG = "photosFragment";

    private ListView mLvPublishBang;
    private EditText mEtPublishContent;
    private Button mBtnPublish;
    private GridView mGvPublishImages;

    private EmojiPager mEpEmoji;
    private ImageView mIvMic;

    private FrameLayout mFlSelectPhotos;

    private TextView mTvPublishBang;
    private ImageView mIvArrows;

    private LinearLayout mLlSelectBang;
    private LinearLayout mLlReleaseContent;

    private TextView mTvPublishTitle;
    private CheckBox mCbExpert;
    /**
     * Read by the publish click; canOrNotPublish and the share branch of onActivityResult set it.
     */
    private boolean isCanPublish = false;
    private CustomDialog mCustomDialog;

    /**
     * Launch extra that can preset the bang. When it names a bang, the share handling in initView
     * is skipped.
     */
    private PublishTypeData mPublishData;
    private ExpertData mExpertData; // 选择专家后的跳转的提问数据，非null时选中专家选项框
    private String shareContent; // 其他应用分享的文本数据

    /**
     * A single listener serves the photo grid, the bang list and the draft dialog; each row's
     * Intent action selects the branch.
     */
    private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {

        @Override
        public void onSelectionChanged(Entry item, boolean selected) {
            if (item != null) {
                // An entry whose intent carries no action would fail at the equals call below.
                String action = item.getIntent().getAction();
                if (action.equals("com.sylalin.app.intent.action.album.select.photo.close")) {
                    UtanPhotos data = (UtanPhotos)item;
                    // Closing a photo discards any edit, so it is reset to its original path
                    // before being dropped from the shared list, the fragment and the grid.
                    data.setImagePath(data.getOriginalImagePath());
                    if (mPhotos != null) {
                        mPhotos.remove(data);
                    }
                    removeItem(data);
                    canOrNotPublish();
                    mPhotosAdapter.notifyDataSetChanged();
                } else if (action.equals("com.sylalin.app.intent.action.album.photo.edit")) {
                    gotoEdit((UtanPhotos)item);
                } else if (action.equals("com.sylalin.app.intent.action.publish.bang")) {
                    // A bang row sets the target id and name that getPublishData sends when the
                    // expert box is unchecked.
                    mData.setId(((BangData)item).getMagazineId());
                    mData.setBangName(((BangData)item).getBangName());
                    setBangText(mData.getBangName());
                } else if (action.equals("com.sylalin.app.intent.action.publish.edit.cancel")) {
                    mCustomDialog.dismiss();
                } else if (action.equals("com.sylalin.app.intent.action.publish.edit.save")) {
                    // saveData reads the current screen, so it must run before finish.
                    saveData();
                    finish();
                } else if (action.equals("com.sylalin.app.intent.action.publish.edit.delete")) {
                    PsPushUserData.clearPublishData(getApplicationContext());
                    finish();
                }
            }
        }
    };

    private EntryAdapter mPhotosAdapter;
    private EntryAdapter mBangAdapter;

    private SelectPhotoFragment mFragment;

    /**
     * Photos restored from the draft. The same list is handed to SelectPhotoFragment so it can
     * show them as selected; it stays null when no draft photos exist.
     */
    private List<UtanPhotos> mPhotos;
    /**
     * Draft saved by an earlier visit, or null; initView restores from it.
     */
    private PublishData mCathData;

    private PublishData mData; // represent the data of user
    /**
     * Mirrors the order of mPhotosAdapter, because addItem and removeItem always change both
     * together. gotoEdit takes a position from this list and onActivityResult applies it to the
     * adapter.
     */
    private ListEntry mListEntry; // all photos data
    private ThreadDetailData mDetailData; // 发布成功后，刷新广场需要的数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release);

        // 检查有没有草稿，有，就恢复，用户没有就显示用户填写的内容
        mCathData = PsPushUserData.getPublishData(this);
        mPublishData = (PublishTypeData) getIntent().getExtras().getSerializable("com.sylalin.app.intent.extra.publishsendtype");
        mExpertData = (ExpertData) getIntent().getExtras().getSerializable("com.sylalin.app.intent.extra.Expert.Data");

        initView();
        // Runs after initView because the reply fills mBangAdapter, which initView creates.
        getBangRequest();
    }

    private void initView() {
        mData = new PublishData();
        mListEntry = new ListEntry();
        mDetailData = new ThreadDetailData();

        mFlSelectPhotos = (FrameLayout) findViewById(R.id.fl_select_photos);

        mGvPublishImages = (GridView) findViewById(R.id.gv_publish_images);

        mBtnPublish = (Button) findViewById(mellemex.res.R.id.btn_publish);
        mTvPublishBang = (TextView) findViewById(R.id.tv_publish_bang);

        mTvPublishTitle = (TextView) findViewById(R.id.tv_publish_title);

        mIvMic = (ImageView) findViewById(R.id.iv_mic);

        mIvArrows = (ImageView) findViewById(R.id.iv_arrows);
        mLlSelectBang = (LinearLayout) findViewById(R.id.ll_select_bang);

        mLlReleaseContent = (LinearLayout) findViewById(R.id.ll_release_content);
        mLvPublishBang = (ListView) findViewById(R.id.lv_publish_bang);

        mCbExpert = (CheckBox) findViewById(R.id.cb_experts);

        mPhotosAdapter = new EntryAdapter(this);
        mPhotosAdapter.setSelectionListener(mSelectionListener);
        mGvPublishImages.setAdapter(mPhotosAdapter);

        mBangAdapter = new EntryAdapter(this);
        mBangAdapter.setSelectionListener(mSelectionListener);
        mLvPublishBang.setAdapter(mBangAdapter);

        mEtPublishContent = (EditText) findViewById(R.id.et_publish_content);
        mEpEmoji = (EmojiPager) findViewById(R.id.ep_emoji);
        mEpEmoji.setEditText(mEtPublishContent);
        // The emoji pager is given a height of 9/20 of the screen width; on a 1080-pixel-wide
        // screen that is 486 pixels.
        mEpEmoji.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Setting.getInstance()
                .getScreenWidth() * 9 / 20));

        if (mCathData != null) { // 上次退出时候未发布的数据
            if (!TextUtils.isEmpty(mCathData.getBangName())) {
                mData.setId(mCathData.getId());
                mData.setBangName(mCathData.getBangName());
                setBangText(mCathData.getBangName());
            }
            if (!TextUtils.isEmpty(mCathData.getContent())) {
                mEtPublishContent.setText(mCathData.getContent());
                mEtPublishContent.setSelection(mCathData.getContent().length());
            }
            if (mCathData.getUriStrings().size() > 0) {
                mPhotos = new ArrayList<UtanPhotos>();
                for (String str : mCathData.getUriStrings()) {
                    // Each saved URI string is rebuilt into a selected photo whose file path is
                    // looked up through the content resolver. The edited path is not kept in the
                    // draft, so the original path is used for both fields.
                    UtanPhotos data = UtanPhotos.getSelection(Uri.parse(str));
                    data.setImagePath(ImageUtils.getPathFromContentUri(getContentResolver(), data.getOriginalPhotoUri()));
                    data.setOriginalImagePath(data.getImagePath());
                    data.setSelected(true);
                    data.setViewName(ItemReleasePhotos.class.getName());
                    mPhotos.add(data);
                    addItem(data); // 上次未发布的图片，那么重置
                }
            }
        }

        // A preset bang from the launch extras replaces any bang restored from the draft.
        if (mPublishData != null && !TextUtils.isEmpty(mPublishData.getBangName())) {
            mData.setId(mPublishData.getBangId());
            mData.setBangName(mPublishData.getBangName());
            setBangText(mPublishData.getBangName());
        } else {
            Intent intent = getIntent();
            String action = intent.getAction();
            String iType = intent.getType();
            if (!TextUtils.isEmpty(action) &&
                    action.equals(Intent.ACTION_SEND) &&
                    !TextUtils.isEmpty(iType)) {
                // For text shares the EXTRA_TEXT value is kept unless a stream URI is attached. In
                // that case the stream's text replaces it, and if reading fails the EXTRA_TEXT
                // value stays.
                if (iType.startsWith("text/")) {
                    shareContent = intent.getStringExtra(Intent.EXTRA_TEXT);
                    Uri textUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    if (textUri != null) {
                        try {
                            InputStream inputStream = getContentResolver().openInputStream(textUri);
                            shareContent = Utility.convertCodeAndGetText(inputStream);
                        } catch (Exception e) {
                        }
                    }
                }

                // A logged-in user with a token gets the share applied at once. Otherwise the
                // log-in screen opens, and onActivityResult applies the share when it returns with
                // the user logged in.
                if (PsPushUserData.isLogin(this) && !TextUtils.isEmpty(PsPushUserData.getYRToken(this))) {
                    onActivityResult(Activity.RESULT_OK, DATA_SHARE, null);
                } else {
                    setLoginMenu(DATA_SHARE);
                }
            }
        }

        // The draft dialog reports cancel, save and delete through mSelectionListener.
        mCustomDialog = new CustomDialog(this, new DialogPublishEdit(this));
        mCustomDialog.setSelectionListener(mSelectionListener);

        initBaseIflytek(this, mEtPublishContent);

        mCbExpert.setOnCheckedChangeListener(this);
        // Registered after the share handling, so text set there does not reach canOrNotPublish
        // through the watcher; the share branch sets isCanPublish itself.
        textChangeListener();
        // A restored draft may be published as it stands.
        if (mCathData != null) {
            canOrNotPublish();
        }

        mBtnPublish.setOnClickListener(this);
        findViewById(R.id.rl_album).setOnClickListener(this);
        findViewById(R.id.rl_look).setOnClickListener(this);
        findViewById(R.id.rl_experts).setOnClickListener(this);
        findViewById(R.id.btn_cancel_publish).setOnClickListener(this);
        mEtPublishContent.setOnClickListener(this);
        mIvMic.setOnClickListener(this);
        mLlSelectBang.setOnClickListener(this);
        // Checking the box here also fires onCheckedChanged, which switches the title and hides
        // the bang selector.
        if (mExpertData != null) { // 跳转到问专家，那么默认选中专家
            mCbExpert.setChecked(true);
        }
    }

    /**
     * Builds a local thread record from the published text, the current user, a fixed time label
     * and zero counts. It is broadcast with the square-refresh action so a receiver can insert the
     * new post. It expects getPublishData to have already filled mData's content and mDetailData's
     * images.
     */
    private void notifySquare(){
        mDetailData.setUser(PsPushUserData.getUser(this));
        mDetailData.setContent(mData.getContent());
        mDetailData.setPublishTime(getResources().getString(R.string.detail_comment_time));
        mDetailData.setCommentCnt(0);
        mDetailData.setVisitCnt(0);

        Intent intent = new Intent();
        intent.setAction("com.sylalin.app.intent.action.squarerefresh");
        intent.putExtra("com.sylalin.app.intent.extra.square.refreshtype", "square_refresh_thread_native");
        intent.putExtra("com.sylalin.app.intent.extra.threaddetaildata", mDetailData);
        sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case mellemex.res.R.id.btn_publish:
                if (isCanPublish) {
                    // getPublishData runs first, which also fills mDetailData's image list and
                    // cover before notifySquare sends it.
                    SylalinApplication.getInstance().addRelease(getPublishData());
                    // A published post is no draft any more.
                    PsPushUserData.clearPublishData(getApplicationContext());
                    notifySquare();
                    finish();
                } else {
                    SylalinToast.toastShow(R.string.publish_content_num);
                }
                break;
            case R.id.btn_cancel_publish:
                // With text or photos present the user chooses save, delete or cancel in the
                // dialog; with neither, any stored draft is dropped.
                if (checkContent()) {
                    mCustomDialog.show();
                } else {
                    PsPushUserData.clearPublishData(getApplicationContext());
                    finish();
                }
                break;
            case R.id.ll_select_bang:
                // The bang list and the content area swap visibility, and the arrow icon shows
                // which one is open.
                if(mLvPublishBang.getVisibility() == View.GONE){
                    mIvArrows.setImageResource(R.drawable.icon_arrows_down);
                    mLlReleaseContent.setVisibility(View.GONE);
                    mLvPublishBang.setVisibility(View.VISIBLE);
                } else{
                    mIvArrows.setImageResource(R.drawable.icon_arrows_middle);
                    mLlReleaseContent.setVisibility(View.VISIBLE);
                    mLvPublishBang.setVisibility(View.GONE);
                }
                break;
            case R.id.et_publish_content:
                hideEmoji();
                break;
            case R.id.iv_mic:
                startSpeak();
                break;
            case R.id.rl_look:
                showOrHideEmoji();
                break;
            case R.id.rl_album:
                // The fragment is added once and kept on the back stack; later clicks only show
                // its container again.
                if( getSupportFragmentManager().findFragmentByTag(PHOTOS_TAG)==null){
                    mFragment = new SelectPhotoFragment();
                    mFragment.setPhtots(mPhotos);
                    mFragment.setWatcherListener(this);
                    getSupportFragmentManager().beginTransaction().replace(R.id.fl_select_photos, mFragment, PHOTOS_TAG)
                            .addToBackStack(PHOTOS_TAG).commit();
                }
                mFlSelectPhotos.setVisibility(View.VISIBLE);
                // The photo panel is now visible, so this call hides the soft keyboard.
                showOrHideKeyboard();
                break;
            case R.id.rl_experts:
                // The whole row toggles the checkbox, which goes through onCheckedChanged.
                if (mCbExpert.isChecked()) {
                    mCbExpert.setChecked(false);
                } else {
                    mCbExpert.setChecked(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the bang list. A status of 0 delivers a ListEntry; any other status delivers a
     * message string that is shown as a toast.
     */
    private void getBangRequest() {
        BangManager.getBangList(this, new RequestListener() {
            @Override
            public void onResult(int isSuccess, Object data) {
                if (isSuccess == 0) {
                    setBangData((ListEntry) data);
                } else {
                    SylalinToast.toastShow(ReleaseActivity.this, (String) data);
                }
            }
        });
    }

    private void setBangData(ListEntry listEntry) {
        for (Entry entry : listEntry.getEntries()) {
            // The view name makes the adapter draw each entry as a bang row, whose taps come back
            // through mSelectionListener.
            entry.setViewName(ItemPublishBang.class.getName());
            mBangAdapter.add(entry);
        }
        mBangAdapter.notifyDataSetChanged();
    }

    /**
     * Marks a bang as chosen with the highlight colour and tick icon, then collapses the list back
     * to the content area. Bounds are set because setCompoundDrawables draws a drawable only with
     * explicit bounds.
     */
    private void setBangText(String bangName) {
        mTvPublishBang.setTextColor(getResources().getColor(mellemex.res.R.color.utan_baby_main));
        mTvPublishBang.setText(bangName);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_select_bang_yes);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvPublishBang.setCompoundDrawables(drawable, null, null, null);
        mIvArrows.setImageResource(R.drawable.icon_arrows_middle);
        mLlReleaseContent.setVisibility(View.VISIBLE);
        mLvPublishBang.setVisibility(View.GONE);
    }

    private void showOrHideEmoji() {
        if (mEpEmoji.getVisibility() == View.VISIBLE) {
            mEpEmoji.hide();
        } else {
            mEpEmoji.show();
        }
    }

    private void hideEmoji() {
        if (mEpEmoji.getVisibility() == View.VISIBLE) {
            mEpEmoji.hide();
        }
    }

    /**
     * Fills mData from the current screen: the text, the photo paths (possibly edited) and the
     * original photo URIs that a draft restores from. It also gives mDetailData an image list with
     * the first photo as cover. With the expert box checked, the id becomes the expert's user id,
     * or 0 without one, and the type becomes 1; a non-numeric user id makes parseInt throw
     * NumberFormatException. Otherwise the id stays the chosen bang and the type is not touched
     * here.
     */
    public PublishData getPublishData() {
        mData.setContent(mEtPublishContent.getText().toString());
        ListEntry listEntry = new ListEntry();
        List<String> paths = new ArrayList<String>();
        List<String> uriStrings = new ArrayList<String>();
        for (Entry entry : mPhotosAdapter.getListEntry().getEntries()) {
            paths.add(((UtanPhotos) entry).getImagePath());
            uriStrings.add(((UtanPhotos) entry).getOriginalPhotoUri().toString());

            ImageData data = new ImageData();
            data.setBigPic(((UtanPhotos) entry).getImagePath());
            data.setImageType(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
            listEntry.add(data);
        }
        // 存储本地uri
        mData.setUriStrings(uriStrings);
        mDetailData.setImageList(listEntry);
        if (listEntry.getEntries().size() > 0) {
            mDetailData.setImage(((ImageData) listEntry.getEntries().get(0)).getBigPic());
        }

        mData.setPaths(paths);
        if (mCbExpert.isChecked()) {
            if (mExpertData != null && !TextUtils.isEmpty(mExpertData.getUserId())) {
                mData.setId(Integer.parseInt(mExpertData.getUserId()));
            } else {
                mData.setId(0);
            }
            mData.setType(1);
        }

        return mData;
    }

    /**
     * Hides the keyboard while the photo panel or emoji pager is showing. Otherwise it toggles the
     * keyboard, so the result depends on whether the keyboard was already open.
     */
    private void showOrHideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mFlSelectPhotos.getVisibility() == View.VISIBLE || mEpEmoji.getVisibility() == View.VISIBLE) {
            imm.hideSoftInputFromWindow(mEtPublishContent.getWindowToken(), 0);
        } else {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        // When the photo panel is open, back only hides it. The fragment stays added, so reopening
        // the album reuses it.
        if (mFlSelectPhotos.getVisibility() == View.GONE) {
            if (checkContent()) {
                mCustomDialog.show();
            } else {
                PsPushUserData.clearPublishData(getApplicationContext());
                finish();
            }
        } else {
            mFlSelectPhotos.setVisibility(View.GONE);
            showOrHideKeyboard();
        }
    }

    /**
     * Called by SelectPhotoFragment each time a photo is ticked or unticked; the publish state and
     * grid update after every change.
     */
    @Override
    public void notifyWatchers(UtanPhotos item) {
        if (item.isSelected()) {
            item.setViewName(ItemReleasePhotos.class.getName());
            addItem(item);
        } else {
            removeItem(item);
        }
        canOrNotPublish();
        mPhotosAdapter.notifyDataSetChanged();
    }

    private void addItem(UtanPhotos item) {
        // The contains check skips photos already listed, so repeated notifications or a draft
        // photo picked again are not added twice.
        if (!mListEntry.getEntries().contains(item)) {
            mListEntry.add(item);
            mPhotosAdapter.add(item);
        }
    }

    private void removeItem(UtanPhotos item) {
        // The fragment is told first so its selection clears even if the grid does not hold the
        // item.
        if (mFragment != null) {
            mFragment.removeAdapterEntry(item);
        }
        if (mListEntry.getEntries().contains(item)) {
            mPhotosAdapter.remove(item);
            mListEntry.remove(item);
        }
    }

    /**
     * The editor gets the original path, so edits always restart from the unedited image. The
     * position lets onActivityResult find the same grid item when the edited path comes back.
     */
    public void gotoEdit(UtanPhotos item) {
        MultialbumData data = new MultialbumData();
        data.setImagePath(item.getOriginalImagePath());
        data.setReleasePosition(mListEntry.getEntries().indexOf(item));

        Intent intent = new Intent(this, ImageEditActivity.class);
        intent.putExtra("com.sylalin.app.intent.extra.multialbum.data", data);

        startActivityForResult(intent, FORM_EDIT);
    }

    private void textChangeListener() {

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                canOrNotPublish();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        mEtPublishContent.addTextChangedListener(watcher);
    }

    /**
     * The extra tells the log-in screen it was opened from a share; the request code comes back to
     * onActivityResult.
     */
    private void setLoginMenu(int requestCode) {
        Intent intent = new Intent();
        intent.setClass(ReleaseActivity.this, LoginActivity.class);
        intent.putExtra("com.sylalin.app.intent.extra.isfrom_share", true);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The log-in screen sets no result: a share goes on once the user is logged in.
        if (requestCode == DATA_SHARE && PsPushUserData.isLogin(this)) {
            resultCode = DATA_SHARE;
        }
        switch (resultCode) {
            case FORM_EDIT:
                if (data != null) {
                    MultialbumData photo = (MultialbumData) data.getExtras().getSerializable("com.sylalin.app.intent.action.album.photo");
                    ((UtanPhotos)mPhotosAdapter.getItem(photo.getReleasePosition())).setImagePath(photo.getImagePath());
                    mPhotosAdapter.notifyDataSetChanged();
                }
                break;
            case DATA_SHARE:
                Uri imageUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                // Only image shares with a stream URI add a photo; its path is resolved through
                // the content resolver.
                if(imageUri != null && getIntent().getType().startsWith("image/")){
                    UtanPhotos dataPhotos = UtanPhotos.getSelection(imageUri);
                    dataPhotos.setImagePath(ImageUtils.getPathFromContentUri(getContentResolver(), imageUri));
                    dataPhotos.setOriginalImagePath(dataPhotos.getImagePath());
                    dataPhotos.setViewName(ItemReleasePhotos.class.getName());
                    addItem(dataPhotos);
                    canOrNotPublish();
                }
                if (!TextUtils.isEmpty(shareContent)) {
                    mEtPublishContent.setText(shareContent);
                    // The text watcher may not be registered yet when this runs from initView, so
                    // the 12-character rule is applied here directly.
                    if (shareContent.length() >= 12) {
                        isCanPublish = true;
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Clears UtanPhotos' static cache when the screen is destroyed.
        UtanPhotos.clearCache();
        super.onDestroy();
    }

    private void saveData() {
        PublishData data = getPublishData();
        // setPublishData writes only the photo slots the draft fills: the old draft goes first.
        PsPushUserData.clearPublishData(getApplicationContext());
        PsPushUserData.setPublishData(getApplicationContext(), data);
    }

    private boolean checkContent() {
        // True when there is any text or at least one photo; this decides whether leaving asks
        // about a draft.
        return !TextUtils.isEmpty(mEtPublishContent.getText().toString()) || mPhotosAdapter.getCount() > 0;
    }

    /**
     * 是否能够发布
     */
    public void canOrNotPublish() {
        // Example: "hello world" has 11 characters, so with no photo the button stays disabled;
        // adding "!" makes 12 and enables it.
        int contentNum = mEtPublishContent.getText().toString().length();
        // Text alone needs 12 characters, as on the publish tabs. One photo is enough with no text.
        if (mPhotosAdapter.getCount() > 0 || contentNum >= 12) {
            isCanPublish = true;
            // The button background shows the state: submit_b when publishing is allowed, submit_a
            // when it is not.
            mBtnPublish.setBackgroundResource(R.drawable.btn_publish_submit_b);
        } else {
            isCanPublish = false;
            mBtnPublish.setBackgroundResource(R.drawable.btn_publish_submit_a);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // An expert question goes to the expert id rather than a bang (see getPublishData), so the
        // bang selector is hidden while the box is checked.
        if (isChecked) {
            mTvPublishTitle.setText(getString(R.string.publish_question));
            mLlSelectBang.setVisibility(View.GONE);
        } else {
            mTvPublishTitle.setText(getString(R.string.publish_xianliao));
            mLlSelectBang.setVisibility(View.VISIBLE);
        }
    }
}
