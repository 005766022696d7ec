/*
 * Collects a second-hand listing and posts it to the server. The price comes from three preset
 * radio buttons or a typed value, and the condition from four radio buttons; the form also takes
 * an original price, text, a city and photos. Photos come from the camera, which writes to
 * PHOTO_FILE, or from the gallery. Each result in onActivityResult increments pic_num, and
 * compresspic saves a resized copy into the file1–file5 slot chosen by that count;
 * attachResizedImage shows a small preview. fabu checks the fields in order and stops at the first
 * failure with a toast. getData3 then sends the fields and the saved photos as a multipart post in
 * the background. The city is prefilled in the background from stored preferences, with a network
 * lookup as fallback.
 */
package utan.android.melleMex.shop.activitys;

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
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.BaseAction;
import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.CompressPicture;
import utan.android.melleMex.MamabAdmin;
import utan.android.melleMex.R;
import utan.android.melleMex.city.CityList;
import utan.android.melleMex.common.net.FilePart;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.util.Lbs;

public class ShopIdlePublishActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to tell gallery,
	 * camera and city results apart.
	 */
	public static final int ACTIVITY_GET_IMAGE = 0;
	public static final int BACK_GET_IMAGE = 1;
	public static final int CAMERA_GET_IMAGE = 2;
	public static final int DATA_CITY = 3;
	/**
	 * Camera output target taken from MamabAdmin.picurl; every camera shot writes to this same
	 * path, and its resized copy is what gets uploaded.
	 */
	private File PHOTO_FILE;
	private MamabAdmin mamabAdmin;
	private TextView title;
	private View bt_back;
	private View bt_fabu;
	
	private EditText content_text;
	private Button goods_num;
	private EditText edit_price;// 现价
	private EditText edit_original_price;// 原价
	private ImageView goods_pic;
	private Button bt_city;// 城市选择
	private RadioButton radiobutton1;
	private RadioButton radiobutton2;
	private RadioButton radiobutton3;
	private RadioButton radiobutton_new1;
	private RadioButton radiobutton_new2;
	private RadioButton radiobutton_new3;
	private RadioButton radiobutton_new4;

	/** 进行压缩的图片最大宽度 */
	public int MAX_IMAGE_WIDTH = 112;

	/** 进行压缩的图片最大高度 */
	public int MAX_IMAGE_HEIGHT = 112;

	String img = "";

	/**
	 * Number of attached photos; it picks the fileN slot compresspic writes, and getData3 uploads
	 * file1 up to filepic_num.
	 */
	private int pic_num = 0;// 图片数量
	private File file1 = null;
	private File file2 = null;
	private File file3 = null;
	private File file4 = null;
	private File file5 = null;

	private String m_strImgUri = "";
	private Bitmap m_bitmap = null;

	/**
	 * price, new_level, origin_price and content are filled by fabu and then read by getData3.
	 */
	private int price;// 价格
	
	private int new_level;// 成色
	
	/**
	 * Set by getUserSetCity or by the city picker's result, and required by fabu.
	 */
	private String submit_city = "";// 传出，所在城市
	
	private int origin_price;// 原价
	
	private String content = "";// 正文
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.shop_idle_product_publish);
		super.onCreate(savedInstanceState);
		mamabAdmin = MamabAdmin.getInstance(this);
		PHOTO_FILE = new File(mamabAdmin.picurl);
		initView();
		getUserSetCity();
	
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		bt_back = findViewById(R.id.bt_back);
		bt_back.setOnClickListener(this);
		title.setText("发布闲置物品");
		
		
		content_text = (EditText) findViewById(R.id.content_text);
		edit_price = (EditText) findViewById(R.id.edit_price);
		edit_original_price = (EditText) findViewById(R.id.edit_original_price);
		goods_pic = (ImageView) findViewById(R.id.goods_pic);
		goods_num = (Button) findViewById(R.id.goods_num);
		bt_city =  (Button) findViewById(R.id.bt_city);
		bt_fabu =  (Button) findViewById(R.id.bt_fabu);
		goods_num.setVisibility(View.GONE);
		
		radiobutton1 = (RadioButton) findViewById(R.id.radiobutton1);          
		radiobutton2 = (RadioButton) findViewById(R.id.radiobutton2);
		radiobutton3 = (RadioButton) findViewById(R.id.radiobutton3);
		radiobutton_new1 = (RadioButton) findViewById(R.id.radiobutton_new1);
		radiobutton_new2 = (RadioButton) findViewById(R.id.radiobutton_new2);
		radiobutton_new3 = (RadioButton) findViewById(R.id.radiobutton_new3);
		radiobutton_new4 = (RadioButton) findViewById(R.id.radiobutton_new4);
		
		bt_city.setOnClickListener(this);
		bt_fabu.setOnClickListener(this);
		goods_pic.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:// 返回
			this.finish();
			break;
		case R.id.bt_city:// 选择城市
			setCity();
			break;
		case R.id.bt_fabu:// 发布
			fabu();
			break;
		case R.id.goods_pic:// 添加图片
			// The photo picker opens only while the count is not 3.
			if (pic_num != 3) {
				fabuPic();
			}
			break;
		}

	}

	/**
	 * 发布二手交易
	 */
	private void getData3() {
		String actionUrl = MamabAdmin.connection
				+ "?requestMethod=Bang.newthread";
		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("thread[content]", content);
		mUtanRequestParameters.put("thread[new_level]", "" + new_level);
		mUtanRequestParameters.put("thread[origin_price]", "" + origin_price);
		mUtanRequestParameters.put("thread[datatag]", "16");
		mUtanRequestParameters.put("thread[price]", "" + price);
		mUtanRequestParameters.put("thread[submit_city]", submit_city);
		List<FilePart> fileList = new ArrayList<FilePart>();
		Map<String, File> files = new HashMap<String, File>();
		// Every photo goes under the same "pics[]" field in slot order, e.g. pic_num 2 sends file1
		// then file2.
		if (pic_num > 0)
			fileList.add(new FilePart("pics[]", file1.getPath(), null));
		if (pic_num > 1)
			fileList.add(new FilePart("pics[]", file2.getPath(), null));
		if (pic_num > 2)
			fileList.add(new FilePart("pics[]", file3.getPath(), null));
		if (pic_num > 3)
			fileList.add(new FilePart("pics[]", file4.getPath(), null));
		if (pic_num > 4)
			fileList.add(new FilePart("pics[]", file5.getPath(), null));
		files.put("zhaopian5.jpg", file5);

		new AsyncTask<Object, Object, String>() {
			private ProgressDialog mProgressDialog;

			@Override
			protected void onPreExecute() {
				// The dialog belongs to this task instance and is dismissed in onPostExecute
				// before the response is handled.
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(
							ShopIdlePublishActivity.this);
					mProgressDialog.setMessage("请稍候...");
				}
				mProgressDialog.show();
			}

			@Override
			protected String doInBackground(Object... params) {
				// Runs off the UI thread; a null return is treated as a failure in onPostExecute.
				return new BaseAction().httpPostWithFile(
						ShopIdlePublishActivity.this, actionUrl,
						mUtanRequestParameters, fileList);
			}

			@Override
			protected void onPostExecute(String data) {
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				if (data != null) {
					try {
						JSONObject allDataJson = new JSONObject(data);
						int status = allDataJson.getInt("status");
						// A status of 0 means success and closes the form. Any other status shows
						// the server's "msg". A null response or unparsable JSON leaves the form
						// open and shows a failure message.
						if (status == 0) {
							Toast.makeText(getApplicationContext(), "发布成功",
									Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(getApplicationContext(),
									allDataJson.optString("msg"),
									Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "发布失败",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(getApplicationContext(), "发布失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}
	
	private void setCity() {
		 // Opens CityList with the extra path "fabu"; the chosen city comes back as the "cityName"
		 // extra under DATA_CITY.
		 Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
		 intent.putExtra("path","fabu");
		 intent.setClass(this, CityList.class);
         startActivityForResult(intent, DATA_CITY); 
	}

	/**
	 * 点击发布
	 */
	private void fabu() {
		// 价格
		if (radiobutton1.isChecked()) {
			// The presets give 0, 10 or 100; the first preset's 0 is accepted because the zero
			// check applies only to a typed price.
			price = 0;
		} else if (radiobutton2.isChecked()) {
			price = 10;
		} else if (radiobutton3.isChecked()) {
			price = 100;
		} else {
			// Text that is not a number becomes 0 and is rejected below; an empty field leaves
			// price at the value a previous attempt stored, initially 0.
			if (edit_price.getText().toString().trim().length() >= 1) {
				try {
					price = Integer.parseInt(edit_price.getText().toString().trim());
				} catch (NumberFormatException e) {
					price = 0;
				}
			}
			if (price == 0)
			{
				Toast.makeText(this, "请选择或填写价格", Toast.LENGTH_SHORT)
				.show();
				return;
			}
		}
		// Condition buttons map to levels 10, 9, 8 and 7; with none checked, publishing stops
		// here.
		if (radiobutton_new1.isChecked()) {
			new_level = 10;
		} else if (radiobutton_new2.isChecked()) {
			new_level = 9;
		} else if (radiobutton_new3.isChecked()) {
			new_level = 8;
		} else if (radiobutton_new4.isChecked()) {
			new_level = 7;
		} else {
			Toast.makeText(this, "请选择成色", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		
		if (edit_original_price.getText().toString()==null ||  edit_original_price.getText().toString().trim().equals("")) {
			Toast.makeText(this, "原价不能为空", Toast.LENGTH_SHORT)
			.show();// 文本输入不能为空
			return;
		} else {
			if (edit_original_price.getText().toString().trim().length() >= 1) {
				origin_price = Integer.parseInt(edit_original_price.getText().toString());
			}
		}
		
		// Only exactly empty text is rejected; whitespace passes this check.
		content = content_text.getText().toString();
		if (content == null || content.equals("")) {
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT)
					.show();// 文本输入不能为空
			return;
		}
		
		// At least one photo must have been saved; pic_num is decremented again if saving fails.
		if(pic_num == 0)
		{
			Toast.makeText(this, "请上传图片，图片不能为空", Toast.LENGTH_SHORT)
			.show();
			return;
		}
		if (submit_city == null || submit_city.equals("")) {
			Toast.makeText(this, "请选择所在城市", Toast.LENGTH_SHORT).show();
			return;
		}
		// All checks passed, so the post starts with the values stored above.
		getData3();
	}

	
	/**
	 * 获取用户位置信息
	 */
	private void getUserSetCity() {
		new AsyncTask<Object, Object, String>() {

			@Override
			protected String doInBackground(Object... params) {
				// Stored preferences are tried first, and the network lookup runs only if they
				// give nothing. Both run in doInBackground.
				String cityName = Lbs.getInstance().getUserCityByPreferences(
						ShopIdlePublishActivity.this);
				if (cityName == null || cityName.equals("")) {
					cityName = Lbs.getInstance().getUserCityByNet(
							ShopIdlePublishActivity.this);
				}
				return cityName;
			}

			@Override
			protected void onPostExecute(String result) {
				// An empty or null lookup leaves submit_city unchanged, so the user must pick a
				// city before publishing.
				if (result != null && !result.equals("")) {
					submit_city = result;
					bt_city.setText(result);
				}

			}
		}.execute();
	}
	
	/**
	 * 选择图片来源：相机或相册
	 */
	private void fabuPic() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setCancelable(true);
		builder.setMessage(R.string.fabu_note);
		// Camera is the positive button, album the neutral one, and cancel only dismisses the
		// dialog.
		builder.setPositiveButton(R.string.bt_camera,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						GetCamera();

					}
				});
		builder.setNeutralButton(R.string.bt_album,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						GetAlbum();
					}
				});
		builder.setNegativeButton(R.string.bt_cancel, null);
		builder.show();
	}

	/**
	 * 相册
	 */
	private void GetAlbum() {
		Intent intent_gallery = new Intent(Intent.ACTION_GET_CONTENT);  
		intent_gallery.setType("image/*");    
		intent_gallery.addCategory(Intent.CATEGORY_OPENABLE);  
		// The chooser's pick returns under ACTIVITY_GET_IMAGE with the image Uri in the result
		// data.
		startActivityForResult(Intent.createChooser(intent_gallery,"选择图片"),  
          ACTIVITY_GET_IMAGE);  
	}

	/**
	 * 相机
	 */
	private void GetCamera() {
		Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write to PHOTO_FILE, so the result is read from that file,
		// not from the returned intent.
		intent_camera.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(PHOTO_FILE));
		startActivityForResult(intent_camera, CAMERA_GET_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled picker, camera or city screen changes nothing, and no photo is counted.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ACTIVITY_GET_IMAGE:
				// The count must rise before compresspic, which picks the slot from it; e.g. a
				// first pick goes 0→1 and is saved as zhaopian1 into file1.
				pic_num++;
				Uri image_Uri = data.getData();
				Log.v("image_Uri", "" + image_Uri);
				compresspic(image_Uri, 640, 1600, this);
				m_strImgUri = image_Uri.toString();
				attachResizedImage(image_Uri);
				break;
			case CAMERA_GET_IMAGE:
				// A missing photo file shows a dialog and leaves the count unchanged.
				if (!PHOTO_FILE.exists()) {
					new AlertDialog.Builder(this).setTitle("没有找到照片文件！")
							.create().show();
				} else {
					pic_num++;
					Log.v("++++++PHOTO_FILE", "" + PHOTO_FILE);
					Log.v("photo Uri", "" + Uri.fromFile(PHOTO_FILE));
					m_strImgUri = Uri.fromFile(PHOTO_FILE).toString();
					Uri uri = Uri.parse(m_strImgUri);
					Log.v("photo Uri000", "" + uri);
					compresspic(uri, 640, 1600, this);
					attachResizedImage(uri);
				}
				break;
			case DATA_CITY:
				// The city list returns the chosen name in the "cityName" extra, which both fills
				// the field and sets the button text.
				submit_city = data.getExtras().getString("cityName");
				bt_city.setText(submit_city);
				break;
			}

		}

	}

	/**
	 * 压缩图片并保存为当前序号的图片文件
	 */
	private void compresspic(Uri uri, int Bitmap_Width, int Bitmap_Height,
			Context m_context) {
		Bitmap mbitmap;

		// Both camera and gallery photos are resized here with the 640 and 1600 bounds before
		// being saved.
		mbitmap = CompressPicture.ResizedImage(uri, Bitmap_Width,
				Bitmap_Height, m_context);
		String path;
		try {
			// The slot follows the current count; a count above 5 saves nothing and leaves every
			// slot as it was.
			if (pic_num == 1) {
				path = CompressPicture.saveMyBitmap("zhaopian1", mbitmap);
				file1 = new File(path);
			} else if (pic_num == 2) {
				path = CompressPicture.saveMyBitmap("zhaopian2", mbitmap);
				file2 = new File(path);
			} else if (pic_num == 3) {
				path = CompressPicture.saveMyBitmap("zhaopian3", mbitmap);
				file3 = new File(path);
			} else if (pic_num == 4) {
				path = CompressPicture.saveMyBitmap("zhaopian4", mbitmap);
				file4 = new File(path);
			} else if (pic_num == 5) {
				path = CompressPicture.saveMyBitmap("zhaopian5", mbitmap);
				file5 = new File(path);
			}

		} catch (Exception e) {
			// A failed save is logged and the photo count is rolled back.
			e.printStackTrace();
			pic_num--;
		}

	}

	/**
	 * 添加图片进行发布
	 * 
	 * @param image_Uri
	 */
	private void attachResizedImage(Uri image_Uri) {
		try {
			ContentResolver cr = getContentResolver();

			// 获得图片的宽高
			BitmapFactory.Options opt_size = new BitmapFactory.Options();
			// This first decode reads only the image size into opt_size and decodes no pixels.
			opt_size.inJustDecodeBounds = true;
			InputStream in_size = cr.openInputStream(image_Uri);
			m_bitmap = BitmapFactory.decodeStream(in_size, null, opt_size);
			in_size.close();

			// 压缩图片
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// 若图片宽大于高，则按图片的宽进行压缩
			if (opt_size.outWidth > opt_size.outHeight
					&& opt_size.outWidth > MAX_IMAGE_WIDTH) {
				// Integer division gives the sampling factor, e.g. a 1000×600 image gives 1000/112
				// = 8. Square images match neither branch and are decoded unsampled.
				opt.inSampleSize = opt_size.outWidth / MAX_IMAGE_WIDTH;
			} else if (opt_size.outHeight > opt_size.outWidth
					&& opt_size.outHeight > MAX_IMAGE_HEIGHT) {
				opt.inSampleSize = opt_size.outHeight / MAX_IMAGE_HEIGHT;
			}

			// The stream is opened again because the bounds-only pass consumed and closed the
			// first one.
			InputStream in_img = cr.openInputStream(image_Uri);
			m_bitmap = BitmapFactory.decodeStream(in_img, null, opt);
			in_img.close();

			// 压缩图片大小
			// 若图片宽大于高，则按图片的宽进行压缩
			if (opt.outWidth > opt.outHeight
					&& opt.outWidth > MAX_IMAGE_WIDTH) {
				int scaleWidth = MAX_IMAGE_WIDTH;
				int scaleHeight = (opt.outHeight * scaleWidth) / opt.outWidth;
				m_bitmap = Bitmap.createScaledBitmap(m_bitmap, scaleWidth,
						scaleHeight, true);
			} else if (opt.outHeight > opt.outWidth
					&& opt.outHeight > MAX_IMAGE_HEIGHT) {
				int scaleHeight = MAX_IMAGE_HEIGHT;
				int scaleWidth = (opt.outWidth * scaleHeight) / opt.outHeight;
				m_bitmap = Bitmap.createScaledBitmap(m_bitmap, scaleWidth,
						scaleHeight, true);
			}

			// 更新按钮字，展示相关图片
			goods_num.setVisibility(View.VISIBLE);
			goods_pic.setImageBitmap(m_bitmap);
			goods_pic.setVisibility(View.VISIBLE);
			goods_pic.setEnabled(true);
			goods_num.setText(pic_num + "");

		} catch (Exception e) {
			// Any failure while decoding or showing the preview opens a dialog with the exception
			// message; the count and saved file stay as they were.
			new AlertDialog.Builder(this).setTitle("发生异常：" + e.getMessage())
					.create().show();
		}
	}

}
