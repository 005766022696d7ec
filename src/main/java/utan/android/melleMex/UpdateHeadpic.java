package utan.android.melleMex;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.net.CacheManager;

import java.io.File;

import utan.android.melleMex.person.action.PersonAction;
import utan.android.melleMex.util.ImageUtils;

/**
 * Changes the avatar of the user (extra "isbaby" false) or of the baby with extra "id": a photo
 * from the camera or the album is uploaded and saved as the new avatar.
 */
public class UpdateHeadpic extends BaseActivity implements View.OnClickListener {

	private static final int FROM_CAMERA = 1;
	private static final int FROM_ALBUM = 2;

	private boolean isBaby;
	private String babyId;
	private ImageView headpic;
	private File cameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_headpic);
		if (savedInstanceState != null && savedInstanceState.getString("cameraFile") != null) {
			cameraFile = new File(savedInstanceState.getString("cameraFile"));
		}
		isBaby = getIntent().getBooleanExtra("isbaby", false);
		babyId = getIntent().getStringExtra("id");
		headpic = (ImageView) findViewById(R.id.img_headpic);
		String avatar = isBaby ? getIntent().getStringExtra("avatar") : PsPushUserData.getAvatar(this);
		ImageLoader.getInstance().displayImage(avatar, headpic, options);
		findViewById(R.id.btn_camera).setOnClickListener(this);
		findViewById(R.id.btn_album).setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (cameraFile != null) {
			outState.putString("cameraFile", cameraFile.getPath());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_camera) {
			cameraFile = new File(CacheManager.getCacheFolder(), "headpic_" + System.currentTimeMillis() + ".jpg");
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			startActivityForResult(camera, FROM_CAMERA);
		} else if (v.getId() == R.id.btn_album) {
			Intent album = new Intent(Intent.ACTION_GET_CONTENT);
			album.setType("image/*");
			startActivityForResult(Intent.createChooser(album, "选择图片"), FROM_ALBUM);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		if (requestCode == FROM_CAMERA && cameraFile != null && cameraFile.exists()) {
			path = cameraFile.getPath();
		} else if (requestCode == FROM_ALBUM && data != null && data.getData() != null) {
			path = ImageUtils.getAbsoluteImagePath(this, data.getData());
		}
		if (path == null) {
			Toast.makeText(this, "没有找到照片文件", Toast.LENGTH_SHORT).show();
			return;
		}
		new UploadTask().execute(path);
	}

	/** Uploads the picture; the reply is {status, msg, avatar url}, or null when it failed. */
	class UploadTask extends AsyncTask<String, Object, String[]> {

		@Override
		protected void onPreExecute() {
			showLoading();
		}

		@Override
		protected String[] doInBackground(String... params) {
			String userId = PsPushUserData.getUserId(UpdateHeadpic.this);
			PersonAction action = new PersonAction();
			return isBaby ? action.updateCurrentBabyPic(UpdateHeadpic.this, params[0], userId, babyId)
					: action.updateCurrentUserPic(UpdateHeadpic.this, params[0], userId);
		}

		@Override
		protected void onPostExecute(String[] result) {
			dismissLoading();
			if (result != null && "0".equals(result[0])) {
				if (!isBaby) {
					PsPushUserData.setAvatar(UpdateHeadpic.this, result[2]);
				}
				Toast.makeText(UpdateHeadpic.this, "头像修改成功", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			} else {
				String msg = result == null ? null : result[1];
				Toast.makeText(UpdateHeadpic.this, TextUtils.isEmpty(msg) ? "头像上传失败" : msg,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
