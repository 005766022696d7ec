/*
 * Lets the user pick images from local folders and returns the chosen paths to the caller.
 * onCreate reads the incoming ImageData and select type, then runs initView, initData and
 * addFragment in that order. initView loads the folder list and opens the shared transaction.
 * initData fills the folder popup. addFragment adds one hidden fragment per folder, shows one of
 * them and commits. Fragments and popup callbacks change the shared filelist through addFile,
 * clearFile and getFileList. An edit result arriving as PICK_FROM_CUT ends the screen with
 * SELECT_PIC_RESULT and an ImageData holding that list.
 */
package com.sylalin.app.ui.multialbum;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ImageData;
import com.sylalin.app.data.MultialbumData;
import com.sylalin.app.model.ImageLoader;
import com.sylalin.app.model.SylalinBitmapCache;
import com.sylalin.app.ui.BaseFragmentActivity;
import com.sylalin.app.ui.multialbum.edit.ImageEditActivity;
import com.sylalin.app.utils.ImageUtils;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.SelectionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import utan.android.melleMex.MainActivity;
import utan.android.melleMex.R;

public class ImgsActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Folders found by Util. In each entry's filecontent, index 0 backs the grid's camera cell
     * rather than a picture, so the images start at index 1.
     */
    private List<FileTraversal> mFileTraversalList;

    /**
     * Fragments kept in the same order as mFileTraversalList; showFragment walks this list to
     * switch folders.
     */
    private List<MultialbumFragment> mFragmentList;

    /**
     * Opened in initView and committed once at the end of addFragment. A committed transaction
     * cannot be reused, so showFragment begins its own.
     */
    private FragmentTransaction mFragmentTransaction;

    /**
     * Same value as MultialbumFragment.PICK_FROM_CUT; here it is the request code for the editor
     * opened after the file chooser.
     */
    public static final int PICK_FROM_CUT = 3;
    /**
     * A result code, not a request code: it is passed to setResult together with the ImageData of
     * chosen paths.
     */
    public static final int SELECT_PIC_RESULT = 2;

    public static final int FILECHOOSER_RESULTCODE = 4;

    /**
     * Paths chosen so far. Every fragment's adapter receives this same list object through
     * getFileList, so a change made here or in a fragment is seen by both.
     */
    private ArrayList<String> filelist;

    private Button mBtnBack;
    private TextView mTvSelectAlbum;
    private RelativeLayout mRlTop;
    private MultialbumPop mMultialbumPop;
    private PopupWindow mImgPop;
    private ImageData mImageData;

    private String selectType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multialbum);
        // The launching intent must carry extras. The ImageData may be absent, while the select
        // type is forwarded to every fragment.
        mImageData = (ImageData) getIntent().getExtras().getSerializable(
                "com.sylalin.app.intent.extra.multialbum.data");
        selectType = getIntent().getExtras().getString(
                "com.sylalin.app.intent.extra.multialbum.selecttype");
        
        initView();
        initData();
        addFragment();
    }

    private void initView() {
        // Loaded before the popup and the fragments are built, because initData and addFragment
        // both read it.
        mFileTraversalList = Util.getInstance(this).LocalImgFileList();
        mBtnBack = (Button) findViewById(mellemex.res.R.id.btn_back);
        mBtnBack.setOnClickListener(this);
        mTvSelectAlbum = (TextView) findViewById(R.id.tv_select_album);
        mTvSelectAlbum.setOnClickListener(this);
        mRlTop = (RelativeLayout) findViewById(R.id.rl_top);

        mMultialbumPop = new MultialbumPop(this);
        mImgPop = new PopupWindow(mMultialbumPop,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // With incoming ImageData, the earlier selection continues by reusing its list, which must
        // be an ArrayList for the cast to work. Otherwise the selection starts empty.
        if (mImageData != null) {
            filelist = (ArrayList<String>) mImageData.getImages();
        } else {
            filelist = new ArrayList<String>();
        }
        if (filelist.size() == 0) {
        }

        mFragmentList = new ArrayList<MultialbumFragment>();
        mFragmentTransaction = getSupportFragmentManager().beginTransaction();

    }

    /**
     * Init popwindow data
     */
    private void initData() {
        // Resets the image loader before the popup thumbnails are requested.
        ImageLoader.getInstance(this).recycle();
        ImageLoader.getInstance(this).clearCache();
        List<HashMap<String, String>> listdata = new ArrayList<HashMap<String, String>>();
        if (mFileTraversalList != null) {
            for (int i = 0; i < mFileTraversalList.size(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                // The count leaves out the camera slot at index 0, so a folder whose filecontent
                // has 4 entries shows "(3)".
                map.put("filecount", "(" + (mFileTraversalList.get(i).filecontent.size() - 1) + ")");
                // Index 1 is the first real picture, and it serves as the folder thumbnail.
                map.put(
                        "imgpath",
                        mFileTraversalList.get(i).filecontent.get(1) == null ? null
                                : mFileTraversalList.get(i).filecontent.get(1));
                map.put("filename", mFileTraversalList.get(i).filename);
                listdata.add(map);
            }
        }
        // populate appends its own last "other" row to listdata. The listener is read only when a
        // row is clicked, so setting it after populate works.
        mMultialbumPop.populate(listdata);
        mMultialbumPop.setSelectionListener(mSelectionListener);
    }

    private void addFragment() {
        MultialbumFragment mMultialbumFragment = null;

        // Each fragment is added hidden and only the one picked below is shown, so folders do not
        // stack inside fl_multialbum.
        if (mFileTraversalList.size() > 0) {
            for (int i = 0; i < mFileTraversalList.size(); i++) {
                MultialbumFragment mmultialbumFragment = new MultialbumFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.sylalin.app.intent.extra.multialbum.data",
                        mFileTraversalList.get(i));
                bundle.putString("com.sylalin.app.intent.extra.multialbum.name",
                        mFileTraversalList.get(i).filename);
                bundle.putString("com.sylalin.app.intent.extra.multialbum.selecttype", selectType);
                mmultialbumFragment.setArguments(bundle);

                mFragmentList.add(mmultialbumFragment);
                mFragmentTransaction
                        .hide(mmultialbumFragment)
                        .add(R.id.fl_multialbum, mmultialbumFragment);
                // If several folders are named "Camera", the last one wins.
                if (mFileTraversalList.get(i).filename.equals("Camera")) {
                    mMultialbumFragment = mmultialbumFragment;
                }
            }
        } else {
            // With no folders, a single fragment gets a list holding only the camera slot, so its
            // grid shows just the camera cell. It is not put in mFragmentList and has no name
            // argument, so showFragment never hides it.
            mMultialbumFragment = new MultialbumFragment();
            Bundle bundle = new Bundle();
            FileTraversal fileTraversal = new FileTraversal();
            List<String> list = new ArrayList<String>();
            list.add("Camera");
            fileTraversal.filecontent = list;
            bundle.putParcelable("com.sylalin.app.intent.extra.multialbum.data", fileTraversal);
            bundle.putString("com.sylalin.app.intent.extra.multialbum.selecttype", selectType);
            mMultialbumFragment.setArguments(bundle);

            mFragmentTransaction.add(R.id.fl_multialbum, mMultialbumFragment);
        }
        if (mMultialbumFragment != null) {
            mFragmentTransaction.show(mMultialbumFragment);
            mTvSelectAlbum.setText("Camera");
        } else {
            // Without a Camera folder the first folder is shown. For example, folders
            // [Screenshots, Download] show the Screenshots fragment and set the title to
            // "Screenshots".
            mFragmentTransaction.show(mFragmentList.get(0));
            mTvSelectAlbum.setText(mFileTraversalList.get(0).filename);
        }
        mFragmentTransaction.commit();
    }

    public void tobreak(View v) {
        this.finish();
    }

    /**
     * send images to MainActivity
     */
    public void sendfiles(View v) {
        Intent intent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("files", filelist);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Called by fragments after an edit or clip result. Duplicate paths are not filtered out.
     */
    public void addFile(String filePath) {
        filelist.add(filePath);
    }

    public void removeFile(String filePath) {
        // remove(Object) drops only the first equal path.
        filelist.remove(filePath);
    }

    public void clearFile() {
        filelist.clear();
    }

    public List<String> getFileList() {
        return filelist;
    }

    /**
     * PopWindow Display
     */
    private void showPopFilter() {
        // Focusable and closing on an outside touch, the popup opens below the top bar over a
        // translucent dark background.
        mImgPop.setFocusable(true);
        mImgPop.setOutsideTouchable(true);
        mImgPop.update();
        ColorDrawable dw = new ColorDrawable(0xb4000000);
        mImgPop.setBackgroundDrawable(dw);
        mImgPop.showAsDropDown(mRlTop);

    }

    /**
     * Shows each listed fragment whose name argument equals name and hides the rest, all in a
     * fresh transaction. A name that matches none hides every listed fragment.
     */
    private void showFragment(String name) {
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragmentList.size(); i++) {
            if (mFragmentList.get(i).getArguments().getString("com.sylalin.app.intent.extra.multialbum.name")
                    .equals(name)) {
                mFragmentTransaction.show(mFragmentList.get(i));
            } else {
                mFragmentTransaction.hide(mFragmentList.get(i));
            }
        }
        mFragmentTransaction.commit();
    }

    /**
     * Receives popup clicks. MultialbumPop passes true for folder rows and false for its appended
     * last row.
     */
    private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {

        @Override
        public void onSelectionChanged(Entry item, boolean selectable) {
            if (selectable) {
                // Stops bitmap work queued for the folder being left before the switch happens.
                SylalinBitmapCache.getInstance(ImgsActivity.this).cancelAllTasks();
                ImageData data = (ImageData) item;
                mTvSelectAlbum.setText(data.getName());
                // The popup row name is FileTraversal.filename, which is also the name argument
                // given to that folder's fragment.
                showFragment(data.getName());
            } else {
                // the last popup entry opens the system file chooser
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");

                // The chooser's answer comes back below as FILECHOOSER_RESULTCODE.
                startActivityForResult(Intent.createChooser(i,
                        getString(R.string.tip_webview_open_file_chooser)), FILECHOOSER_RESULTCODE);

            }

            // Closes the popup in both branches.
            mImgPop.dismiss();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Cancels pending bitmap tasks whenever the screen leaves the foreground.
        SylalinBitmapCache.getInstance(this).cancelAllTasks();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Reached for the editor started by this activity. resultCode is not checked; only the
            // presence of data decides whether the screen finishes.
            case PICK_FROM_CUT:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String img = bundle
                                .getString("com.sylalin.app.intent.extra.multialbum.imagepath");
                        // The edit screen answers a MultialbumData under its own key (the clip screens a path).
                        MultialbumData photo = (MultialbumData) bundle
                                .getSerializable("com.sylalin.app.intent.action.album.photo");
                        if (photo != null) {
                            img = photo.getImagePath();
                        }
                        // A blank path is skipped, but the list is still returned below.
                        if (img != null && !StringUtils.isEmpty(img)) {
                            addFile(img);
                        }
                    }
                    // Returns the whole shared list, so earlier selections travel back along with
                    // the new path.
                    Intent i = new Intent();
                    ImageData imageData = new ImageData();
                    imageData.setImages(getFileList());
                    i.putExtra("com.sylalin.app.intent.extra.multialbum.data", imageData);
                    setResult(SELECT_PIC_RESULT, i);
                    finish();
                }
                break;
            case FILECHOOSER_RESULTCODE:
                if (data != null) {
                    Uri mImageCaptureUri = data.getData();
                    // Turns the content Uri into a file path, because the editor is given a path.
                    String path = ImageUtils
                            .getPathFromContentUri(getContentResolver(), mImageCaptureUri);
                    startImageEdit(path);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The editor's answer returns to this activity as PICK_FROM_CUT.
     */
    private void startImageEdit(String path) {
        MultialbumData data = new MultialbumData();
        data.setImagePath(path);
        Intent i = new Intent(ImgsActivity.this, ImageEditActivity.class);
        i.putExtra("com.sylalin.app.intent.extra.multialbum.data", data);
        startActivityForResult(i, ImgsActivity.PICK_FROM_CUT);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case mellemex.res.R.id.btn_back:
                finish();
                break;
            case R.id.tv_select_album:
                showPopFilter();
                break;
            // Confirms without editing and returns the current list as it is.
            case R.id.btn_select_commit:
                Intent i = new Intent();
                ImageData data = new ImageData();
                data.setImages(filelist);
                i.putExtra("com.sylalin.app.intent.extra.multialbum.data", data);
                setResult(SELECT_PIC_RESULT, i);
                finish();
                break;
        }

    }

}
