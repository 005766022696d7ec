/*
 * Shows a purchase dialog for one prop, priced per unit in udou, lets the user type a quantity,
 * and on confirmation posts a Props.exchange request to the server. A text watcher keeps the typed
 * quantity in num and refreshes the total-cost label. When remark is 10, the click first posts a
 * Pay.buyvip request to get an order id and a confirm URL. After a successful exchange it then
 * opens that URL in a web activity with a signed token. Each confirm ends by returning RESULT_OK
 * to the caller with the quantity and the grid position it was given.
 */
package utan.android.melleMex.maBang.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.HttpGetPost;
import utan.android.melleMex.JingpinWebActivity;
import utan.android.melleMex.MamabAdmin;
import utan.android.melleMex.R;
import utan.android.melleMex.common.widgets.NetImageView;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.pay.PaySign;
import utan.android.melleMex.util.Tools;

/**
 * 道具购买
 */
public class DjBuyDialogActivity extends BaseActivity implements View.OnClickListener {
	private TextView dj_name;
	private TextView dj_consume;
	private EditText et_dj_num;
	private Button bt_enter;
	private ImageView imag_close;
	private NetImageView gift_pic;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private String picurl = "";
	private String name = "";
	/**
	 * Unit price in udou, read from the launching intent; 0 if the extra is absent.
	 */
	private int udou = 0;
	private int num = 1; // 数量
	private int pid = 0;
	/**
	 * Value 10 marks a VIP purchase, which adds the Pay.buyvip order step and the web confirmation
	 * page; any other value runs only the exchange.
	 */
	private int remark = 0;
	/**
	 * Grid position of the prop in the caller's shop list, passed back unchanged so the caller can
	 * update that cell.
	 */
	private String rowIndex;
	private String colIndex;
	/**
	 * These three are filled only by a Pay.buyvip reply with status 0 and are read when building
	 * the VIP confirm URL; time is the millisecond timestamp that is both signed and sent.
	 */
	private String order_confirm_url;// vip接口url
	private String iappay_id;
	private String time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dj_buy_dialog);
		intView();
	}

	private void intView() {
		Intent mIntent = getIntent();
		picurl = mIntent.getStringExtra("picurl");
		name = mIntent.getStringExtra("name");
		udou = mIntent.getIntExtra("udou", 0);
		pid = mIntent.getIntExtra("pid", 0);
		remark = mIntent.getIntExtra("remark", 0);
		rowIndex = mIntent.getStringExtra("rowIndex");
		colIndex = mIntent.getStringExtra("colIndex");
		// Starts at 1 so the first cost label shows the price of a single item before anything is
		// typed.
		num = 1;
		imag_close = (ImageView) findViewById(R.id.imag_close);
		gift_pic = (NetImageView) findViewById(R.id.gift_pic);
		dj_name = (TextView) findViewById(R.id.dj_name);
		dj_consume = (TextView) findViewById(R.id.dj_consume);
		et_dj_num = (EditText) findViewById(R.id.et_dj_num);
		bt_enter = (Button) findViewById(R.id.bt_enter);
		bt_enter.setOnClickListener(this);
		imag_close.setOnClickListener(this);
		dj_name.setText(getGiftName(name, udou));
		imageLoader.displayImage(picurl, gift_pic, options);
		dj_consume.setText(getConsume(num, udou));
		// Attached after the first label is set, so the watcher reacts only to later edits.
		et_dj_num.addTextChangedListener(mTextWatcher);
	}

	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			// An empty or blank field counts as one item, so clearing the field shows the
			// single-item price.
			if (StringUtils.isEmpty(s.toString().trim())) {
				num = 1;
			} else {
				num = Integer.parseInt(s.toString());
			}
			dj_consume.setText(getConsume(num, udou));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private SpannableString getConsume(int num, int udou) {
		// For example num 3 and udou 20 give 60, which goes between the fixed prefix and the unit.
		int all_udou = num * udou;
		String consume = "共消费" + all_udou + "优豆";
		SpannableString spanContent = Tools.emojiToString(this, consume);
		// The span covers indices 0 to 3, which is only the three-character prefix before the
		// amount.
		spanContent.setSpan(
				new ForegroundColorSpan(getResources()
						.getColor(R.color.green)), 0, 3,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		return spanContent;
	}

	private SpannableString getGiftName(String giftname, int udou) {
		// The length is taken before the price suffix is added, so the gray span covers only the
		// name: for "Rose" with udou 5 the text is "Rose(5优豆)" and only indices 0 to 4 are gray.
		int length = giftname.length();
		String name = giftname + "(" + udou + "优豆" + ")";
		SpannableString spanContent = Tools.emojiToString(this, name);
		spanContent.setSpan(
				new ForegroundColorSpan(getResources()
						.getColor(R.color.gray2)), 0, length,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		return spanContent;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imag_close:
			finish();
			break;
		case R.id.bt_enter:// 购买道具
			// A status of 0 stores the confirm URL, order id and a fresh timestamp; any other
			// status or a parse error leaves those fields as they were, and the exchange below
			// still runs.
			if (remark == 10) {
				String url0 = "";
				url0 = "requestMethod=" + "Pay.buyvip" + "&vip_type=" + remark;
				String m_strjobj0 = HttpGetPost.sendPost(MamabAdmin.connection0,
						url0);
				try {
					JSONObject jsonData = new JSONObject(m_strjobj0);
					int status0 = jsonData.getInt("status");
					if (status0 == 0) {
						JSONObject jsonD0 = jsonData.getJSONObject("data");
						order_confirm_url = jsonD0
								.getString("order_confirm_url");
						iappay_id = jsonD0.getString("order_id");
						time = System.currentTimeMillis() + "";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String url = "";
			// The exchange runs on every confirm, using the current num and the prop id from the
			// intent.
			url = "requestMethod=" + "Props.exchange" + "&pid=" + pid
					+ "&num=" + num;
			String m_strjobj = HttpGetPost
					.sendPost(MamabAdmin.connection0, url);
			Log.v("Props.exchange", m_strjobj);
			try {
				JSONObject jsonData = new JSONObject(m_strjobj);
				int status = jsonData.getInt("status");
				if (status == 0) {
					JSONObject jsonD = jsonData.getJSONObject("data");
					// success 1 means the exchange went through; any other value is reported as a
					// lack of udou, while a non-zero status shows no message at all.
					int success = jsonD.getInt("success");
					if (success == 1) {// 购买道具成功
						if (remark == 10) {// vip
							Toast.makeText(this, "购买成功！", Toast.LENGTH_SHORT)
							.show();
							// The token is computed from the user id, the order id and the
							// timestamp that are also sent in the URL below, so these values must
							// stay matched.
							final String paytoken = PaySign.MMSign(
									PsPushUserData
											.getUserId(SylalinApplication
													.getInstance()),
									iappay_id, time);
							UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
							String urlBuyVip =order_confirm_url+"?"
									+ "time="+time+"&iappay_id="+iappay_id+"&ref=andr&"
									+ "paytoken="+paytoken
									+ "&email="+PsPushUserData.getEMail(SylalinApplication.getInstance())
									+ "&user_id="+PsPushUserData.getUserId(SylalinApplication.getInstance())
									+ "&token="+mUtanRequestParameters.getValue("YR_TOKEN");
							Log.v("buy vip", "" + order_confirm_url);
							Intent intentVipo = new Intent();
							intentVipo.setClass(DjBuyDialogActivity.this,
									JingpinWebActivity.class);
							intentVipo.putExtra("url", urlBuyVip);
							startActivity(intentVipo);
						}
					} else {
						Toast.makeText(this, "优豆不足！", Toast.LENGTH_SHORT)
								.show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reached after every confirm, whatever the server answered; DjListActivity handles it
			// under resultCode_bag, where type 0 switches it to the shop view and rowIndex,
			// colIndex and count update that shop cell.
			Intent intent = new Intent();
			intent.setClass(this, DjListActivity.class);
			intent.putExtra("userid", PsPushUserData.getUserId(SylalinApplication.getInstance()));
			intent.putExtra("type", 0);
			intent.putExtra("count", num);
			intent.putExtra("rowIndex", rowIndex);
			intent.putExtra("colIndex", colIndex);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

}
