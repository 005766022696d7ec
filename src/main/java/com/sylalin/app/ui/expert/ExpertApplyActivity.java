/*
 * Collects an application for expert status: name, organization, phone number and introduction,
 * plus a proof picture. A picture taken with the camera or picked from the gallery reaches
 * onActivityResult, which writes a compressed copy to a file, starts a background multipart upload
 * through postpicture and shows a small thumbnail. A "success" reply stores the returned id in
 * picurl and sets post_success to 1, and both fields are shared with uploadApply. uploadApply
 * checks the fields and sends them with picurl through ExpertAction only once post_success is 1.
 * Upload failures reach the UI thread as message 2 on mHandler, which turns the submit button back
 * on.
 */
package com.sylalin.app.ui.expert;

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
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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

public class ExpertApplyActivity extends BaseActivity implements
		View.OnClickListener
{
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	public final static int ACTIVITY_GET_IMAGE = 0;

	public final static int BACK_GET_IMAGE = 1;

	public final static int CAMERA_GET_IMAGE = 2;

	/**
	 * Static, so it holds the last raw upload reply across every instance of this activity.
	 */
	public static String Http_back = null;

	private View bt_ok;

	private TextView title;

	private View upload_pic;
	
	private EditText et_name,et_company,et_iphone,et_introduction;

	private MamabAdmin mamabAdmin;

	String status;

	private String m_strjobj;

	private ExpertAction mExpertAction;
	
	private ProgressDialog mProgressDialog;

	private JSONObject jobj;

	private Bitmap m_bitmap;

	private byte[] m_byte;

	private String picurl;

	/**
	 * Bounds for the thumbnail built by attachResizedImage.
	 */
	public int MAX_IMAGE_WIDTH = 80;

	public int MAX_IMAGE_HEIGHT = 80;

	/**
	 * Set to 1 only after an upload returns an id, and 0 otherwise; written on the upload's
	 * background thread and read by uploadApply on the UI thread.
	 */
	public int post_success = 0;

	/**
	 * Compressed picture written by compresspic and posted by postpicture.
	 */
	private File picturefile = null;

	private ImageView ident_pic;

	private String m_strImgUri = "";

	private String m_picstring = "";

	/**
	 * Target file for camera shots, built in initData from MamabAdmin's picurl path.
	 */
	private File PHOTO_FILE;

	private boolean clickenable = true;
	
	/**
	 * Raw field texts captured at submit time and read later by the background task.
	 */
	private String name,company,iphone,intro;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_apply);
		initView();
		initData();
	}

	private void initView()
	{
		upload_pic = findViewById(mellemex.res.R.id.upload_pic);
		bt_ok = findViewById(mellemex.res.R.id.bt_ok);
		upload_pic.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		title = (TextView) findViewById(mellemex.res.R.id.tv_center);
		title.setText("申请专家");
		et_name = (EditText)findViewById(mellemex.res.R.id.et_name);
		et_company = (EditText)findViewById(mellemex.res.R.id.et_company);
		et_iphone = (EditText)findViewById(mellemex.res.R.id.et_iphone);
		et_introduction = (EditText)findViewById(mellemex.res.R.id.et_introduction);
		ident_pic = (ImageView)findViewById(mellemex.res.R.id.ident_pic);
		findViewById(mellemex.res.R.id.btn_left).setOnClickListener(this);
		setEditorActionListener();
	}
	
	/**
	 * 申请专家
	 */
	private void uploadApply(){
		// Disabling the button first stops a second tap from sending another request; each branch
		// below turns it back on.
		bt_ok.setEnabled(false);
		clickenable = false;
		name = et_name.getText().toString();
		company = et_company.getText().toString();
		iphone = et_iphone.getText().toString();
		intro = et_introduction.getText().toString();
		
		// Removing spaces makes a field of only spaces count as empty, e.g. "  " becomes "" and
		// fails the check; the values actually sent keep their spaces.
		String trim_name = name.replace(" ", "");
		String trim_company = company.replace(" ", "");
		String trim_iphone = iphone.replace(" ", "");
		String trim_intro = intro.replace(" ", "");
		if(trim_name==null||trim_name.equals("")||trim_company==null||
				trim_company.equals("")||trim_iphone==null||
				trim_iphone.equals("")||trim_intro==null||trim_intro.equals("")){
			Toast.makeText(ExpertApplyActivity.this, "姓名、机构、号码、介绍不能为空", Toast.LENGTH_SHORT)
			.show();
			bt_ok.setEnabled(true);
			clickenable = true;
		}else{
			
			// With post_success at 0 (no picture, an upload under way or failed) the form asks for
			// a picture. The apply request is sent only once post_success is 1.
			if(post_success==0){
				Toast.makeText(this, "请上传证明", Toast.LENGTH_SHORT).show();
				bt_ok.setEnabled(true);
				clickenable = true;
			}else if(post_success==1){
				new AsyncTask<Object, Object, String[]>()
				{
					protected void onPreExecute()
					{
						
						// The dialog is created once and reused on later submits.
						if (mProgressDialog == null)
						{
							mProgressDialog = new ProgressDialog(ExpertApplyActivity.this);
							mProgressDialog.setMessage("提交中，请稍后 ...");
						}
						mProgressDialog.show();
						
					}
					
					protected String[] doInBackground(Object... params)
					{
						
						// Runs off the UI thread and sends the untrimmed fields together with the
						// picture id from the upload.
						return mExpertAction.uploadExpertApply(ExpertApplyActivity.this, iphone, name, intro, company, picurl);
					}

					protected void onPostExecute(String[] status)
					{
						if (mProgressDialog != null && mProgressDialog.isShowing())
						{
							mProgressDialog.dismiss();
						}
						// status[0] "0" means success and closes the screen, "-1" shows the server
						// text in status[1], and any other code shows a generic failure; a null
						// result shows nothing but still re-enables the button.
						if(status!=null){
							if (status[0].equals("0"))
							{
								Toast.makeText(ExpertApplyActivity.this, "提交成功", Toast.LENGTH_LONG).show();
								finish();
								
							} else if(status[0].equals("-1")){
								Toast.makeText(ExpertApplyActivity.this, status[1], Toast.LENGTH_LONG).show();
							}else {
								Toast.makeText(ExpertApplyActivity.this, "提交失败，请重试", Toast.LENGTH_LONG).show();
							}
						}
						bt_ok.setEnabled(true);
						clickenable = true;
					}

				}.execute();
				
			}
		}
	}
	/**
	 * 初始化数据
	 */
	private void initData()
	{
		// The SD card check only warns; the screen stays usable without it.
		mamabAdmin = MamabAdmin.getInstance(this);
		PHOTO_FILE = new File(mamabAdmin.picurl);
		mExpertAction = new ExpertAction();
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
		{
			Toast.makeText(this, "没有 SD卡，无法读取您的相册！", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case mellemex.res.R.id.btn_left:
				finish();
				break;
			case mellemex.res.R.id.upload_pic:
				uploadPic();
				break;
			case mellemex.res.R.id.bt_ok:
				uploadApply();
				break;
			default:
				break;
		}
	}


	private void uploadPic()
	{
		// Positive button opens the camera, neutral opens the gallery, and negative just closes
		// the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(ExpertApplyActivity.this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setCancelable(true);
		builder.setMessage(mellemex.res.R.string.fabu_note);
		builder.setPositiveButton(mellemex.res.R.string.bt_camera,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						getCamera();
					}
				});
		builder.setNeutralButton(mellemex.res.R.string.bt_album,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						getAlbum();
					}
				});
		builder.setNegativeButton(mellemex.res.R.string.bt_cancel, null);
		builder.show();
	}

	private void getCamera()
	{
		// The camera writes the full image to PHOTO_FILE through EXTRA_OUTPUT, so the result
		// handler reads that file rather than the returned Intent.
		Intent intent_camera = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		intent_camera.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(PHOTO_FILE));
		startActivityForResult(intent_camera,
				CAMERA_GET_IMAGE);
	}

	private void getAlbum()
	{
		// Asks for any openable image through a chooser; the picked URI comes back in
		// data.getData().
		Intent intent_gallery = new Intent(
				Intent.ACTION_GET_CONTENT);
		intent_gallery.setType("image/*");
		intent_gallery.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(Intent.createChooser(intent_gallery,
				"选择图片"), ACTIVITY_GET_IMAGE);
	}

	private void uploading()
	{
		// Each call starts a separate task, so two quick picks run two uploads that both write
		// picurl and post_success, and the one finishing last decides the state.
		new AsyncTask<Object, Object, Object>()
		{
			protected Object doInBackground(Object... params)
			{
				Message message = new Message();
				// post_success is 0 while the upload runs, and stays 0 on an empty reply, a "fail"
				// status or unparsable JSON. Only a "success" reply sets it to 1 with picurl.
				post_success = 0;
				// The request body is the file already written by compresspic, not m_bitmap;
				// Bitmap2String also clears the m_bitmap field.
				Bitmap2String();
				Http_back = postpicture();
				if (Http_back == null || Http_back.equals(""))
				{
					post_success = 0;
				} else
				{
					try
					{
						JSONObject json = new JSONObject(Http_back);
						// A missing key throws JSONException, which is caught and leaves
						// post_success at 0; a status that is neither "fail" nor "success" also
						// leaves it at 0 and sends no message.
						String status = json.getString("status");
						if (status.equals("fail"))
						{
							message.what = 2;
							mHandler.sendMessage(message);
							post_success = 0;
						} else if (status.equals("success"))
						{
							// getString returns text whether info is a nested object or a JSON
							// string, so both forms parse; e.g. info {"id":"42"} sets picurl to
							// "42".
							String info = json.getString("info");
							String id = new JSONObject(info).getString("id");
							picurl = id;
							post_success = 1;
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
						post_success = 0;
					}
				}
				return null;
			}
		}.execute();
	}

	/**
	 * Compresses the m_bitmap field as JPEG at quality 80 into m_byte; if m_bitmap is null the
	 * exception is swallowed and m_byte keeps its earlier value.
	 */
	private void Bitmap2String()
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			m_bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			m_byte = baos.toByteArray();
			m_picstring = String.valueOf(m_byte);
			baos.flush();
			baos.close();
			m_bitmap = null;
		} catch (Exception e)
		{
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled or failed pick returns here, so post_success and picurl keep their earlier
		// values.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode)
		{
			case ACTIVITY_GET_IMAGE:
				// compresspic runs synchronously before uploading starts, so the task posts the
				// newly written file; the thumbnail is built afterwards on the UI thread.
				Uri image_Uri = data.getData();
				Log.v("image_Uri", "" + image_Uri);
				compresspic(image_Uri, 640, 1600, this);
				uploading();
				m_strImgUri = image_Uri.toString();
				attachResizedImage(image_Uri);
				break;
			case BACK_GET_IMAGE:
				if (data != null)
				{
					Bundle extras = data.getExtras();
					if (extras != null)
					{
						// A "delete" reply only hides the thumbnail; post_success and picurl are
						// left as they are, so an earlier upload still counts at submit.
						String name = extras.getString("name");
						if (name.equals("delete"))
						{
							ident_pic.setVisibility(ImageView.INVISIBLE);
							ident_pic.setEnabled(false);
							m_bitmap = null;
						}
					}
				}
				break;
			case CAMERA_GET_IMAGE:
				// A RESULT_OK with no file on disk shows a notice and skips both upload and
				// thumbnail.
				if (!PHOTO_FILE.exists())
				{
					new AlertDialog.Builder(this)
							.setTitle("没有找到照片文件！").create().show();
					break;
				}
				Log.v("++++++PHOTO_FILE", "" + PHOTO_FILE);
				Log.v("photo Uri", "" + Uri.fromFile(PHOTO_FILE));
				// Turning the file URI into a string and parsing it back gives the same file URI,
				// which is also kept in m_strImgUri.
				m_strImgUri = Uri.fromFile(PHOTO_FILE).toString();
				Uri uri = Uri.parse(m_strImgUri);
				Log.v("photo Uri000", "" + uri);
				compresspic(uri, 640, 1600, this);
				uploading();
				attachResizedImage(uri);
				break;
		}

	}

	/**
	 * Resizes the source within the given bounds through CompressPicture, saves it under the name
	 * "zhaopian" and points picturefile at the saved path; the local m_bitmap hides the field, so
	 * the field is left unchanged.
	 */
	private void compresspic(Uri originUri, int desWidth, int desHeight,
			Context m_context)
	{
		Bitmap m_bitmap = CompressPicture.ResizedImage(originUri,
				desWidth, desHeight, m_context);
		String path = CompressPicture.saveMyBitmap(
				"zhaopian", m_bitmap);
		picturefile = new File(path);
	}

	private void attachResizedImage(Uri image_Uri)
	{
		ContentResolver cr = getContentResolver();
		try
		{
			BitmapFactory.Options opt_size = new BitmapFactory.Options();
			// This first pass reads only the dimensions, so no pixel memory is used. The sample
			// size is then picked from the longer side, e.g. 1600x1200 gives 1600 / 80 = 20.
			// A square image is sized by its width.
			opt_size.inJustDecodeBounds = true;
			m_bitmap = BitmapFactory.decodeStream(
					cr.openInputStream(image_Uri), null, opt_size);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			if (opt_size.outWidth >= opt_size.outHeight
					&& opt_size.outWidth > MAX_IMAGE_WIDTH)
			{
				opt.inSampleSize = opt_size.outWidth / MAX_IMAGE_WIDTH;
			} else if (opt_size.outHeight > opt_size.outWidth
					&& opt_size.outHeight > MAX_IMAGE_HEIGHT)
			{
				opt.inSampleSize = opt_size.outHeight / MAX_IMAGE_HEIGHT;
			}
			// The stream is opened again because the first pass consumed it, and the decoder may
			// round the sample size down to a power of two. So scaling still follows: if 1600x1200
			// decodes at 100x75, the width branch gives 80 by 80 * 75 / 100 = 60.
			m_bitmap = BitmapFactory.decodeStream(
					cr.openInputStream(image_Uri), null, opt);
			if (opt.outWidth >= opt.outHeight
					&& opt.outWidth > MAX_IMAGE_WIDTH)
			{
				int scaleWidth = MAX_IMAGE_WIDTH;
				int scaleHeight = scaleWidth * opt.outHeight / opt.outWidth;
				m_bitmap = Bitmap.createScaledBitmap(m_bitmap, scaleWidth,
						scaleHeight, true);
			} else if (opt.outHeight > opt.outWidth
					&& opt.outHeight > MAX_IMAGE_HEIGHT)
			{
				int scaleHeight = MAX_IMAGE_HEIGHT;
				int scaleWidth = scaleHeight * opt.outWidth / opt.outHeight;
				m_bitmap = Bitmap.createScaledBitmap(m_bitmap, scaleWidth,
						scaleHeight, true);
			}
			// Any exception along the way, such as an unreadable URI, shows its message in a
			// dialog instead of the thumbnail.
			ident_pic.setImageBitmap(m_bitmap);
			ident_pic.setVisibility(ImageView.VISIBLE);
			ident_pic.setEnabled(true);
		} catch (Exception e)
		{
			new AlertDialog.Builder(this)
					.setTitle("发生异常：" + e.getMessage()).create()
					.show();
		}
	}

	/**
	 * Runs on the upload task's thread. The URL is connection 5 from MamabAdmin followed by
	 * "userid=" and the push user id, and the file is sent as multipart field "Filedata". If the
	 * file is missing the error is only logged and the request goes out without that body.
	 */
	public String postpicture()
	{
		File f = picturefile;
		PostMethod filePost = new PostMethod(mamabAdmin.getConnection(
				5) + "userid=" + PsPushUserData.getUserId(this));
		Part[] parts = null;
		try
		{
			parts = new Part[] { new FilePart("Filedata", f) };
			filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost
					.getParams()));
		} catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
		}

		HttpClient clients = new HttpClient();
		Message message = new Message();
		// buffer stays null unless a 200 body was read completely, and null is returned as "".
		StringBuffer buffer = null;
		try
		{
			// Only status 200 reads a body. Another status or an IOException posts message 2, and
			// an HttpException is only logged. In all three cases "" is returned, which uploading
			// treats as failure. An error while reading the body posts message 2 as well.
			int state = clients.executeMethod(filePost);
			if (state == HttpStatus.SC_OK)
			{
				BufferedReader rd = null;
				try
				{
					rd = new BufferedReader(
							new InputStreamReader(filePost
									.getResponseBodyAsStream(), "UTF-8"));

					buffer = new StringBuffer();
					String line;
					while ((line = rd.readLine()) != null)
					{
						buffer.append(line);
					}
					rd.close();
				} catch (Exception e)
				{
					buffer = null;
					message.what = 2;
					mHandler.sendMessage(message);
				}
			} else
			{
				message.what = 2;
				mHandler.sendMessage(message);
			}
		} catch (HttpException e)
		{
			e.printStackTrace();

		} catch (IOException e)
		{
			message.what = 2;
			mHandler.sendMessage(message);
		}
		if (buffer == null)
		{
			return "";
		}
		return buffer.toString();
	}

	// 上传后的返回数据
	private Handler mHandler = new Handler()
	{
		// The handler is created on the UI thread with the activity, so messages sent from
		// background threads run here. what 2 reports a network failure and re-enables submit;
		// what 1 parses m_strjobj and shows success only when its status is "0".
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					Log.v("+++xianliao fabu", m_strjobj);
					if (m_strjobj == null || m_strjobj.equals(""))
					{
						Log.v("+++xianliao fabu", "1");
						Toast.makeText(ExpertApplyActivity.this,
								"网络连接失败!", Toast.LENGTH_LONG).show();
					} else
					{

						try
						{
							jobj = new JSONObject(m_strjobj);

							if (jobj.getString("status").equals("0"))
							{
								Toast.makeText(ExpertApplyActivity.this,
										"提交成功!", Toast.LENGTH_LONG).show();
								bt_ok.setEnabled(true);
							} else
							{
								Log.v("+++xianliao fabu", "2");
								Toast.makeText(ExpertApplyActivity.this,
										"网络连接失败", Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e)
						{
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

	/**
	 * Writes content as the raw POST body and returns the response lines joined without line
	 * breaks; on an I/O error it returns whatever was read before the failure, or "" if nothing
	 * was.
	 */
	public String sendImgbyPost(String uploadUrl, String content)
	{
		String urlStr = uploadUrl;
		String result = "";
		try
		{
			URL url = new URL(urlStr);
			HttpURLConnection huc = (HttpURLConnection) url.openConnection();
			huc.setDoInput(true);
			huc.setDoOutput(true);

			huc.setRequestMethod("POST");
			huc.setRequestProperty("connection", "Keep-Alive");
			huc.setRequestProperty("Charsert", "UTF-8");

			PrintWriter pw = new PrintWriter((new OutputStreamWriter(huc
					.getOutputStream())));
			pw.print(content);
			pw.flush();
			pw.close();
			String line;
			BufferedReader br = new BufferedReader(new InputStreamReader(huc
					.getInputStream()));
			for (line = br.readLine(); line != null; line = br.readLine())
				result += line;

		} catch (MalformedURLException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 设置 et_introduction 的点击事件
	 */
	private void setEditorActionListener(){
		// Done or Enter hides the keyboard and returns true so the event is consumed; any other
		// action returns false and normal handling continues.
		et_introduction.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event)
			{
				boolean status = false;
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				{
					InputMethodManager inputManager = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(
							ExpertApplyActivity.this.getCurrentFocus()
									.getWindowToken(), 0);
					status = true;
				}
				return status;
			}
		});
	}
}
