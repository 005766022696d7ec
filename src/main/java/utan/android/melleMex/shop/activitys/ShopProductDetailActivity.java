/*
 * Shows one shop product, fetched by its skill id, with its comment thread below it. From this
 * screen the user can comment or reply, attach a picture, like or favorite the thread, ask to buy,
 * and, if they own the product, mark it sold. onCreate reads the id, builds the views, and getData
 * fetches the detail on an AsyncTask; the result supplies the list header, the adapter and the
 * owner check. Button taps either act at once or post codes 2, 3, 5 or 6 to mHandler. A comment is
 * added to the list locally by newPost and sent on a background thread by fabu, whose outcome
 * returns through mHandler2. A picked picture is uploaded by PostPicThread, and fabu waits on its
 * post_success flag. The fields picurl, productid, treasureid and status_share_pic carry
 * attachment state between these steps until clearvalue resets them.
 */
package utan.android.melleMex.shop.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.messagebox.MessageListActivity;
import com.sylalin.app.widget.LoadingView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.CompressPicture;
import utan.android.melleMex.HttpGetPost;
import utan.android.melleMex.MamabAdmin;
import utan.android.melleMex.R;
import utan.android.melleMex.jsonUrlConnection;
import utan.android.melleMex.maBang.vo.User;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.shop.adapter.ShopDetailCommentAdapter;
import utan.android.melleMex.shop.modules.ShopTradeDetailAction;
import utan.android.melleMex.shop.view.ShopIndexAdView;
import utan.android.melleMex.shop.vo.ShopProductComment;
import utan.android.melleMex.shop.vo.ShopProductDetail;
import utan.android.melleMex.widgets.UduanAnimationView;

/**
 * Registers itself as the click listener for every button and share box, so all of those taps
 * arrive in the single onClick switch.
 */
public class ShopProductDetailActivity extends BaseActivity implements View.OnClickListener {

	private Button bt_select;
	private View bt_back;
	private TextView title;
	private EditText fabu_edit;
	private View fabu_bt;
	private View xianliao;
	private View shoucang;
	private View xihuan;
	private View fenxiang;
	private View pinglun;
	private Button shop_buy;
	private ListView mListView;

	private RelativeLayout share_pic_layout;
	private RelativeLayout comment_area;
	private RelativeLayout buy_layout;
	public ShopProductDetail mShopProductDetail;
	private ShopTradeDetailAction mShopTradeDetailAction;
	private ShopDetailCommentAdapter mShopDetailCommentAdapter;
	/**
	 * Product id taken from the launching intent's int extra and kept as text, since every request
	 * here takes it as a string; it is also passed on to MessageListActivity.
	 */
	private String skill_id;

	private LoadingView mLoadingView;

	/**
	 * Read only in onCreate, to pick the share button's background; nothing in this class assigns
	 * it afterwards.
	 */
	private boolean isshare = false;

	/**
	 * Type codes shared by setLoveOrFav and setLoveFavImg; LOVE_FAV makes setLoveFavImg refresh
	 * both icons at once.
	 */
	private int LOVE = 0;
	private int FAV = 1;
	private int LOVE_FAV = 2;
	private String url = "";
	/**
	 * Last parsed JSON reply, overwritten by both jsonData and setLoveOrFav.
	 */
	private JSONObject jobj;

	private ImageView share_pic;
	private ImageView share_legou;
	private ImageView share_baodian;

	private LinearLayout share_pic_box;
	private LinearLayout share_legou_box;
	private LinearLayout share_baodian_box;

	private MamabAdmin mamabAdmin;
	private Bitmap m_bitmap = null;
	/**
	 * Raw reply of the latest comment post, written on fabu's worker thread and parsed by jsonData
	 * on the main thread.
	 */
	private String m_strjobj;
	private String m_strImgUri = "";
	private String content;
	/**
	 * Server id of the uploaded picture, set by PostPicThread and sent by fabu as picurl; empty
	 * when no upload has succeeded.
	 */
	private String picurl = "";
	private String avatar_product = "";
	private String avatar = "";
	private String Http_back = "";
	// Set by the upload thread and read in a loop by the posting thread.
	private volatile boolean post_success = false;
	/**
	 * True once a picture was picked or shot; it makes fabu wait for the upload and send picurl.
	 * clearvalue resets it.
	 */
	private boolean status_share_pic = false;
	/**
	 * Guards fabuComment against a second send while one is in flight; it returns to true on a
	 * reply, a failure or empty input.
	 */
	private boolean clickenable = true;
	/**
	 * Attachment ids filled from request codes 3 and 4 and sent with each post; 0 means nothing is
	 * attached.
	 */
	private int productid = 0;
	private int treasureid = 0;

	private UduanAnimationView mUduanAnimationView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_product_detail);

		mShopTradeDetailAction = new ShopTradeDetailAction();
		// getExtras() must not be null; a missing int extra reads as 0, which turns skill_id into
		// "0".
		skill_id = getIntent().getExtras().getInt("com.sylalin.app.intent.extra.skillid") + "";
		mamabAdmin = MamabAdmin.getInstance(this);

		mShopProductDetail = new ShopProductDetail();

		// initView must run first, because setShare and getData use the views it finds; initAction
		// then lets a failed load be retried.
		initView();
		setShare(isshare);
		getData();
        initAction();

		SylalinApplication.getInstance().recordForNotification(getIntent());
	}

	private void initView() {
		mLoadingView = (LoadingView) findViewById(R.id.loading);
		mListView = (ListView) findViewById(R.id.list_comment);

		comment_area = (RelativeLayout) findViewById(R.id.comment_area);
		buy_layout = (RelativeLayout) findViewById(R.id.buy_layout);
		share_pic_layout = (RelativeLayout) findViewById(R.id.share_pic_layout);
		fabu_edit = (EditText) findViewById(R.id.fabu_edit);

		share_pic = (ImageView) findViewById(R.id.share_pic);
		share_legou = (ImageView) findViewById(R.id.share_legou);
		share_baodian = (ImageView) findViewById(R.id.share_baodian);

		((View) share_pic.getParent()).setOnClickListener(this);
		((View) share_legou.getParent()).setOnClickListener(this);
		((View) share_baodian.getParent()).setOnClickListener(this);

		share_pic_box = (LinearLayout) findViewById(R.id.share_pic_box);
		share_legou_box = (LinearLayout) findViewById(R.id.share_legou_box);
		share_baodian_box = (LinearLayout) findViewById(R.id.share_baodian_box);

		share_pic_box.setOnClickListener(this);
		share_legou_box.setOnClickListener(this);
		share_baodian_box.setOnClickListener(this);

		// The screen starts with the comment bar hidden and the buy bar shown.
		setFabuLayout(false);
		title = (TextView) findViewById(R.id.title);
		title.setText("商品详情");
		// These are looked up as Buttons but stored in View fields, so only View methods are
		// called on them later.
		fabu_bt = (Button) findViewById(R.id.fabu_bt);
		xianliao = (Button) findViewById(R.id.xianliao);
		shoucang = (Button) findViewById(R.id.shoucang);
		xihuan = (Button) findViewById(R.id.xihuan);
		fenxiang = (Button) findViewById(R.id.fenxiang);
		pinglun = (Button) findViewById(R.id.pinglun);
		shop_buy = (Button) findViewById(R.id.shop_buy);
		bt_back = (Button) findViewById(R.id.bt_back);
		bt_select = (Button) findViewById(R.id.bt_select);

		fabu_bt.setOnClickListener(this);
		xianliao.setOnClickListener(this);
		shoucang.setOnClickListener(this);
		xihuan.setOnClickListener(this);
		fenxiang.setOnClickListener(this);
		pinglun.setOnClickListener(this);
		shop_buy.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		bt_select.setOnClickListener(this);

		bt_select.setText("置为售出");
		// The mark-sold button stays hidden until getData finds that the signed-in user owns the
		// product.
		bt_select.setVisibility(View.GONE);

		mUduanAnimationView = (UduanAnimationView) findViewById(R.id.ydou_box);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped comment's id is carried on the edit box and later sent as the "parent"
				// of the reply; the reply names the comment's author.
				ShopProductComment comment = (ShopProductComment) parent.getAdapter().getItem(position);
				if (comment == null) {
					return; // the header or footer
				}
				fabu_edit.setText("回复 "+comment.mUser.realname +" 说：");
				// fabu reads this tag with String.valueOf and falls back to "0" when none is set;
				// clearvalue removes it after a post.
				fabu_edit.setTag("" + comment.id);
				// Focus, a click and a caret at the end let the user type straight after the reply
				// prefix.
				fabu_edit.requestFocus();
				fabu_edit.performClick();
				fabu_edit.setSelection(fabu_edit.length());
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(fabu_edit, 0);
			}
		});
	}

    private void initAction() {
        mLoadingView.setReLoadListener(new LoadingView.OnReLoadCallBack() {
            @Override
            public void reLoad() {
                // Runs the whole fetch again from the loading view's reload action.
                getData();
            }
        });
    }

	private void getData() {
		AsyncTask<Object, Object, ShopProductDetail> mGetTask = new AsyncTask<Object, Object, ShopProductDetail>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mLoadingView.loadStart();
			}

			@Override
			protected ShopProductDetail doInBackground(Object... params) {
				// Runs off the main thread; a null result means the load failed and leads to
				// loadFail.
				return mShopTradeDetailAction.getProductDetail(ShopProductDetailActivity.this, skill_id);
			}

			@Override
			protected void onPostExecute(ShopProductDetail result) {
				if (result != null) {
					mShopProductDetail = result;
					mLoadingView.loadEnd();
					// The adapter exists only after a successful load, so newPost depends on this
					// load having finished.
					mShopDetailCommentAdapter = new ShopDetailCommentAdapter(ShopProductDetailActivity.this);
					mShopDetailCommentAdapter.appendData(result.comments);

					// The header is added as not selectable, so taps on it don't reach the item
					// listener.
					mListView.addHeaderView(getHeaderView(result), null, false);
					mListView.addFooterView(getFooterView());
					// Owner check: the detail's user_id is compared as a string with the stored id
					// of the signed-in user, so user_id must not be null here.
					if (mShopProductDetail.user_id.equals(PsPushUserData.getUserId(ShopProductDetailActivity.this))) {
						bt_select.setVisibility(View.VISIBLE);
					}else {
						bt_select.setVisibility(View.GONE);
					}
					// setAdapter comes after addHeaderView and addFooterView, an order that older
					// ListView versions require.
					mListView.setAdapter(mShopDetailCommentAdapter);
				} else {
					mLoadingView.loadFail();
				}
			}

		};
		mGetTask.execute();
	}

	private View getFooterView() {
		return getLayoutInflater().inflate(R.layout.shop_product_detial_footer, mListView, false);
	}

	// header view
	private View getHeaderView(ShopProductDetail mShopProductDetail) {
		View headerView = getLayoutInflater().inflate(R.layout.shop_product_detail_header, mListView, false);
		LinearLayout detail_header_layout = (LinearLayout) headerView.findViewById(R.id.detail_header_layout);
		TextView product_introduce = (TextView) headerView.findViewById(R.id.product_introduce);
		TextView product_price = (TextView) headerView.findViewById(R.id.product_price);
		TextView product_prime_price = (TextView) headerView.findViewById(R.id.product_prime_price);
		TextView product_percentage_new = (TextView) headerView.findViewById(R.id.product_percentage_new);
		TextView product_address = (TextView) headerView.findViewById(R.id.product_address);
		TextView product_credit = (TextView) headerView.findViewById(R.id.product_credit);
		ShopIndexAdView mShopIndexAdView = (ShopIndexAdView) headerView.findViewById(R.id.common_ad_view);
		mShopIndexAdView.setData(mShopProductDetail.ads);
		product_introduce.setText(mShopProductDetail.title);
		product_price.setText(mShopProductDetail.price);
		product_prime_price.setText(mShopProductDetail.origin_price);
		// The original price is drawn struck through, next to the current price.
		product_prime_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		product_percentage_new.setText(mShopProductDetail.new_level);
		product_address.setText(mShopProductDetail.city);
		product_credit.setText(mShopProductDetail.mUser.honor);

		detail_header_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setFabuLayout(false);
				hideSoftKeyboard();
			}
		});

		mShopIndexAdView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setFabuLayout(false);
				hideSoftKeyboard();
			}
		});

		return headerView;

	}

	@Override
	public void onClick(View v) {
		// A new Message is made for every click, but only the cases that post to mHandler use it:
		// 5 sends the comment, 2 favorites and 3 likes.
		Message message = new Message();
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.fabu_bt:
			message.what = 5;
			mHandler.sendMessage(message);
			break;
		case R.id.bt_select:
			setSale();
			break;
		case R.id.xianliao:
			// An empty msg_id makes goXianliao open the chat with msg_id 0.
			goXianliao("", skill_id);
			break;
		case R.id.shoucang:
			message.what = 2;
			mHandler.sendMessage(message);
			break;
		case R.id.shop_buy:
			buy();
			break;
		case R.id.share_pic_box:
			FabuPic();
			break;
		case R.id.share_legou_box:
			GetLegou();
			break;
		case R.id.share_baodian_box:
			GetBaodian();
			break;
		case R.id.xihuan:
			message.what = 3;
			mHandler.sendMessage(message);
			break;
		case R.id.pinglun:
			visibleFabu();
			break;

		default:
			break;
		}
	}

	/**
	 * Runs on the main thread through mHandler code 5 and hides the comment bar before checking
	 * the text.
	 */
	private void fabuComment() {
		hideSoftKeyboard();
		setFabuLayout(false);
		content = fabu_edit.getText().toString();
		// Only ASCII spaces are removed, so "   " becomes "" and is refused, while a text made of
		// newlines passes.
		String t_content = content.replace(" ", "");
		if (t_content == null || t_content.equals("") || t_content.equals(" ")) {
			Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
			clickenable = true;
			fabu_bt.setEnabled(true);
			fabu_bt.setBackgroundResource(R.drawable.fabu_bt);
		} else if (clickenable) {
			clickenable = false;
			Toast.makeText(this, "发布中...", Toast.LENGTH_SHORT).show();
			fabu_bt.setEnabled(false);
			fabu_bt.setBackgroundResource(R.drawable.fabu_bt2);
			// newPost shows the comment locally first; fabu then reads the same text from the edit
			// box, which clearvalue empties only later.
			newPost();
			fabu();
		}
	}

	/**
	 * Builds a local copy of the comment from the stored user profile and appends it to the
	 * detail's list and the adapter, so it appears before the server replies. Any exception, for
	 * example from a non-numeric user id or an adapter not yet created, is caught and only logged.
	 */
	private void newPost() {
		content = fabu_edit.getText().toString();
		try {
			ShopProductComment mShopProductComment = new ShopProductComment();
			mShopProductComment.user_id = Integer.parseInt(PsPushUserData.getUserId(ShopProductDetailActivity.this));
			mShopProductComment.content = content;
			mShopProductComment.h_created = "刚刚";

			Date now = new Date();
			long t0y = now.getTime();
			// A temporary id made from the current millisecond count cut down to int; if this row
			// is tapped, this value becomes the parent of the reply.
			int t0 = (int) t0y;
			mShopProductComment.id = t0;

			User mUser2 = new User();
			mUser2.realname =  PsPushUserData.getRealName(this);
			mUser2.avatar =  PsPushUserData.getAvatar(this);
			mUser2.babytime =  PsPushUserData.getBabyTime(this);
			mUser2.vip =  PsPushUserData.getVip( this);
			mUser2.attest = PsPushUserData.getAttest(this);
			// A missing or empty baby time is replaced by a fixed label.
			if (mUser2.babytime == null || mUser2.babytime.equals("")) {
				mUser2.babytime = "备孕中";
			}
			mShopProductComment.mUser = mUser2;

			mShopProductDetail.comments.add(mShopProductComment);

			mShopDetailCommentAdapter.appendData(java.util.Collections.singletonList(mShopProductComment));

			// Setting the adapter again and selecting the last position scrolls to the bottom;
			// getCount includes the header and footer, so that position is the footer.
			mListView.setAdapter(mShopDetailCommentAdapter);
			mListView.setSelection(mListView.getCount() - 1);
			mShopDetailCommentAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the comment from a new thread as a form POST to Bang.newpost, carrying the thread id,
	 * text, parent id, an optional picture id and the product and treasure ids. Outcomes reach
	 * mHandler2: code 1 after every attempt, and code 2 before it when an exception occurs.
	 */
	private void fabu() {
		content = fabu_edit.getText().toString(); // 将值赋与content
		final String connection = MamabAdmin.connection0 + "?requestMethod=Bang.newpost";
		if (!content.equals("")) // 判断发布内容字串不为空
		{
			// String.valueOf(null) yields "null", so the null check below is what turns a
			// top-level comment's parent into "0".
			String id = String.valueOf(fabu_edit.getTag());
			if (fabu_edit.getTag() == null) {
				id = "0";
			}
			final String parent = id;
			// Cleared first, so a failed post doesn't read the reply of an earlier one.
			m_strjobj = "";
			new Thread() {
				public void run() {
			Message message = new Message();
			try {
				DefaultHttpClient httpclient = new DefaultHttpClient(); // 创建httpclient
				HttpPost post = new HttpPost(connection); // 创建post访问
				UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
				// The token, code version and user-agent headers all come from
				// UtanRequestParameters.
				post.addHeader("YR_TOKEN", mUtanRequestParameters.getValue("YR_TOKEN"));
				post.addHeader("YR_CODE_VERSION", mUtanRequestParameters.getValue("YR_CODE_VERSION"));
				post.addHeader("User-Agent", mUtanRequestParameters.getValue("User-Agent"));
				post.addHeader("accept", "*/*");
				post.addHeader("connection", "Keep-Alive");
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(); // 请求参数
				nameValuePair.add(new BasicNameValuePair("post[thread_id]", mShopProductDetail.thread_id + "")); // 帖子ID
				nameValuePair.add(new BasicNameValuePair("post[content]", content)); // 添加发帖内容
 				nameValuePair.add(new BasicNameValuePair("parent", parent));// 添加母帖
				// onActivityResult sets status_share_pic before starting PostPicThread, and that
				// thread sets post_success after both a parsed reply and a JSON failure.
				if (status_share_pic) {
					// 等待图片上传完成
					while (post_success == false) {
					}
					nameValuePair.add(new BasicNameValuePair("picurl", picurl)); // 添加发布图片地址
				}
 				nameValuePair.add(new BasicNameValuePair("productid", productid + "")); // 商品ID
				nameValuePair.add(new BasicNameValuePair("treasureid", treasureid + "")); // 宝贝ID
				post.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8")); // HTTP参数尝试编码
				HttpResponse response = httpclient.execute(post); // 发送访问
				StringBuilder str = new StringBuilder();
				if (response.getStatusLine().getStatusCode() == org.apache.http.HttpStatus.SC_OK) // 如果返回正确
				{
					// clearvalue touches views, so it is posted to the UI thread; it is queued as
					// soon as a 200 arrives, before the body is read.
					runOnUiThread(new Runnable() {
						public void run() {
							clearvalue();
						}
					});
					BufferedReader buffer = new BufferedReader(new InputStreamReader(response.getEntity().getContent())); // 得到返回的Buffer
					for (String s = buffer.readLine(); s != null; s = buffer.readLine()) // 获得返回的信息
					{
						str.append(s); // 将返回的信息写入
					}
					buffer.close(); // 关闭连接
					m_strjobj = str.toString(); // 得到返回的Json字串
					// Keeps the text from the first "{" to the last "}", so "ok{\"status\":\"0\"}"
					// becomes "{\"status\":\"0\"}"; a body without braces throws and ends in the
					// catch.
					m_strjobj = m_strjobj.substring(m_strjobj.indexOf("{"), m_strjobj.lastIndexOf("}") + 1);
					// mHandler2 handles the reply (message 1)
				}
			} catch (Exception e) {
				e.printStackTrace();
				message.what = 2; // 网络无法连接
				mHandler2.sendMessage(message);
			}
			// A fresh Message is used because the earlier one may already be queued; code 1 is
			// sent after a 200, after another status and after an exception alike.
			message = new Message();
			message.what = 1; // 处理返回结果
			mHandler2.sendMessage(message);
				}
			}.start();
		}
	}

	/**
	 * Clears all attachment state, so the next post does not carry over the picture, product or
	 * treasure ids, or the comment it replied to, from this one.
	 */
	private void clearvalue() {
		picurl = "";
		avatar_product = "";
		avatar = "";
		productid = 0;
		treasureid = 0;
		m_bitmap = null;
		status_share_pic = false;
		// Also empties the edit box and re-enables send; it runs after a 200 reply in fabu and
		// again at the end of every mHandler2 message.
		fabu_edit.setText("");
		fabu_edit.setTag(null);
		fabu_bt.setEnabled(true);
	}

	// ------------------------------------------------------------
	// ****************************处理发帖返回的信息******************************
	// ------------------------------------------------------------
	private void jsonData() {
		if (m_strjobj != null && m_strjobj != "") {
			try {
				jobj = new JSONObject(m_strjobj);
				// Status "0" means success; a positive data.score plays the reward animation, so a
				// score of 5 shows "+5" followed by the label.
				if (jobj.getString("status").equals("0")) {

					int score = jobj.getJSONObject("data").getInt("score");

					if (score > 0) {
						mUduanAnimationView.startPlay("+" + score + "优豆");
					}

					Toast.makeText(this, "发布成功!", Toast.LENGTH_SHORT).show();
					clickenable = true;
					fabu_bt.setEnabled(true);
					fabu_edit.setText("");
				} else {
					clickenable = true;
					fabu_bt.setEnabled(true);
					Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				clickenable = true;
				fabu_bt.setEnabled(true);
			}

		} else {
			Toast.makeText(this, "网络连接失败!", Toast.LENGTH_SHORT).show();
			clickenable = true;
			fabu_bt.setEnabled(true);
		}
	}

	// ------------------------------------------------------------
	// ****************************以下进入主动交易流程******************************
	// ------------------------------------------------------------
	private void buy() {
		// Asks for confirmation first; only the positive button calls selectbuy, while cancel just
		// closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setCancelable(true);
		builder.setTitle("温馨提醒");
		builder.setMessage("我要告诉卖家我想购买此宝贝");
		builder.setPositiveButton(R.string.bt_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				selectbuy();
			};
		});
		builder.setNegativeButton(R.string.bt_quxiao, null);
		builder.show();
	}

	private void selectbuy() {
		AsyncTask<Object, Object, Object> mGetTask = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				// buyProduct runs in the background and returns a message id, with 0 meaning there
				// is no chat to open; the chat is then started from this worker thread.
				int msg_id = mShopTradeDetailAction.buyProduct(ShopProductDetailActivity.this, skill_id, "1");
				if (msg_id != 0) {
					goXianliao(msg_id + "", skill_id);
				}
				return null;
			}

		};
		mGetTask.execute();
	}

	/**
	 * Opens the comment bar and asks for the keyboard; SHOW_IMPLICIT lets the system decline
	 * because the user did not request it explicitly.
	 */
	private void visibleFabu() {
		setFabuLayout(true);
		fabu_edit.requestFocus();
		fabu_edit.performClick();
		fabu_edit.setSelection(fabu_edit.length());
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(fabu_edit,
				InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * The comment bar and the picture box are shown together; otherwise the buy bar takes their
	 * place.
	 */
	private void setFabuLayout(boolean isVisible) {
		if (isVisible) {
			comment_area.setVisibility(View.VISIBLE);
			share_pic_layout.setVisibility(View.VISIBLE);
			buy_layout.setVisibility(View.GONE);
		} else {
			comment_area.setVisibility(View.GONE);
			share_pic_layout.setVisibility(View.GONE);
			buy_layout.setVisibility(View.VISIBLE);
		}
	}

	private void GetAlbum() // 从相册获取图片
	{
		Intent intent_gallery = new Intent(Intent.ACTION_GET_CONTENT); // 实例化Intent，动作设置为取得内容
		intent_gallery.setType("image/*"); // 设置内容的类型
		intent_gallery.addCategory(Intent.CATEGORY_OPENABLE); // 其它内容类别
		// Request code 0 is handled by the album branch of onActivityResult.
		startActivityForResult(Intent.createChooser(intent_gallery, "选择图片"), 0); // 设置标题
	}

	private void GetCamera() // 拍摄照片
	{
		Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动媒体驱动
		// The camera writes to MamabAdmin.PHOTO_FILE, and the branch for request code 2 reads that
		// file rather than the result intent.
		intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(MamabAdmin.PHOTO_FILE)); // 将相片存入指定的目录
		startActivityForResult(intent_camera, 2); // 跳转到返回2和得到照片的地址
	}

	private void GetLegou() {

	}

	private void GetBaodian() {

	}

	/**
	 * Confirmation for the owner; the positive button posts code 6, and mHandler then runs
	 * haveSaled.
	 */
	private void setSale() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setCancelable(true);
		builder.setMessage("设置商品已经卖出吗？");
		builder.setPositiveButton(R.string.bt_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Message message = new Message();
				message.what = 6;
				mHandler.sendMessage(message); // 向Handler发送消息，更新UI
			};
		});
		builder.setNegativeButton(R.string.bt_quxiao, null);
		builder.show();
	}

	/**
	 * setShopSoldout runs on a new thread; status 0 hides the mark-sold button and turns the buy
	 * button into a text-free sold marker, and any other status shows a failure toast.
	 */
	private void haveSaled() {
		new Thread() {
			public void run() {
		final int status = mShopTradeDetailAction.setShopSoldout(ShopProductDetailActivity.this, skill_id);
		runOnUiThread(new Runnable() {
			public void run() {
		if (status ==0) {
			bt_select.setVisibility(View.GONE);
			shop_buy.setBackgroundResource(R.drawable.shop_maichu);
			shop_buy.setText("");
			Toast.makeText(ShopProductDetailActivity.this, "设置完成", Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(ShopProductDetailActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
		}
			}
		});
			}
		}.start();
	}

	/**
	 * Offers the camera (request code 2) or the album (request code 0); both paths continue in
	 * onActivityResult.
	 */
	private void FabuPic() // 从相册或相机中获取图片
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setCancelable(true);
		builder.setMessage(R.string.fabu_note);
		builder.setPositiveButton(R.string.bt_camera, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				GetCamera(); // 通过拍摄获取图片
			};
		});
		builder.setNeutralButton(R.string.bt_album, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				GetAlbum(); // 通过相册获取图片
			};
		});
		builder.setNegativeButton(R.string.bt_cancel, null);
		builder.show();
	}

	private void setShare(boolean isshare) {
		if (isshare) {
			fenxiang.setBackgroundResource(R.drawable.shop_fenxiang1);
		} else {
			fenxiang.setBackgroundResource(R.drawable.shop_fenxiang2);
		}
	}

	// ------------------------------------------------------------
	// ****************************以下进入喜欢，收藏流程******************************
	// ------------------------------------------------------------
	private void setLoveOrFav(final int type) {
		String url_love;
		if (type == LOVE) {
			if (mShopProductDetail.islove == 1) {
				Toast.makeText(ShopProductDetailActivity.this, "添加过了", Toast.LENGTH_SHORT).show();
				return;
			}
			url_love = "requestMethod=Bang.lovethread&thread_id=" + mShopProductDetail.thread_id;
			Log.v("thread_id", mShopProductDetail.thread_id + "");
		} else {
			if (mShopProductDetail.isfav == 0) {
				url_love = "requestMethod=Bang.favthread&thread_id=" + mShopProductDetail.thread_id;
			} else {
				url_love = "requestMethod=Bang.unfavthread&thread_id=" + mShopProductDetail.thread_id;
			}
		}
		final String url = url_love;
		new Thread() {
			public void run() {
		// This local m_strjobj shadows the field, so the stored comment-post reply is left
		// untouched.
		final String m_strjobj = HttpGetPost.sendGet(MamabAdmin.connection0, url);
		runOnUiThread(new Runnable() {
			public void run() {
		Log.v("love m_strjobj", String.valueOf(m_strjobj));
		if (m_strjobj != null && m_strjobj.length() > 0) {
			try {
				jobj = new JSONObject(m_strjobj);
				String status = jobj.getString("status");

				// getString throws when msg is absent, so such a reply ends in the catch without a
				// toast.
				String error_msg = jobj.getString("msg");
				Log.v("love error_msg", error_msg);
				if (status.equals("0")) {
					if (type == LOVE) {
						Toast.makeText(ShopProductDetailActivity.this, "添加喜欢成功", Toast.LENGTH_SHORT).show();
						mShopProductDetail.islove = 1;
						setLoveFavImg(LOVE);
					} else {
						if (mShopProductDetail.isfav == 0) {
							Toast.makeText(ShopProductDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
							mShopProductDetail.isfav = 1;
						} else {
							Toast.makeText(ShopProductDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
							mShopProductDetail.isfav = 0;
						}
						setLoveFavImg(FAV);
					}
				} else {
					Toast.makeText(ShopProductDetailActivity.this, error_msg, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(ShopProductDetailActivity.this, "网络连接失败!", Toast.LENGTH_SHORT).show();
		}
			}
		});
			}
		}.start();
	}

	/**
	 * type selects which icon to refresh: LOVE the like icon, FAV the favorite icon, LOVE_FAV
	 * both; a flag of 0 selects the unset image.
	 */
	private void setLoveFavImg(int type) {
		if (type == LOVE || type == LOVE_FAV) {
			if (mShopProductDetail.islove == 0) {
				xihuan.setBackgroundResource(R.drawable.shop_xihuan2);
			} else {
				xihuan.setBackgroundResource(R.drawable.shop_xinhuan1);
			}
		}

		if (type == FAV || type == LOVE_FAV) {
			if (mShopProductDetail.isfav == 0) {
				shoucang.setBackgroundResource(R.drawable.shop_shoucang2);
			} else {
				shoucang.setBackgroundResource(R.drawable.shop_shoucang1);
			}
		}
	}

	/**
	 * getCurrentFocus can be null when nothing has focus; the resulting exception is swallowed, so
	 * the call then does nothing.
	 */
	private void hideSoftKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {

		}
	}

	/**
	 * An empty msg_id opens the chat with 0, and a numeric one such as "37" is parsed to 37.
	 */
	private void goXianliao(String msg_id, String skill_id) {
		Intent todetail = new Intent();
		todetail.setClass(ShopProductDetailActivity.this, MessageListActivity.class);
		// MessageListActivity reads msg_id as an int
		todetail.putExtra("msg_id", msg_id.equals("") ? 0 : Integer.parseInt(msg_id));
		todetail.putExtra("skill_id", skill_id);
		ShopProductDetailActivity.this.startActivity(todetail);
	}

	// ------------------------------------------------------------
	// ****************************以下是消息处理******************************
	// ------------------------------------------------------------
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() // 处理子线程消息
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				setLoveOrFav(FAV);
				break;
			case 3:
				setLoveOrFav(LOVE);
				break;
			case 5:
				fabuComment();
				break;
			case 6:
				haveSaled();
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler2 = new Handler() // 处理子线程消息
	{
		@Override
		public void handleMessage(Message msg) {

			fabu_bt.setBackgroundResource(R.drawable.fabu_bt);
			switch (msg.what) {
			case 1:
				jsonData(); // 处理返回的发布页数据
				break;
			case 2:
				clickenable = true;
				fabu_bt.setEnabled(true);
				break;
			}
			clearvalue();
		}
	};

	// ------------------------------------------------------------
	// *****************处理上传图片、新增回帖等繁琐进程******************************
	// ------------------------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) // 处理发送图片操作的返回值
	{
		// Only RESULT_OK is handled; a cancelled pick leaves the current attachments as they are.
		if (resultCode == RESULT_OK) // 如果返回了图片值
		{
			switch (requestCode) // 判断处理方式
			{
			// Album pick: the picture is compressed to fit within 640 by 1600 and saved, then
			// PostPicThread uploads it while a 34 by 34 thumbnail is shown. post_success is
			// cleared before the thread starts, so fabu waits for this upload.
			case 0: {
				status_share_pic = true; 
				post_success = false; 
				Uri image_Uri = data.getData(); 
				compresspic(image_Uri, 640, 1600, this); 
				Thread postthread = new PostPicThread();
				postthread.start();
				m_strImgUri = image_Uri.toString();  
				attachResizedImage(image_Uri, this, share_pic); 
				break;
			}
			case 1:
				if (data != null) {
					Bundle extras = data.getExtras(); // 获得Extra字串
					if (extras != null) {
						// A "name" extra equal to "delete" hides the thumbnail and drops the
						// bitmap.
						if (extras.getString("name").equals("delete")) // 如果选择的是删除
						{
							share_pic.setVisibility(View.INVISIBLE); // 设置按钮不可见
							share_pic.setEnabled(false);
							m_bitmap = null; // 清空照片
						}
					}
				}
				break;
			case 2:
				status_share_pic = true; // 发帖开始 
				post_success = false;
				if (MamabAdmin.PHOTO_FILE.exists() == false) // 没有找到照片文件
				{
					new AlertDialog.Builder(this).setTitle("没有找到照片文件！").create().show();
				} else {
					// The camera file becomes a file URI, so the same compress, upload and
					// thumbnail steps as the album case apply.
					m_strImgUri = Uri.fromFile(MamabAdmin.PHOTO_FILE).toString(); 
					Uri uri = Uri.parse(m_strImgUri); 						 
					compresspic(uri, 640, 1600, this);
					Thread postthread = new PostPicThread();
					postthread.start();
					attachResizedImage(uri, this, share_pic); 
				}
				break;
			case 3:
					// Product attachment: the id comes as a string extra, and a missing or empty
					// value gives 0; the thumbnail comes from
					// jsonUrlConnection.returnBitMap(avatar_product).
					String skillid = data.getExtras().getString("com.sylalin.app.intent.extra.skillid");
					if (skillid != null && !skillid.equals("")) {
						productid = Integer.parseInt(skillid);
					} else {
						productid = 0;
					}
					avatar_product = data.getExtras().getString("avatar_product"); 
					share_legou.setImageBitmap(jsonUrlConnection.returnBitMap(avatar_product));

				break;
			case 4:
				// Treasure attachment: the id and avatar are read from MamabAdmin.skillid and
				// skillavatar, not from the result intent.
				if (MamabAdmin.skillid != null && !MamabAdmin.skillid.equals("")) {
						treasureid = Integer.parseInt(MamabAdmin.skillid);
					} else {
						treasureid = 0;
					}
					avatar = MamabAdmin.skillavatar; 
					share_baodian.setImageBitmap(jsonUrlConnection.returnBitMap(avatar));
				break;
			}
		}
	}

	/**
	 * Saves the resized picture to a file and stores it in MamabAdmin.picturefile, which
	 * postpicture uploads, so this must run before PostPicThread starts.
	 */
	private void compresspic(Uri uri, int width, int height, Context m_context) // 压缩照片，并保存
	{
		Bitmap mbitmap = CompressPicture.ResizedImage(uri, width, height, m_context);
		String path = CompressPicture.saveMyBitmap("zhaopian", mbitmap);
		MamabAdmin.picturefile = new File(path);
	}

	/**
	 * The local m_bitmap shadows the field, so the field keeps its value.
	 */
	private void attachResizedImage(Uri image_Uri, Context inContext, ImageView mImageView) // 压缩选中的图片到指定宽高
	{
		Bitmap m_bitmap = CompressPicture.ResizedImage(image_Uri, 34, 34, inContext);
		mImageView.setImageBitmap(m_bitmap); // 显示图片
		mImageView.setVisibility(View.VISIBLE);
		mImageView.setEnabled(true);
	}

	/**
	 * Upload worker whose JSON reply decides picurl. On "success", info is itself a JSON string:
	 * an info of "{\"id\":\"12\"}" gives picurl "12". After "fail", after "success" and after a
	 * JSON error, post_success is set, which ends fabu's wait.
	 */
	class PostPicThread extends Thread // 将压缩后的图片发送到服务器中
	{
		@Override
		public void run() {
			// The error toast is shown on the UI thread, so this thread ends when run returns.
			Bitmap2String(); 
			Http_back = postpicture(); 
			try {
				// An empty Http_back from postpicture throws here, and the catch still sets
				// post_success.
				JSONObject json1 = new JSONObject(Http_back);
				String status = json1.getString("status");

				if (status.equals("fail")) {
					final String error = json1.getString("error");
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(ShopProductDetailActivity.this, error, Toast.LENGTH_SHORT).show();
						}
					});
				} else if (status.equals("success")) {
					String info = json1.getString("info");
					JSONObject json2 = new JSONObject(info);
					String id = json2.getString("id");
					picurl = id;
				}
				post_success = true;
			} catch (JSONException e) {

				e.printStackTrace();
				post_success = true;
			}
		}
	}
	
	/**
	 * Looks up a drawable id by field name through reflection on R.drawable; an unknown name logs
	 * the exception and returns 0.
	 */
	public static int getResourceId(String name) {
		int id = 0;
		try {
			id = Integer.parseInt(R.drawable.class.getField(name).get(null).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * Runs fabu on its own thread, and fabu then starts one more thread for the request.
	 */
	class MyFabuThread extends Thread {
		@Override
		public void run() {
			fabu();
		}
	};

	/**
	 * Any exception here, including one from a null m_bitmap, is caught and ignored, so
	 * PostPicThread goes on to the upload.
	 */
	private void Bitmap2String()  { 
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			m_bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			baos.flush(); 
			baos.close(); 
			
		} catch (Exception ex)  { }
	}

	/**
	 * Uploads MamabAdmin.picturefile as the multipart field Filedata to connection 5, with the
	 * user id appended to the URL, and returns the response body as one string with its line
	 * breaks removed.
	 */
	public String postpicture() {

		File f = MamabAdmin.picturefile;
		PostMethod filePost = new PostMethod(mamabAdmin.getConnection(5) + "userid=" + PsPushUserData.getUserId(this)); // 创建连接
		try {
			// FilePart throws FileNotFoundException when the file is missing; the request is then
			// sent without a body.
			Part[] parts = { new FilePart("Filedata", f) }; // 创建FilePart

			filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost.getParams())); // 发送内容
		} catch (FileNotFoundException e1) {

			e1.printStackTrace();
		}
		HttpClient clients = new HttpClient(); // 创建httpclieant
		try {
			clients.executeMethod(filePost); // 发送
		} catch (HttpException e1) {

			e1.printStackTrace();
		} catch (IOException e1) {

			e1.printStackTrace();
		}
		try {
			// If executeMethod failed above, reading the body throws here and drops into the catch
			// below.
			BufferedReader rd = new BufferedReader(new InputStreamReader(filePost.getResponseBodyAsStream(), "UTF-8")); // 创建bufferreader
			StringBuffer stringBuffer = new StringBuffer(); // 创建返回字串
			for (String line = rd.readLine(); line != null; line = rd.readLine()) {
				stringBuffer.append(line); // 读取	
			}
			rd.close(); // 关闭连接
			return stringBuffer.toString(); // 返回
		} catch (Exception e) {
			// No body, as after a network error: the caller's JSON parse fails and it sets
			// post_success, so the comment goes without the picture.
			e.printStackTrace();
			return "";
		}
	}
}
