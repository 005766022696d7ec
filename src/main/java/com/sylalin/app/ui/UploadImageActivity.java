/*
 * Base activity that lets a subclass pick an image from the camera, the system picker or the
 * in-app album, then saves a copy and uploads it. showUploadImageMenu and gotoAlbum store the
 * target view and upload type in fields. onActivityResult resolves the picked file path, shows the
 * saved copy in that view and calls uploadingImage. That method passes the server reply to the
 * registered UploadImageListener together with the stored view and type, or shows a toast on
 * error. The fields hold a single target, so starting a second pick before the first result
 * arrives overwrites it.
 */
package com.sylalin.app.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sylalin.ams.account.UploadingImageRequest;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.UserManager;
import com.sylalin.app.data.ImageData;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.album.SelectPhotoActivity;
import com.sylalin.app.utils.ImageUtils;
import com.sylalin.app.utils.StringUtils;

import java.io.File;

import utan.android.melleMex.R;

/**
 * 主要用于上传相关各种图片
 */
public class UploadImageActivity extends BaseActivity {

    /**
     * onActivityResult acts on PICK_FROM_CAMERA, PICK_FROM_FILE and FROM_CLIP. Results for the
     * other request codes reach its default branch.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int CROP_FROM_CAMERA = 2;
    private static final int PICK_FROM_FILE = 3;
    private static final int FROM_CLIP = 4;

    private UploadImageListener mUploadImageListener;
    private ImageData mImageData;
    /**
     * Set when the camera is launched and read back when its result arrives, because the photo is
     * written to this file rather than returned in the intent.
     */
    private Uri mImageCaptureUri;
    private View mView;
    /**
     * Sent as the commodityImageAti argument of the upload.
     */
    private String upAvatarType = "";
    /**
     * Only gotoAlbum sets this, so an upload started from showUploadImageMenu reports the type of
     * the last album pick, or 0 if there was none.
     */
    private int mType = 0;

    public void setOnUploadImageListener(UploadImageListener pUploadImageListener) {
        mUploadImageListener = pUploadImageListener;
    }

    protected void showUploadImageMenu(View view, String type) {
        mView = view;
        upAvatarType = type;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.account_avatar_dialog_message));
        builder.setTitle(getString(R.string.account_avatar_dialog_title));
        builder.setPositiveButton(getString(R.string.account_avatar_dialog_camera),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intentCamera = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        // The file goes in the external storage root, named tmp_avatar_ plus the
                        // current time in milliseconds plus .jpg, so each capture gets a new name.
                        mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp_avatar_"
                                + String.valueOf(System.currentTimeMillis()) + ".jpg"));
                        intentCamera.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                        try {
                            // With no camera app, ActivityNotFoundException is swallowed and
                            // nothing happens after the dialog closes.
                            intentCamera.putExtra("return-data", true);
                            startActivityForResult(intentCamera, PICK_FROM_CAMERA);
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                });

        builder.setNeutralButton(getString(R.string.account_avatar_dialog_album),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The system picker opens through the chooser helper in
                        // com.sylalin.app.model.Intent, and its result arrives as PICK_FROM_FILE.
                        Intent intent = new Intent();

                        /* 开启Pictures画面Type设定为image */
                        intent.setType("image/*");
                        /* 使用Intent.ACTION_GET_CONTENT这个Action */
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        /* 取得相片后返回本画面 */
                        startActivityForResult(com.sylalin.app.model.Intent.createChooser(intent,
                                getString(R.string.account_avatar_dialog_message)), PICK_FROM_FILE);

                    }
                });
        builder.setNegativeButton(getString(R.string.account_avatar_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void uploadingImage(String userId, String imagePath, String commodityImageAti) {
        // The loading view stays up until the request listener is called, on success or on error.
        showLoading();
        UserManager.getUploadingImage(getApplicationContext(), userId, imagePath, commodityImageAti,
                new RequestListener() {
                    @Override
                    public void onResult(int errorCode, Object obj) {
                        dismissLoading();
                        // On code 0 obj is cast to UploadingImageContents; on any other code it is
                        // treated as a String message, and an empty one falls back to the network
                        // error toast.
                        if (errorCode == 0) {
                            if (mUploadImageListener != null) {
                                mUploadImageListener.onUploadImageResult(mView, mType,
                                        (UploadingImageRequest.UploadingImageContents)obj);
                            }
                        } else {
                            String errorInfo = (String)obj;
                            if (TextUtils.isEmpty(errorInfo)) {
                                SylalinToast.toastShow(UploadImageActivity.this, mellemex.res.R.string.network_error);
                            } else {
                                SylalinToast.toastShow(UploadImageActivity.this, errorInfo);
                            }
                        }
                    }
                });
    }

    /**
     * Unlike showUploadImageMenu, this also records viewType, which the listener later receives.
     */
    public void gotoAlbum(View view, String type, int viewType) {
        mView = view;
        upAvatarType = type;
        mType = viewType;
        Intent intent = new Intent(UploadImageActivity.this, SelectPhotoActivity.class);
        intent.putExtra("com.sylalin.app.intent.extra.multialbum.data",
                mImageData);
        intent.putExtra("com.sylalin.app.intent.extra.multialbum.selecttype",
                "clip");
        // SelectPhotoActivity runs in "clip" mode and returns the chosen path in the imagepath
        // extra, which pickedImagePath reads.
        startActivityForResult(intent, FROM_CLIP);
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        switch (reqCode) {
            case PICK_FROM_CAMERA:
            case PICK_FROM_FILE:
            case FROM_CLIP:
                // A null intent is ignored (except for the camera), and so is an empty image path.
                if (data != null || reqCode == PICK_FROM_CAMERA) {
                    // For the camera, the path comes from mImageCaptureUri, so a null intent is
                    // still handled.
                    String PathName = pickedImagePath(reqCode, resultCode, data);
                    if (!TextUtils.isEmpty(PathName)) {
                        // The picked image is decoded and saved again, and that saved copy is used
                        // for both the preview and the upload.
                        Bitmap bitmap = ImageUtils.getBitmapWithPath(PathName);
                        String savedPath = ImageUtils.saveMyBitmap(bitmap);
                        String userID = PsPushUserData.getUserId(this);
                        // mView must be an ImageView; it is the view passed to showUploadImageMenu
                        // or gotoAlbum.
                        ImageView imageView = (ImageView) mView;
                        imageView.setImageBitmap(ImageUtils.getBitmapWithPath(savedPath));
                        if (!StringUtils.isEmpty(savedPath)) {
                            uploadingImage(userID, savedPath, upAvatarType);
                        } else {
                            SylalinToast.toastShow(UploadImageActivity.this,
                                    getString(R.string.image_save_fail));
                        }
                    }
                }
                break;

            default:
                break;
        }

    }

    private String pickedImagePath(int reqCode, int resultCode, Intent data) {
        // The album path is read from the result extras without checking resultCode.
        if (reqCode == FROM_CLIP) {
            Bundle bundle = data.getExtras();
            return bundle.getString("com.sylalin.app.intent.extra.multialbum.imagepath");
        }
        // A cancelled camera or picker returns null here, and onActivityResult then does nothing.
        if (resultCode != RESULT_OK) {
            return null;
        }
        if (reqCode == PICK_FROM_CAMERA) {
            return mImageCaptureUri == null ? null : mImageCaptureUri.getPath();
        }
        // The picker returns a content URI, which is turned into a file path so it can be decoded
        // from disk.
        return ImageUtils.getPathFromContentUri(getContentResolver(), data.getData());
    }

    public interface UploadImageListener {
        /**
         * for upLoading Image results callBack
         */
        void onUploadImageResult(View view, int viewType, UploadingImageRequest.UploadingImageContents uploadingImageContents);
    }

}
