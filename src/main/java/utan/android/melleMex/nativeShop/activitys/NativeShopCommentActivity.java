/*
 * Collects a star rating, a text and at most one picture for an organisation, and posts them as a
 * comment. The organisation id comes from the "org_id" intent extra. Tapping the picture button
 * opens the chooser built by the inner SelectPic. Its camera or gallery result returns through
 * onActivityResult and ends in setPicBox, which shows a thumbnail and stores the file path as the
 * button's tag. On submit, sendForm reads that tag and the rating in a background task and calls
 * UdouTAction.addComment. On success it returns RESULT_OK and leaves the screen.
 */
package utan.android.melleMex.nativeShop.activitys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.common.net.FilePart;
import utan.android.melleMex.constants.Constants;
import utan.android.melleMex.nativeShop.UdouTAction;

public class NativeShopCommentActivity extends BaseActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {
	/**
	 * Organisation id passed to addComment; it is null if the launching intent had no "org_id"
	 * extra.
	 */
	private String org_id;
	private RatingBar app_ratingbar;
	private ImageView select_pic_btn;
	private EditText editText;
	private Button submit_btn;
	private TextView select_pic_count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.native_shop_comment_form);

		org_id = getIntent().getStringExtra("org_id");
		editText = (EditText) findViewById(R.id.edit_txt);
		app_ratingbar = (RatingBar) findViewById(R.id.app_ratingbar);
		select_pic_btn = (ImageView) findViewById(R.id.select_pic_btn);
		select_pic_count = (TextView) findViewById(R.id.select_pic_count);
		select_pic_count.setVisibility(View.GONE);
		submit_btn = (Button) findViewById(R.id.submit_btn);

		submit_btn.setOnClickListener(this);
		select_pic_btn.setOnClickListener(this);
		app_ratingbar.setOnRatingBarChangeListener(this);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			String content = editText.getText().toString();
			// Blank text only puts an error on the field; nothing is sent.
			if (TextUtils.isEmpty(content)) {
				editText.setError("请输入内容");
			}else {
				sendForm(content);
			}
			break;
		case R.id.select_pic_btn:
			// The chooser is created once and reused. onActivityResult creates it the same way
			// when it is still null, so either path may come first.
			if (mSelectPic == null) {
				mSelectPic = new SelectPic(this);
			}
			mSelectPic.showDialog();
			break;

		default:
			break;
		}
	}

	private void sendForm(final String content){
		AsyncTask<Object, Object, String[]> mAsyncTask = new AsyncTask<Object, Object, String[]>(){

			private ProgressDialog mProgressDialog;

			@Override
			protected String[] doInBackground(Object... params) {
				List<FilePart> fileList = null;
				// The tag holds the file path stored by setPicBox, or null when no picture was
				// chosen. In that case fileList stays null and only the text and rating are sent.
				Object tag = select_pic_btn.getTag();
				if (tag != null) {
					fileList = new ArrayList<FilePart>();
					// Only one picture is uploaded, under the multipart field name "pics[]";
					// choosing again replaces the tag.
					fileList.add(new FilePart("pics[]",(String)tag, null));
				}
				// The rating float is sent in its string form, e.g. 3.5 becomes "3.5".
				return new UdouTAction().addComment(org_id, app_ratingbar.getRating()+"", content ,fileList);
			}

			@Override
			protected void onPreExecute() {
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(NativeShopCommentActivity.this);
					mProgressDialog.setMessage("请稍候...");
				}
				mProgressDialog.show();
			}

			@Override
			protected void onPostExecute(String[] result) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// Result contract: element 0 equal to "0" means success, and any other code shows
				// element 1 as the message. A null result shows a generic retry message.
				if (result != null ) {
					if (result[0].equals("0")) {
						Toast.makeText(NativeShopCommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
						// NativeShopDetailActivity starts this screen for a result and reloads its
						// detail on RESULT_OK.
						setResult(RESULT_OK);
						NativeShopCommentActivity.this.onBackPressed();
					}else{
						Toast.makeText(NativeShopCommentActivity.this, result[1], Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(NativeShopCommentActivity.this, "提交失败，请重试...", Toast.LENGTH_SHORT).show();
				}
			}
		};

		mAsyncTask.execute();
	}

	private SelectPic mSelectPic;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks are ignored. Request code 0 comes from selectFromSd and 1 from
		// selectFormCamera.
		if (resultCode == RESULT_OK) {
			if (mSelectPic == null) {
				mSelectPic = new SelectPic(this);
			}
			switch (requestCode) {
			case 0:
				mSelectPic.completeFromSd(data);
				break;
			case 1:
				mSelectPic.completeFromCamera(data);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

	}

	/**
	 * Extends AlertDialog.Builder to build the two-item source chooser. Its methods use the
	 * enclosing activity's startActivityForResult and write to select_pic_btn.
	 */
	class SelectPic extends AlertDialog.Builder {

		protected SelectPic(Context context) {
			super(context);
		}

		/**
		 * 从手机相册添加图片
		 */
		public void selectFromSd() {
			try {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
				intent.setType("image/*");
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				startActivityForResult(intent, 0);
			} catch (Exception e) {

			}
		}

		/**
		 * 从相机拍摄添加图片
		 */
		public void selectFormCamera() {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				// The camera writes the full-size photo to this fixed file, which
				// completeFromCamera reads back; each capture overwrites the last.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.catchPath + "/", "camera_insert_post.png")));

				startActivityForResult(intent, 1);
			} else {
				Toast.makeText(NativeShopCommentActivity.this, "没有找到SD卡", Toast.LENGTH_SHORT).show();
			}
		}

		public void showDialog(){
			final String[] items = new String[]{"相机拍摄","手机相册"};
			setTitle("选择图像");
			// The clicked index follows the items array: 0 starts the camera, 1 the gallery.
			setItems(items, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						selectFormCamera();
						break;
					case 1:
						selectFromSd();
						break;
					}
				}
			});

			this.show();
		}

		/**
		 * 处理从摄像头获取的图片
		 * 
		 * @param data
		 */
		public void completeFromCamera(Intent data) {
			// 获取当前内存卡的状态
			String status = Environment.getExternalStorageState();

			// 获取摄像头拍摄的照片
			File f = new File(Constants.catchPath + "/camera_insert_post.png");
			// 检查内存卡是否正确插入
			if (status.equals(Environment.MEDIA_MOUNTED) && f.exists()) {
				// The intent is ignored because EXTRA_OUTPUT was set. The photo is read from the
				// fixed file, and only when storage is mounted and the file exists.
				setPicBox(f.getPath());
			}
		}

		/**
		 * 处理从相册获取的图片
		 * 
		 * @param data
		 */
		public void completeFromSd(Intent data) {
			try {
				if(data!=null){

					// The content Uri is turned into a filesystem path, because setPicBox decodes
					// the file by path and sendForm uploads it by path.
					Uri mUri = data.getData();
					String img_path = getFilePath(mUri);
					setPicBox(img_path);

				}

			} catch (OutOfMemoryError e) {
				// An OutOfMemoryError while handling the chosen image is caught here, leaving the
				// previous picture and tag in place.
				e.printStackTrace();
			}
		}

		private void setPicBox(String picPath) {
			// decodeFile returns null for a missing or undecodable file, which leaves the current
			// thumbnail and tag unchanged.
			Bitmap myBitmap = BitmapFactory.decodeFile(picPath);
			if (myBitmap == null) {
				return;
			}
			// Scaled to exactly 80x80 without keeping the aspect ratio, so a 1600x1200 photo also
			// ends up 80x80.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(myBitmap, 80, 80, true);
			// createScaledBitmap can hand back the same object when no scaling is needed, so the
			// source is recycled only when a new bitmap was made.
			if (thumbBmp != myBitmap) {
				myBitmap.recycle();
			}
			select_pic_btn.setImageBitmap(thumbBmp);
			// The path, not the thumbnail, is what sendForm uploads.
			select_pic_btn.setTag(picPath);
		}
		public String getFilePath(Uri uri) {
			// Queries the provider for the DATA column, which holds the file path. The cursor must
			// return at least one row for getString to succeed.
			Cursor actualimagecursor = managedQuery(uri, new String[] { MediaColumns.DATA }, null, null, null);
			int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaColumns.DATA);

			actualimagecursor.moveToFirst();

			String img_path = actualimagecursor.getString(actual_image_column_index);

			return img_path;
		}

	}


}
