/*
 * Base class for the publish tabs. It picks images by camera, system gallery or multi-album, keeps
 * them as PublishImageData items in an EntryAdapter, uploads each one and records its status.
 * Every image loop skips the adapter's last item, and new images are inserted at position 0, so
 * that last slot is never treated as an image. setPublishData turns the adapter state into image
 * ids and a status on PublishData. Subclasses provide checkPublishContent and getPublishContent,
 * which PublishActivity calls on the current tab.
 */
package com.sylalin.app.ui.publish;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.sylalin.ams.account.UploadingImageRequest;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.SnSManager;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ImageData;
import com.sylalin.app.data.PublishData;
import com.sylalin.app.data.PublishImageData;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.BaseFragment;
import com.sylalin.app.ui.multialbum.ImgsActivity;
import com.sylalin.app.utils.StringUtils;
import com.sylalin.app.widget.sns.ItemPublishImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import utan.android.melleMex.R;

/**
 * 发表与上传
 */
public abstract class Publish_Fragment extends BaseFragment {

    /**
     * Request codes for startActivityForResult. Both the gallery chooser and the multi-album
     * screen return under PICK_FROM_FILE.
     */
    public static final int PICK_FROM_CAMERA = 1;                 // Request code 从照相机回来
    public static final int PICK_FROM_FILE = 2;                         // 从相册回来
    public static final int PICK_FROM_CUT = 3;                            // 是否是完成剪切



	/**
	 * Set each time the camera is launched. It is the file the camera was asked to write to, which
	 * subclasses can read when the result comes back.
	 */
	protected Uri mImageCaptureUri = null;
	public static final int PUBLISH_CONTENT_TYPE_ONLY_TEXT = 11; //只有文字内容
	public static final int PUBLISH_CONTENT_TYPE_IMAGE_TEXT = 12; //图文混合
	
	/**
	 * PublishActivity compares PublishData.getType() with these values; XIANZHI (5) and LEGOU (6)
	 * take the shop request path.
	 */
	public static final int PUBLISH_TYPE_XIANLIAO = 1;
	public static final int PUBLISH_TYPE_QUESTION = 2;
	public static final int PUBLISH_TYPE_SHUJIAN = 3;
	public static final int PUBLISH_TYPE_WEIRIJI = 4;
	public static final int PUBLISH_TYPE_XIANZHI = 5;
	public static final int PUBLISH_TYPE_LEGOU = 6;
	
	/**
	 * Upload states stored on each PublishImageData and summarized into PublishData by
	 * setPublishData.
	 */
	public static final int UPLOAD_IMAGE_STATUS_ING = 7;    //加载中 图片状态
	public static final int UPLOAD_IMAGE_STATUS_DONE = 8; //完成
	public static final int UPLOAD_IMAGE_STATUS_FAILED = 9; //失败
	public static final int UPLOAD_IMAGE_STATUS_REDAY = 10; //就绪

	/**
	 * Same meaning as PublishActivity.CHECK_SUCCESS, which is the value that activity tests.
	 */
	public static final int CHECK_SUCCESS = 0;
	
	/**
	 * 图片路径地址
	 */
	protected ImageData mImageData;
	
	/**
	 * Recreated by each showPic call. After removeAdapterData it holds only the selected paths
	 * that are not yet in the adapter.
	 */
	private List<String> mTemporaryImages;

	public Publish_Fragment() {
		super();
	}

	/**
	 * Three choices: camera, system gallery, or cancel. Each choice dismisses the dialog first.
	 */
	protected void showMenuPopupWindow(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getString(R.string.account_avatar_dialog_message));
		builder.setTitle(getString(R.string.account_avatar_dialog_title));
		builder.setPositiveButton(getString(R.string.account_avatar_dialog_camera),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 调动系统相机进行拍照
						Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The file name includes the current time in milliseconds, so each capture
						// gets a new file in external storage.
						mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
								"tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
						intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

						try {
							// If no activity can handle the camera intent, the exception is caught
							// and nothing happens.
							intentCamera.putExtra("return-data", true);
                            startActivityForResult(intentCamera, PICK_FROM_CAMERA);
						} catch (ActivityNotFoundException e) {

						}
					}
				});
		builder.setNeutralButton(getString(R.string.account_avatar_dialog_album),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						// The chooser result comes back under PICK_FROM_FILE, the same code the
						// multi-album screen uses.
						intent = com.sylalin.app.model.Intent.createChooser(intent,
								getString(R.string.account_avatar_dialog_message));
						startActivityForResult(intent, PICK_FROM_FILE);
					}
				});
		builder.setNegativeButton(getString(R.string.account_avatar_dialog_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	/**
	 * 选择项
	 * @param entry
	 * @param entryAdapter
	 */
	protected void selection(Entry entry,EntryAdapter entryAdapter) {
        // The entry's intent action decides what happens: publishshowdialog opens the picker and
        // publishdismisspic removes the entry. Any other action does nothing.
        if (entry.getIntent().getAction().equals("com.sylalin.app.intent.action.publishshowdialog")) {
            // More than 9 adapter entries, last slot included, blocks the picker and shows a toast
            // instead.
            if(entryAdapter.getCount()>9){
                SylalinToast.toastShow(getActivity(),getResources().getString(R.string.publish_pic_more));
            } else {
                Intent intent = new Intent(getActivity(),ImgsActivity.class);
                startActivityForResult(intent, PICK_FROM_FILE);
            }
        }else if(entry.getIntent().getAction().equals("com.sylalin.app.intent.action.publishdismisspic")){
            // Only the adapter entry is removed here. The overload that takes imageData also drops
            // the path from the selection.
            entryAdapter.remove(entry);
            entryAdapter.notifyDataSetChanged();
        }
	
	}
	
	/**
	 * 选择项
	 * @param entry
	 * @param entryAdapter
	 * @param imageData
	 */
	protected void selection(Entry entry,EntryAdapter entryAdapter,ImageData imageData) {
		if (entry.getIntent().getAction().equals("com.sylalin.app.intent.action.publishshowdialog")) {
			if(entryAdapter.getCount()>9){
				SylalinToast.toastShow(getActivity(),getResources().getString(R.string.publish_pic_more));
			} else {
				Intent intent = new Intent(getActivity(),ImgsActivity.class);
				// The album receives the current selection and the select type "publish".
				intent.putExtra("com.sylalin.app.intent.extra.multialbum.data", imageData);
		          //相册类型
		              intent.putExtra("com.sylalin.app.intent.extra.multialbum.selecttype", "publish");
		              startActivityForResult(intent, PICK_FROM_FILE);
			}
		}else if(entry.getIntent().getAction().equals("com.sylalin.app.intent.action.publishdismisspic")){
			entryAdapter.remove(entry);
            // Keeps imageData in step with the adapter, so the next album launch and showPic both
            // see the removal.
            imageData.getImages().remove(((PublishImageData) entry).getFilePath());
			entryAdapter.notifyDataSetChanged();
		}
	
	}
	
    /**
     * Status starts as DONE. The first image still uploading or failed overrides it and stops the
     * loop, so later images are not appended. The lists are built afresh on each call.
     */
    protected void setPublishData(PublishData data, EntryAdapter entryAdapter) {
        data.setStatus(UPLOAD_IMAGE_STATUS_DONE);
        // The lists are cleared so repeated calls do not pile up entries.
        data.getImages().clear();
        data.getImageEntry().clear();
        // The last adapter item is excluded. Each image's id and big-picture URL are added before
        // its status is checked, so the image that stops the loop is itself included. For example,
        // [done A, uploading B, done C, slot] gives ids [A, B] with status ING.
        for(int i=0;i<entryAdapter.getCount()-1;i++){
            PublishImageData publishData = (PublishImageData) entryAdapter.getItem(i);
            data.getImages().add(publishData.getImageUrlId());
            ImageData imageData = new ImageData();
            imageData.setBigPic(publishData.getImageUrl());
            data.getImageEntry().add(imageData);
            if(publishData.getStatus() == UPLOAD_IMAGE_STATUS_ING){
                data.setStatus(UPLOAD_IMAGE_STATUS_ING);
                break;
            } else if(publishData.getStatus() == UPLOAD_IMAGE_STATUS_FAILED){
                data.setStatus(UPLOAD_IMAGE_STATUS_FAILED);
                break;
            }
        }
    }
	

    /**
     * showImage:显示单张
     */
    protected void showImage(final EntryAdapter entryAdapter) {
        PublishImageData publishData;
        publishData = new PublishImageData();
        publishData.setStatus(UPLOAD_IMAGE_STATUS_REDAY);
        // Shows the most recently added path, the last one in mImageData. It is marked ready, but
        // no upload is started here.
        publishData.setFilePath(mImageData.getImages().get(mImageData.getImages().size() - 1));
        final int index = entryAdapter.getCount();
        publishData.setViewName(ItemPublishImage.class.getName());
        entryAdapter.insert(publishData, 0);
        entryAdapter.notifyDataSetChanged();

    }
	/**
	 * showPic:添加图片以及删除
	 */
    protected void showPic(final EntryAdapter entryAdapter) {
        // Works on a copy, so removeAdapterData can strike paths off without changing mImageData.
        mTemporaryImages = new ArrayList<String>();
        mTemporaryImages.clear();
        for(String image : mImageData.getImages()){
            mTemporaryImages.add(image);
        }
        
        // Removes adapter images that are no longer selected, and drops already-shown paths from
        // the copy so only new ones are left.
        removeAdapterData(entryAdapter);

        // 没有新选的图片
        if (mTemporaryImages.isEmpty()) {
            entryAdapter.notifyDataSetChanged();
            return;
        }
        
		// Each newly picked path is inserted and uploaded.
		for (String path : mTemporaryImages) {
			// Each new path is inserted at 0 and uploaded at index 0, where it has just been
			// placed. The display order is therefore reversed: new [a, b] shows as b, a.
			PublishImageData data = new PublishImageData();
			data.setStatus(UPLOAD_IMAGE_STATUS_REDAY);
			data.setFilePath(path);
			data.setViewName(ItemPublishImage.class.getName());
			entryAdapter.insert(data, 0);
			entryAdapter.notifyDataSetChanged();
			uploadingImage(entryAdapter, 0);
		}
	}
	/**
	 * The first image whose path is no longer selected is removed, and the scan restarts from the
	 * top by recursion, because removal shifts the positions. break ends the old pass. Paths that
	 * are still selected are removed from mTemporaryImages, and repeating that on a later pass
	 * changes nothing.
	 */
	private void removeAdapterData(final EntryAdapter entryAdapter){
		for(int i=0;i<entryAdapter.getCount()-1;i++){
		    PublishImageData data = (PublishImageData) entryAdapter.getItem(i);
			if(!mImageData.getImages().contains(data.getFilePath())){
				entryAdapter.remove(data);
				removeAdapterData(entryAdapter);
				break;
			} else {
				mTemporaryImages.remove(data.getFilePath());
			}
		};
	}

	
	/**
	 * 上传图片
	 * @param entryAdapter
	 */
	protected void uploadingImage(final EntryAdapter entryAdapter){
	    // Always uploads adapter item 0. An empty file path removes the item and shows a toast.
	    // Any other path becomes the path name that is uploaded.
	    final PublishImageData piData = (PublishImageData) entryAdapter.getItem(0);
	    String path = piData.getFilePath();

	    if(StringUtils.isEmpty(path)){
	        entryAdapter.remove(piData);
            SylalinToast.toastShow(getActivity(), getString(R.string.image_save_fail));
	        return;
        } else {
            piData.setPathName(path);
        }

	    String userid = PsPushUserData.getUserId(getActivity());
	    piData.setStatus(UPLOAD_IMAGE_STATUS_ING);
	    entryAdapter.notifyDataSetChanged();
	    // On success the result's id and show URL are stored and the item is marked done. On
	    // failure it is only marked failed, with no toast, unlike the indexed overload.
	    SnSManager.getUploadingImage(getActivity(), userid, piData.getPathName(), new RequestListener() {
	        
	        @Override
	        public void onResult(int isSuccess, Object data) {
	            if(isSuccess == 0){
	                piData.setImageUrlId(((UploadingImageRequest.UploadingImageContents)data).getId());
	                piData.setStatus(UPLOAD_IMAGE_STATUS_DONE);
	                piData.setImageUrl(((UploadingImageRequest.UploadingImageContents)data).getShow());
	                entryAdapter.notifyDataSetChanged();
	            } else {
	                piData.setStatus(UPLOAD_IMAGE_STATUS_FAILED);
	                entryAdapter.notifyDataSetChanged();
	            }
	        }
	    });
	}
	
	/**
	 * 上传图片
	 * @param entryAdapter
	 * @param index
	 */
	protected void uploadingImage(final EntryAdapter entryAdapter,int index){
	    // An existing path name is reused, and only an empty one is filled from the file path. If
	    // both are empty, the item is removed with a toast.
	    final PublishImageData piData = (PublishImageData) entryAdapter.getItem(index);
		if(StringUtils.isEmpty(piData.getPathName())){
			if(StringUtils.isEmpty(piData.getFilePath())){
				entryAdapter.remove(piData);
				SylalinToast.toastShow(getActivity(), getString(R.string.image_save_fail));
				return;
			}else{
				piData.setPathName(piData.getFilePath());
			}
		}

		// The activity is captured before the async call, so the failure toast in the callback
		// uses it.
		final Context context = getActivity();
		String userid = PsPushUserData.getUserId(getActivity());
		piData.setStatus(UPLOAD_IMAGE_STATUS_ING);
		entryAdapter.notifyDataSetChanged();
		SnSManager.getUploadingImage(getActivity(), userid, piData.getPathName(), new RequestListener() {
			
			@Override
			public void onResult(int isSuccess, Object data) {
				if(isSuccess == 0){
					piData.setImageUrlId(((UploadingImageRequest.UploadingImageContents)data).getId());
					piData.setStatus(UPLOAD_IMAGE_STATUS_DONE);
					piData.setImageUrl(((UploadingImageRequest.UploadingImageContents)data).getShow());
					entryAdapter.notifyDataSetChanged();
				} else {
					SylalinToast.toastShow(context, context.getString(R.string.detail_comment_pic_upload_fail));
					piData.setStatus(UPLOAD_IMAGE_STATUS_FAILED);
					entryAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	
	/**
	 * 检查发布内容
	 * checkPublishContent:检查发布内容是否符合规定
	 * @return
	 */
	public abstract Integer checkPublishContent();
	
	
	/**
	 * 取发布内容
	 * @return
	 */
	public abstract Entry getPublishContent();
	
	/**
	 * PublishActivity passes the non-success result of checkPublishContent() here, so that result
	 * must be a string resource id.
	 */
	protected void showCheckErrorToast(int resId){
	    SylalinToast.toastShow(getActivity(), resId);
	}
}
