/*
 * An ImageView subclass that lets the user take or pick a picture, shrinks it, and uploads it over
 * HTTP. putPic must run first: it stores the context and the shared MamabAdmin, sets the camera
 * output file, and shows the chooser dialog. The dialog's buttons start the camera or gallery
 * activity with the request codes defined here. Results arrive in the host Activity, not in this
 * view. compresspic and the two attachResized methods turn an image Uri into a smaller file or
 * bitmap, and postpicture sends a file as a multipart POST and returns the response body.
 */
package utan.android.melleMex.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.Toast;

import com.sylalin.app.push.PsPushUserData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;

import utan.android.melleMex.CompressPicture;
import utan.android.melleMex.MamabAdmin;
import utan.android.melleMex.R;
import utan.android.melleMex.modules.UploadPicAction;

public class UploadPicture extends ImageView {
	private MamabAdmin mamabAdmin;

	private Context context;
	private String userid;

	public Bitmap mBitmap;
	/**
	 * Target file for the camera. It is set from mamabAdmin.picurl in putPic, so it is null until
	 * putPic runs.
	 */
	public File PHOTO_FILE;

	/**
	 * Request codes for startActivityForResult; the host Activity tells gallery results (0) from
	 * camera results (2) by these values in onActivityResult.
	 */
	public final int ACTIVITY_GET_IMAGE = 0;
	public final int BACK_GET_IMAGE = 1;
	public final int CAMERA_GET_IMAGE = 2;
	public File picturefile = null;
	private UploadPicAction mUploadPicAction;

	public UploadPicture(Context context) {
		super(context);
	}

	public UploadPicture(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UploadPicture(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Stores the context and userid for later use and shows a cancelable dialog: positive opens
	 * the camera, neutral opens the gallery, and negative only dismisses it. context must be an
	 * Activity, because both launchers cast it in order to start an activity for result.
	 */
	public void putPic(Context context, String userid) {

		mamabAdmin = MamabAdmin.getInstance(context);
		PHOTO_FILE = new File(mamabAdmin.picurl);

		this.context = context;
		this.userid = userid;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setCancelable(true);
		builder.setMessage(R.string.fabu_note);
		builder.setPositiveButton(R.string.bt_camera,
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						getCamera();
					}
				});
		builder.setNeutralButton(R.string.bt_album,
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						getAlbum();
					}
				});

		builder.setNegativeButton(R.string.bt_cancel, null);
		builder.show();

	}

	/**
	 * Pixel bound that both attachResized methods shrink the longer side of an image to.
	 */
	private int MAX_IMAGE_WIDTH = 52;
	private int MAX_IMAGE_HEIGHT = 52;

	/**
	 * Only shows a toast when external storage is not mounted; it does not stop the caller.
	 */
	private void haveSdcard(Context context) {

		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			Toast.makeText(context, "没有 SD卡，无法读取您的相册", Toast.LENGTH_LONG)
					.show();
	}

	// 从相册选图
	private void getAlbum() {
		// Opens a chooser for any openable image; the chosen Uri comes back under
		// ACTIVITY_GET_IMAGE.
		Intent intent_gallery = new Intent(Intent.ACTION_GET_CONTENT);
		intent_gallery.setType("image/*");
		intent_gallery.addCategory(Intent.CATEGORY_OPENABLE);

		((Activity) context).startActivityForResult(Intent.createChooser(
				intent_gallery, "选择图片"), ACTIVITY_GET_IMAGE);
	}

	private void getCamera() {

		Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full image to PHOTO_FILE, so the result handler
		// reads that file rather than the intent data.
		intent_camera.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(PHOTO_FILE));
		((Activity) context).startActivityForResult(intent_camera,
				CAMERA_GET_IMAGE);
		// Runs after the camera has already been launched, so it can only warn.
		haveSdcard(context);
	}

	/**
	 * Resizes the image at uri to widthx by heightx through CompressPicture, saves it under the
	 * name zhaopian, and wraps the returned path in a File.
	 */
	public File compresspic(Uri uri, int widthx, int heightx, Context m_context) {
		Bitmap mbitmap = CompressPicture.ResizedImage(uri, widthx, heightx,
				m_context);
		String path = CompressPicture.saveMyBitmap("zhaopian", mbitmap);
		return new File(path);
	}

	// 上传文件
	public String postpicture(File file) {
		File f = file;
		// The URL is connection entry 5 followed by the push user id as userid. mamabAdmin is set
		// only in putPic, so putPic must have run first.
		PostMethod filePost = new PostMethod(mamabAdmin
				.getConnection(5)
				+ "userid="
				+ PsPushUserData.getUserId(this.getContext()));
		try {

			// The server receives the file in the multipart field Filedata.
			Part[] parts = { new FilePart("Filedata", f) };
			filePost.setRequestEntity(new MultipartRequestEntity(parts,
					filePost.getParams()));

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		HttpClient clients = new HttpClient();
		Message msg = new Message();
		try {
			// Returns null on a non-200 status, an IOException or a failed read of the body, and ""
			// after an HttpException.
			int status = clients.executeMethod(filePost);
			if (status != HttpStatus.SC_OK) {
				return null;
			} else {

				BufferedReader rd = null;
				StringBuffer resault = null;
				try {
					rd = new BufferedReader(new InputStreamReader(filePost
							.getResponseBodyAsStream(), "UTF-8"));
					resault = new StringBuffer();
					String line = null;
					// Lines are joined with no separator, so newlines in the body are lost.
					while ((line = rd.readLine()) != null) {
						resault.append(line);
					}
					rd.close();

				} catch (Exception e) {
					return null;
				}
				String resultXml = resault == null ? "" : resault.toString();
				return resultXml;
			}

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			return null;
		}
		return "";
	}

	/*
	 * 
	 * 压缩图片
	 */
	public Bitmap attachResizedImage(Uri image_Uri) {

		// If any step throws, m_bitmap is returned as it stands, so the result may be null or a
		// sampled but unscaled bitmap.
		Bitmap m_bitmap = null;
		try {
			ContentResolver cr = context.getContentResolver();
			BitmapFactory.Options opt_size = new BitmapFactory.Options();
			// The first pass reads only the dimensions; no pixels are allocated and the decode
			// returns null.
			opt_size.inJustDecodeBounds = true;
			m_bitmap = BitmapFactory.decodeStream(cr.openInputStream(image_Uri),
					null, opt_size);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			if (opt_size.outWidth > opt_size.outHeight
					&& opt_size.outWidth > MAX_IMAGE_WIDTH) {
				// Example: a 400x300 image gives inSampleSize 400/52 = 7, which the decoder may
				// round down to 4, producing 100x75. A square image matches neither branch and is
				// decoded at full size.
				opt.inSampleSize = (opt_size.outWidth / MAX_IMAGE_WIDTH);
			} else if (opt_size.outHeight > opt_size.outWidth
					&& opt_size.outHeight > MAX_IMAGE_HEIGHT) {
				opt.inSampleSize = (opt_size.outHeight / MAX_IMAGE_HEIGHT);
			}
			// The stream is opened again because the first pass consumed it.
			m_bitmap = BitmapFactory.decodeStream(cr.openInputStream(image_Uri),
					null, opt);

			// opt now holds the sampled size, so the exact scale starts from the decoded bitmap.
			if (opt.outWidth > opt.outHeight && opt.outWidth > MAX_IMAGE_WIDTH) {
				int scaleWidth = MAX_IMAGE_WIDTH;
				// Keeps the aspect ratio: 100x75 becomes 52 by 75*52/100 = 39. Integer division
				// rounds down.
				int scaleHeight = opt.outHeight * scaleWidth / opt.outWidth;
				m_bitmap = Bitmap.createScaledBitmap(m_bitmap, scaleWidth,
						scaleHeight, true);
			} else if (opt.outHeight > opt.outWidth
					&& opt.outHeight > MAX_IMAGE_HEIGHT) {
				int scaleHeight = MAX_IMAGE_HEIGHT;
				int scaleWidth = opt.outWidth * scaleHeight / opt.outHeight;
				m_bitmap = Bitmap.createScaledBitmap(m_bitmap, scaleWidth,
						scaleHeight, true);
			}

		} catch (Exception e) {

		}
		return m_bitmap;
	}

	/*
	 * 
	 * 压缩图片,截取并旋转15度
	 */
	public Bitmap attachResizedScaleImage(Uri image_Uri) {

		// Uses the same two-pass sampled decode as attachResizedImage, then cuts out a region and
		// rotates it instead of scaling.
		Bitmap m_bitmap = null;
		try {
			ContentResolver cr = context.getContentResolver();
			BitmapFactory.Options opt_size = new BitmapFactory.Options();
			opt_size.inJustDecodeBounds = true;
			m_bitmap = BitmapFactory.decodeStream(cr.openInputStream(image_Uri),
					null, opt_size);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			if (opt_size.outWidth > opt_size.outHeight
					&& opt_size.outWidth > MAX_IMAGE_WIDTH) {
				opt.inSampleSize = (opt_size.outWidth / MAX_IMAGE_WIDTH);
			} else if (opt_size.outHeight > opt_size.outWidth
					&& opt_size.outHeight > MAX_IMAGE_HEIGHT) {
				opt.inSampleSize = (opt_size.outHeight / MAX_IMAGE_HEIGHT);
			}
			m_bitmap = BitmapFactory.decodeStream(cr.openInputStream(image_Uri),
					null, opt);
			// 旋转15度
			Matrix m = new Matrix();
			// The 15 degree rotation enlarges the output's bounding box, so the result is bigger
			// than scaleWidth by scaleHeight.
			m.setRotate(15);

			// The check is >= here, unlike in the sampling step, so a square image wider than 52
			// takes this branch.
			if (opt.outWidth >= opt.outHeight && opt.outWidth > MAX_IMAGE_WIDTH) {
				int scaleWidth = MAX_IMAGE_WIDTH;
				int scaleHeight = opt.outHeight * scaleWidth / opt.outWidth;
				// Takes the top-left scaleWidth by scaleHeight region without scaling and then
				// rotates it. A 100x75 decode yields its top-left 52x39 pixels, rotated.
				m_bitmap = Bitmap.createBitmap(m_bitmap, 0, 0, scaleWidth,
						scaleHeight, m, true);
			} else if (opt.outHeight >= opt.outWidth
					&& opt.outHeight > MAX_IMAGE_HEIGHT) {
				int scaleHeight = MAX_IMAGE_HEIGHT;
				int scaleWidth = opt.outWidth * scaleHeight / opt.outHeight;
				m_bitmap = Bitmap.createBitmap(m_bitmap, 0, 0, scaleWidth,
						scaleHeight, m, true);
			}

		} catch (Exception e) {

		}
		// Null or an unrotated bitmap when an exception was swallowed.
		return m_bitmap;
	}

}
