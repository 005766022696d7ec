/*
 * Shows one folder's images in a grid and turns a tap into a camera capture or an edit or clip
 * screen. ImgsActivity supplies the folder and the select type as arguments. The host must be an
 * ImgsActivity, because the selected-path list lives there. Position 0 starts the camera with a
 * file Uri kept in mImageCaptureUri. Other positions clear the host's list and open the avatar
 * clip, background clip or edit screen, chosen by select type. An edit or clip answer adds its
 * path to the host list and finishes the host with SELECT_PIC_RESULT.
 */
package com.sylalin.app.ui.multialbum;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;

import com.sylalin.app.data.ImageData;
import com.sylalin.app.data.MultialbumData;
import com.sylalin.app.ui.BaseFragment;
import com.sylalin.app.ui.multialbum.cutting.ClipAvatarActivity;
import com.sylalin.app.ui.multialbum.cutting.ClipBgActivity;
import com.sylalin.app.ui.multialbum.edit.ImageEditActivity;
import com.sylalin.app.utils.StringUtils;

import java.io.File;

import utan.android.melleMex.R;

public class MultialbumFragment extends BaseFragment{
    /**
     * Same value as ImgsActivity.PICK_FROM_CUT; it is the request code for all three edit and clip
     * screens started here.
     */
    public static final int PICK_FROM_CUT = 3;
    public static final int PICK_FROM_CAMERA = 1;
    public static final int PICK_FROM_FILE = 2;
    private FileTraversal mFileTraversal;
    private ImgsAdapter imgsAdapter;
    private GridView imgGridView;
    private ImgsActivity mActivity;
    /**
     * Target file for the camera. It is set before the camera starts and read back when the camera
     * returns.
     */
    private Uri mImageCaptureUri;
    private String selectType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments are set by ImgsActivity.addFragment.
        mFileTraversal = getArguments().getParcelable("com.sylalin.app.intent.extra.multialbum.data");
        selectType = getArguments().getString("com.sylalin.app.intent.extra.multialbum.selecttype");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.widget_multialbum_fragment, container, false);
        initView(root);
        return root;
    }

    private void initView(View view) {
        // Casts the host to ImgsActivity. getFileList hands the adapter the shared list it checks
        // selections against.
        mActivity = (ImgsActivity) getActivity();
        imgGridView = (GridView) view.findViewById(R.id.gv_file_pic);
        imgsAdapter = new ImgsAdapter(getActivity(), mFileTraversal.filecontent,
                mActivity.getFileList(), onItemClickClass);
        imgGridView.setAdapter(imgsAdapter);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result is taken to mean the camera wrote to mImageCaptureUri, and that path is
        // passed to the editor. Other results are dispatched by request code.
        if (resultCode == Activity.RESULT_OK) {
            
            startImageEdit(mImageCaptureUri.getPath());

        } else {
            switch (requestCode) {
                case PICK_FROM_FILE:
                    if (data != null) {
                        // Only stores the Uri; nothing is opened from this branch.
                        mImageCaptureUri = data.getData();
                    }
                    break;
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
                            if (img != null && !StringUtils.isEmpty(img)) {
                                mActivity.addFile(img);
                            }
                        }
                        // The host's result carries the full shared list under the same key that
                        // ImgsActivity uses.
                        com.sylalin.app.model.Intent i = new com.sylalin.app.model.Intent();
                        ImageData imageData = new ImageData();
                        imageData.setImages(mActivity.getFileList());
                        i.putExtra("com.sylalin.app.intent.extra.multialbum.data", imageData);
                        getActivity().setResult(ImgsActivity.SELECT_PIC_RESULT, i);
                        getActivity().finish();
                    }
                    break;
            }
        }
    }

    /**
     * Opens avatar clipping on the path; its answer returns here as PICK_FROM_CUT.
     */
    private void startClip(String path) {
        MultialbumData data = new MultialbumData();
        data.setImagePath(path);
        Intent intent = new Intent();
        intent.setClass(getActivity(), ClipAvatarActivity.class);
        intent.putExtra("com.sylalin.app.intent.extra.multialbum.data", data);
        startActivityForResult(intent, PICK_FROM_CUT);
    }

    /**
     * Opens background clipping, which answers the same way.
     */
    private void startClipBg(String path) {
        MultialbumData data = new MultialbumData();
        data.setImagePath(path);
        Intent intent = new Intent();
        intent.setClass(getActivity(), ClipBgActivity.class);
        intent.putExtra("com.sylalin.app.intent.extra.multialbum.data", data);
        startActivityForResult(intent, PICK_FROM_CUT);
    }

    private void startImageEdit(String path) {
        MultialbumData data = new MultialbumData();
        data.setImagePath(path);
        Intent intent = new Intent(getActivity(), ImageEditActivity.class);
        intent.putExtra("com.sylalin.app.intent.extra.multialbum.data", data);
        startActivityForResult(intent, PICK_FROM_CUT);
    }

    private ImgsAdapter.OnItemClickClass onItemClickClass = new ImgsAdapter.OnItemClickClass() {

        @Override
        public void OnItemClick(View v, int Position, CheckBox checkBox) {

            // the first grid item opens the camera
            if (Position == 0) {
                Intent intentCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                // If external storage already has DCIM/Camera, the photo goes there, as
                // <storage>/DCIM/Camera/<millis>.jpg. Otherwise it goes to
                // <storage>/Camera/<millis>.jpg.
                String pathOne = File.separator + "DCIM" + File.separator + "Camera"
                        + File.separator;
                String pathTwo = File.separator + "Camera" + File.separator
                        + String.valueOf(System.currentTimeMillis()) + ".jpg";
                File mCameraFile = null;
                File path = new File(Environment.getExternalStorageDirectory(), pathOne);

                if (!path.exists()) {
                    mCameraFile = new File(Environment.getExternalStorageDirectory(), pathTwo);
                } else {
                    mCameraFile = new File(Environment.getExternalStorageDirectory(), pathOne
                            + String.valueOf(System.currentTimeMillis()) + ".jpg");
                }

                // Kept for onActivityResult, which reads its path back.
                mImageCaptureUri = Uri.fromFile(mCameraFile);

                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

                // If no activity can take the capture intent, the tap does nothing.
                try {
                    intentCamera.putExtra("return-data", true);
                    startActivityForResult(intentCamera, PICK_FROM_CAMERA);
                } catch (ActivityNotFoundException e) {

                }
            } else {
                // Each branch clears the shared list first, so one tap replaces any earlier
                // selection with this single image. selectType must not be null.
                if (selectType.equals("avatar")) {
                    mActivity.clearFile();
                    String path = mFileTraversal.filecontent.get(Position);
                    startClip(path);
                } else if(selectType.equals("comment")) {
                    mActivity.clearFile();
                    String path = mFileTraversal.filecontent.get(Position);
                    startImageEdit(path);
                }else if(selectType.equals("bg")){
                    mActivity.clearFile();
                    String path = mFileTraversal.filecontent.get(Position);
                    startClipBg(path);
                }else{

                    // Any other select type also opens the editor.
                    mActivity.clearFile();
                    final String filapath = mFileTraversal.filecontent.get(Position);
                    startImageEdit(filapath);
                }

            }

        }
    };
}
