/*
 * Collects an expert application, made up of name, organization, phone and introduction, together
 * with a proof picture, and submits it. The picture comes from the camera or a content picker
 * through onActivityResult. Each picture is resized to a file by compresspic and sent by
 * postpicture as a multipart POST on a background task. A "success" reply puts the returned id in
 * picurl, while attachResizedImage decodes a small thumbnail into ident_pic. uploadApply checks
 * the fields, requires a finished upload and passes everything to ExpertAction.uploadExpertApply
 * off the UI thread; upload failures reach the UI through mHandler.
 */
package utan.android.melleMex.expert.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylalin.app.push.PsPushUserData;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.CompressPicture;
import utan.android.melleMex.MamabAdmin;
import utan.android.melleMex.R;
import utan.android.melleMex.expert.modules.ExpertAction;

/**
 * Acts as the click listener for the three buttons wired in initView, and onClick routes each
 * click by view id.
 */
public class ExpertApplyActivity extends BaseActivity implements
		View.OnClickListener {

	private View upload_pic; // 上传身份证明
	private View bt_ok; // 确定
	private View bt_back;
	
	private TextView title;

	private EditText et_name; // 姓名
	private EditText et_company; // 工作机构
	private EditText et_iphone; // 电话
	private EditText et_introduction; // 自我介绍
	private ImageView ident_pic;

	/**
	 * Target file handed to the camera app; it is built in initData from MamabAdmin's picurl, so
	 * initData must run before getCamera.
	 */
	private File PHOTO_FILE; // 拍照照片路径
	public static final int CAMERA_GET_IMAGE = 2; // 相机

	private ProgressDialog mProgressDialog;

	private ExpertAction mExpertAction;

	private String name;
	private String company;
	private String iphone;
	private String intro;

	/**
	 * Server id of the uploaded picture, written by the upload task and sent as the last argument
	 * of uploadExpertApply.
	 */
	private String picurl;

	private MamabAdmin mamabAdmin;

	String status;

	/**
	 * Pixel bounds for the on-screen thumbnail only; the uploaded file is produced separately by
	 * compresspic with 640 and 1600.
	 */
	public int MAX_IMAGE_WIDTH = 80; // 图片最大宽度
	public int MAX_IMAGE_HEIGHT = 80; // 图片最大高度
	/**
	 * Static, so the last upload reply is shared by every instance of this activity.
	 */
	public static String Http_back = null;// 网络返回值

	/**
	 * Written on the upload task's background thread and read on the UI thread in uploadApply.
	 */
	public int post_success = 0; // 提交状态
	private Bitmap m_bitmap = null;
	private byte[] m_byte;
	private String m_picstring = "";
	/**
	 * Set by compresspic before uploading() is called in both picture branches; postpicture sends
	 * this file.
	 */
	private File picturefile = null;//压缩后的图片文件

	private JSONObject jobj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.expert_apply);

		initView();
		initData();
	}
	
	private void initView() {
		upload_pic = findViewById(R.id.upload_pic);
		bt_ok = findViewById(R.id.bt_ok);
		bt_back = findViewById(R.id.bt_back);
		upload_pic.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		
		title = (TextView) findViewById(R.id.title);
		title.setText("申请专家");

		et_name = (EditText) findViewById(R.id.et_name);
		et_company =  (EditText) findViewById(R.id.et_company);
		et_iphone =  (EditText) findViewById(R.id.et_iphone);
		et_introduction = (EditText) findViewById(R.id.et_introduction);
		ident_pic = (ImageView)findViewById(R.id.ident_pic);
	}

	private void uploadApply() {
		
		// Both flags go down before validation so a second tap cannot start another submission;
		// the empty-field, no-picture and finished-submission paths each restore them.
		bt_ok.setEnabled(false);
		clickenable = false;
		
		name = et_name.getText().toString();
		company = et_company.getText().toString();
		iphone = et_iphone.getText().toString();
		intro = et_introduction.getText().toString();

		// 仅用于非空校验，提交时仍使用原始输入
		String name2 = name.replace(" ", "");
		String company2 = company.replace(" ", "");
		String iphone2 = iphone.replace(" ", "");
		String intro2 = intro.replace(" ", "");

		// Only the space character is stripped, so "  " becomes "" and blocks submission, while a
		// field of tabs or newlines still passes.
		if (name2 == null || name2.equals("") || company2 == null
				|| company2.equals("") || iphone2 == null || iphone2.equals("")||intro2 ==null||intro2.equals("")) {
			Toast.makeText(this, "姓名、机构、号码、介绍不能为空", Toast.LENGTH_SHORT).show();
			bt_ok.setEnabled(true);
			clickenable = true;
			return;
		}

		// Submit goes to the server only when post_success is 1. With post_success at 0 (no
		// picture, an upload under way or failed) the form asks for a picture.
		if (post_success == 0) {
			Toast.makeText(this, "请上传证明", Toast.LENGTH_SHORT).show();
			bt_ok.setEnabled(true);
			clickenable = true;
		} else if (post_success == 1) {

			new AsyncTask<Object, Object, String[]>() {
				// 预处理
				@Override
				protected void onPreExecute() {
					// The dialog is built once and reused for later submissions.
					if (mProgressDialog == null) {
						mProgressDialog = new ProgressDialog(
								ExpertApplyActivity.this);
						mProgressDialog.setMessage("提交中，请稍后 ...");
					}
					mProgressDialog.show();
				};

				@Override
				protected String[] doInBackground(Object... params) {
					// Runs off the UI thread; the argument order is phone, name, introduction,
					// organization, picture id.
					return mExpertAction.uploadExpertApply(ExpertApplyActivity.this,
							iphone, name, intro, company, picurl);
				}

				// 结束后的处理
				@Override
				protected void onPostExecute(String status[]) {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					// A status[0] of "0" closes the activity, "-1" shows the server message in
					// status[1], and any other code shows a generic retry message; a null result
					// shows nothing but still re-enables the button.
					if (status != null) {
						if (status[0].equals("0")) {
							Toast.makeText(ExpertApplyActivity.this, "提交成功",
									Toast.LENGTH_LONG).show();
							finish();
						} else {
							if (status[0].equals("-1")) {
								Toast.makeText(ExpertApplyActivity.this,
										status[1], Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(ExpertApplyActivity.this,
										"提交失败，请重试", Toast.LENGTH_LONG)
										.show();
							}
						}
					}
					bt_ok.setEnabled(true);
					clickenable = true;
				}
			}.execute();
		}
	}

	private void initData() {
		mamabAdmin = MamabAdmin.getInstance(this);
		PHOTO_FILE = new File(mamabAdmin.picurl);
		mExpertAction = new ExpertAction();

		// 检测sd是否可用
		String state = android.os.Environment.getExternalStorageState();
		// Only warns; the chooser dialog and both pickers still open when external storage is not
		// mounted.
		if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {

			Toast.makeText(this, "没有 SD卡，无法读取您的相册！", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.upload_pic:
			uploadPic();
			break;
		case R.id.bt_ok:
			uploadApply();
			break;
		}
	}
	
	private void uploadPic() {
		// The positive button opens the camera, the neutral one opens the picker, and the negative
		// one just closes; being cancelable, back also dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(ExpertApplyActivity.this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setCancelable(true);
		builder.setMessage(R.string.fabu_note);
		builder.setPositiveButton(R.string.bt_camera,
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
						getCamera();
					}
				});

		builder.setNeutralButton(R.string.bt_album,
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
						getAlbum();
					}
				});
		builder.setNegativeButton(R.string.bt_cancel, null);
		builder.show();
	}

	private void getCamera() {
		// 利用intent直接调用照相机进行拍照
		Intent intent_camera = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the image to PHOTO_FILE, which is why the result
		// branch reads that file rather than the returned Intent.
		intent_camera.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(PHOTO_FILE));
		startActivityForResult(intent_camera, CAMERA_GET_IMAGE);
	}

	private void getAlbum() {
		// 利用intent调用相册
		Intent intent_gallery = new Intent(Intent.ACTION_GET_CONTENT);
		intent_gallery.setType("image/*");
		intent_gallery.addCategory(Intent.CATEGORY_OPENABLE);

		// The result arrives under ACTIVITY_GET_IMAGE, and its Intent data carries the chosen
		// image URI.
		startActivityForResult(Intent.createChooser(intent_gallery, "选择图片"),
				ACTIVITY_GET_IMAGE);
	}

	public static final int ACTIVITY_GET_IMAGE = 0;
	private String m_strImgUri = "";
	
	private void uploading() {
		new AsyncTask<Object, Object, Object>(){

			@Override
			protected Object doInBackground(Object... params) {
				// This Message is sent, with what 2, only on a "fail" status; any status other
				// than "fail" or "success" leaves post_success at 0 without notifying the UI.
				Message message = new Message();
				// post_success is 0 while the upload runs, and stays 0 on a "fail" status, an empty
				// response or unparsable JSON. Only a "success" reply sets it to 1 with picurl.
				post_success = 0;

				// postpicture sends picturefile from compresspic; the JPEG bytes made here stay in
				// m_byte.
				Bitmap2String();
				Http_back = postpicture();// 返回参数
				if (Http_back != null && !Http_back.equals("")) {
					try {
						JSONObject json1 = new JSONObject(Http_back);
						String status = json1.getString("status");

						if (status.equals("fail")) {
							message.what = 2;
							mHandler.sendMessage(message);
							post_success = 0;
						} else {
							// The "info" value must itself parse as JSON holding "id", e.g.
							// {"status":"success","info":"{\"id\":\"12\"}"} sets picurl to "12".
							if(status.equals("success")){
							String info = json1.getString("info");
							JSONObject json2 = new JSONObject(info);
							String id = json2.getString("id");
							picurl = id;
							post_success = 1;
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
						post_success = 0;
					}
				} else {
					post_success = 0;
				}
				return null;
			}
			
		}.execute();
	}

	// 将图片压缩为JPEG字节
	private void Bitmap2String() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// JPEG at quality 80 into an in-memory stream, so the flush and close below do no I/O.
			m_bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			m_byte = baos.toByteArray();

			m_picstring = String.valueOf(m_byte);

			baos.flush();
			baos.close();
			m_bitmap = null;
		} catch (Exception e) {
			
		}
	}

	public static final int BACK_GET_IMAGE = 1;

	// 处理activity返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, leaving the current picture, picurl and post_success as
		// they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ACTIVITY_GET_IMAGE:
				Uri image_Uri = data.getData();
				Log.v("image_Uri", ""+image_Uri);
				// 压缩图片
				compresspic(image_Uri, 640, 1600, this);
				uploading();
				m_strImgUri = image_Uri.toString();
				attachResizedImage(image_Uri);
				break;

			case BACK_GET_IMAGE:
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						String i_picurl = extras.getString("name");
						// Any other "name" value leaves the thumbnail alone; "delete" only hides
						// it, and picurl and post_success keep the earlier upload.
						if(i_picurl.equals("delete")){
							ident_pic.setVisibility(View.INVISIBLE);
							ident_pic.setEnabled(false);
							m_bitmap = null;
						}
					}
				}
				break;
			case CAMERA_GET_IMAGE:
				// Checks the file the camera was told to write; if it is absent a dialog reports
				// it and nothing is compressed or uploaded.
				if (PHOTO_FILE.exists()) {
					Log.v("++++++PHOTO_FILE", ""+PHOTO_FILE);
					Log.v("photo Uri", ""+Uri.fromFile(PHOTO_FILE));
					m_strImgUri = Uri.fromFile(PHOTO_FILE).toString();
					Uri uri = Uri.parse(m_strImgUri);
					Log.v("photo Uri000", ""+uri);
					compresspic(uri, 640, 1600, this);
					uploading();
					attachResizedImage(uri);
				} else {
					new AlertDialog.Builder(this).setTitle("没有找到照片文件！").create().show();
				}
			}
		}
	}
	
	private void compresspic(Uri uri, int desWidth, int desHeight,
			Context m_context) {
		// The resized bitmap is saved through CompressPicture under the name "zhaopian", and the
		// returned path becomes the upload file.
		Bitmap mbitmap = CompressPicture.ResizedImage(uri, desWidth, desHeight,
				m_context);
		String path = CompressPicture.saveMyBitmap("zhaopian", mbitmap);
		picturefile = new File(path);
	}

	 /** 缩放图片 **/
	 private void attachResizedImage(Uri image_Uri) {
		
		 try {
		 ContentResolver cr = getContentResolver();
		 // 只解码图片边沿，获取宽高
		 BitmapFactory.Options opt_size = new BitmapFactory.Options();
		 // A bounds-only decode fills outWidth and outHeight without allocating pixels and returns
		 // null, so m_bitmap is null at this point.
		 opt_size.inJustDecodeBounds = true;
		 m_bitmap = BitmapFactory.decodeStream(
		 cr.openInputStream(image_Uri), null, opt_size);
		 // 对图片进行合理缩放
		 BitmapFactory.Options opt = new BitmapFactory.Options();
		 // A square image is sized by its width.
		 if (opt_size.outWidth >= opt_size.outHeight
					&& opt_size.outWidth > MAX_IMAGE_WIDTH) {
				// Integer division, e.g. 4000 by 3000 gives 50; the decoder rounds this down to a
				// power of two, 32, so the result is about 125 by 94 and is scaled further below.
				opt.inSampleSize = opt_size.outWidth / MAX_IMAGE_WIDTH;
			} else if (opt_size.outHeight > opt_size.outWidth
					&& opt_size.outHeight > MAX_IMAGE_HEIGHT) {
				opt.inSampleSize = opt_size.outHeight / MAX_IMAGE_HEIGHT;
			}
		 
		 // A fresh stream is opened because the bounds pass has already read the first one.
		 m_bitmap = BitmapFactory.decodeStream(
		 cr.openInputStream(image_Uri), null, opt);
		 // 生成合理缩放比的缩略图
		 if (opt.outWidth >= opt.outHeight && opt.outWidth > MAX_IMAGE_WIDTH) {
				// 如果宽度图片宽度不小于高度则使用保存的最大宽度固定大小
			int i_width = MAX_IMAGE_WIDTH;
				// 根据固定宽度计算高度大小
			int i_height = (opt.outHeight * i_width) / opt.outWidth;
			m_bitmap = Bitmap.createScaledBitmap(m_bitmap, i_width, i_height,
				true);
			} else if (opt.outHeight > opt.outWidth
					&& opt.outHeight > MAX_IMAGE_HEIGHT) {
				// 如果高度图片高度大于宽度则使用保存的最大高度固定大小
				int i_height = MAX_IMAGE_HEIGHT;
				// 根据固定高度计算宽度大小
				int i_width = (opt.outWidth * i_height) / opt.outHeight;
				m_bitmap = Bitmap.createScaledBitmap(m_bitmap, i_width, i_height,
						true);
			}
		 // The thumbnail is shown only after both decodes succeed; any exception, such as an
		 // unreadable URI, shows its message in a dialog instead.
		 ident_pic.setImageBitmap(m_bitmap);
		 ident_pic.setVisibility(View.VISIBLE);
		 ident_pic.setEnabled(true);
		 } catch (Exception e) {
			 new AlertDialog.Builder(this).setTitle("发生异常："+ e.getMessage()).create().show();
		 } 
	 }
	 
	/**
	 * Created during field initialization on the UI thread, so messages sent from the upload task
	 * are handled where Toasts and views may be touched. Message 2 reports an upload failure and
	 * restores the submit button, and message 1 parses m_strjobj expecting status "0".
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Log.v("+++xianliao fabu", m_strjobj);
				if (m_strjobj == null || m_strjobj.equals("")) {
					Log.v("+++xianliao fabu", "1");

					Toast.makeText(ExpertApplyActivity.this, "网络连接失败!",
							Toast.LENGTH_LONG).show();
					break;
				} else {
					try {
						jobj = new JSONObject(m_strjobj);
						if (jobj.getString("status").equals("0")) {
							Toast.makeText(ExpertApplyActivity.this, "提交成功!", Toast.LENGTH_LONG).show();
							bt_ok.setEnabled(true);
						} else {
							Log.v("+++xianliao fabu", "2");
							Toast.makeText(ExpertApplyActivity.this, "网络连接失败",
									Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "网络连接失败，请查看网络!",
						Toast.LENGTH_SHORT).show();
				clickenable = true;
				bt_ok.setEnabled(true);
				break;
			}
		}
	};
	private boolean clickenable = true;
	private String m_strjobj;
	public String postpicture() {
		final HttpClient clients = new HttpClient();
		File f = picturefile;
		// The userid parameter is appended directly to the string returned by getConnection(5).
		String url = mamabAdmin.getConnection(5)+
				"userid=" + PsPushUserData.getUserId(this);

		final PostMethod filePost = new PostMethod(url);
		try {
			// Sent as one multipart part named "Filedata"; if the file is not found, the exception
			// is only printed and execution continues to the POST.
			Part[] parts = { new FilePart("Filedata", f) };

			filePost.setRequestEntity(new MultipartRequestEntity(parts,
					filePost.getParams()));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		StringBuffer buffer = null;
		// One Message serves every failure path below. An HttpException is caught before the
		// general IOException and is only printed, so it returns "" without posting message 2.
		Message message = new Message();
		try {
			int status = clients.executeMethod(filePost);
			// A non-200 status, an IOException or an error while reading the body posts message 2
			// and returns "". The caller treats "" as a failed upload.
			if (status == HttpStatus.SC_OK) {
				try {
					BufferedReader rd = new BufferedReader(
							new InputStreamReader(
									filePost.getResponseBodyAsStream(), "UTF-8"));

					buffer = new StringBuffer();
					String v_line;
					// Lines are joined without separators, which keeps a single-line JSON reply
					// intact.
					while ((v_line = rd.readLine()) != null) {
						buffer.append(v_line);
					}

					rd.close();
				} catch (Exception e) {
					buffer = null;
					message.what = 2;
					mHandler.sendMessage(message);
				}

			} else {
				message.what = 2;
				mHandler.sendMessage(message);
			}

		} catch (HttpException e) {
			e.printStackTrace();

		} catch (IOException e) {
			message.what = 2;
			mHandler.sendMessage(message);
		}
		if (buffer == null) {
			return "";
		} else {
			return buffer.toString();
		}
	}
	
	/**
	 * 发送信息
	 * 
	 * @param postUrl
	 *            地址
	 * @param postContent
	 *            String传输内容
	 */
	public String sendImgbyPost(String postUrl, String postContent) {
		// Sends postContent as the raw body and returns the whole reply with its line breaks
		// removed. On a malformed URL or I/O error it returns whatever had been read, often "". It
		// blocks on the network, so it has to run off the UI thread.
		String resp = "";
		try {
			URL url = new URL(postUrl);
			HttpURLConnection huc = (HttpURLConnection) url.openConnection();

			huc.setDoInput(true);
			huc.setDoOutput(true);
			huc.setRequestMethod("POST");
			// 设置为长连接
			huc.setRequestProperty("connection", "Keep-Alive");
			huc.setRequestProperty("Charsert", "UTF-8");

			PrintWriter pw = new PrintWriter(new OutputStreamWriter(
					huc.getOutputStream()));
			pw.print(postContent);
			pw.flush();
			pw.close();

			BufferedReader br = null;
			br = new BufferedReader(new InputStreamReader(huc.getInputStream()));
			String line = "";

			line = br.readLine();

			while (line != null) {
				resp += line;
				line = br.readLine();

			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resp;
	}
	
}
