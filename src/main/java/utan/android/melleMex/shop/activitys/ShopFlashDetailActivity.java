/*
 * Shows one flash-sale product and lets the user pick rule options, set a quantity, and then add
 * it to the cart, buy it at once, or change an existing cart entry. onCreate reads detail_type
 * from the launching intent. Types 1 and 3 load the product through getData and reveal the buy
 * bar; any other type loads a cart entry by id through getCarData and reveals the modify bar. Both
 * loads end in setView, which fills the texts, builds one RadioGroup per rule and wires the
 * quantity and action buttons to the loaded ShopFlashDetail. Option clicks look up stock_num and
 * stock_list_i in stock_list, which the add, buy and modify paths check and, after a successful
 * reply, decrement locally.
 */
package utan.android.melleMex.shop.activitys;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.messagebox.MessageListActivity;
import com.sylalin.app.widget.LoadingView;
import com.sylalin.app.widget.LoadingView.OnReLoadCallBack;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.HttpGetPost;
import utan.android.melleMex.MamabAdmin;
import utan.android.melleMex.R;
import utan.android.melleMex.shop.modules.ShopFlashAction;
import utan.android.melleMex.shop.view.ShopIndexAdView;
import utan.android.melleMex.shop.vo.ShopFlashBuy;
import utan.android.melleMex.shop.vo.ShopFlashDetail;
import utan.android.melleMex.vo.CommonReturnData;
import utan.android.melleMex.activitys.wxapi.WXEntryActivity;

/**
 * The activity is the click listener for the fixed buttons wired in initView, but setView later
 * gives bt_minus, bt_add, fenxiang, add_shopcar, shop_buy and bt_modify their own listeners. Until
 * a load succeeds, clicks on those six fall through the switch in onClick and do nothing.
 */
public class ShopFlashDetailActivity extends BaseActivity implements OnClickListener {
	private LoadingView mLoadingView;
	private ShopFlashAction mShopFlashAction;
	/**
	 * Stays null until a load succeeds. The add and modify replies then update its counters and
	 * stock strings in place, so what the screen shows and the limits it checks come from this
	 * object, not from a fresh fetch.
	 */
	private ShopFlashDetail mShopFlashDetail;
	private ShopIndexAdView mShopIndexAdView;
	
	/**
	 * flash_id and goods_id come from the intent and, for types 1 and 3, are overwritten by the
	 * loaded reply. id is read only for cart entries and is sent to getFlashCarDetail and
	 * modifyShopCar.
	 */
	private int flash_id;
	private int goods_id;
	private int id ;
	
	private EditText edit_num;
	private TextView product_introduce;
	private TextView product_price;
	private TextView product_prime_price;
	private TextView youhui;
	private TextView last_num;
	private LinearLayout layout_radiogroup;
	
	private Button fenxiang;
	/**
	 * Stock of the current combination. It is 0 until a match, when the current choice matches
	 * no row, or when that row's stock is empty.
	 */
	private int stock_num = 0;
	private Button shoucang;
	private Button goods_num;
	private Button bt_gouwuche;
	private Button bt_back;
	private Button add_shopcar;
	private Button shop_buy;
	private Button xianliao;
	private Button bt_minus;
	private Button bt_add;
	private Button bt_modify;

	private RelativeLayout layout_buy;
	private RelativeLayout layout_modify;
	/**
	 * Both arrays hold one entry per rule and are sized by rule_length in setView. Labels and
	 * groups are added to layout_radiogroup in pairs, in rule order.
	 */
	private TextView[] attr;
	private RadioGroup[] mRadioGroupNew;

    private int FAV = 1;
    /**
     * 1 and 3 open the product view with buy, add and share. Every other value opens a cart entry
     * with modify. Value 2 also hides the cart badge, and bt_add checks it against shopcart_stock.
     */
    private int detail_type;

    /**
     * Holds the chosen key per rule, with "" meaning not chosen. Each key is "ruleId:optionId"
     * plus a trailing "_" on every rule but the last. Joining them in order therefore gives the
     * stock_list key, e.g. "3:7_" + "5:2" = "3:7_5:2".
     */
    private String[] rule_list_name;
    /**
     * Index of the stock_list row last matched by an option click, or by the loop in
     * modifyShopCarData. addShopCarData decrements that row.
     */
    public int stock_list_i;
    /**
     * These are used only when detail_type is not 1. c_rule_part holds the cart entry's c_rules
     * split per rule, and c_rule_index holds the option index to pre-check in each rule's group.
     */
    private int[] c_rule_index;
    private String[] c_rule_part;
    
    /**
     * Picks the share icon in setShare. The share click opens the share screen only while this is
     * false.
     */
    private boolean isshare = false;
    /**
     * Stays true until an option click finds a stock_list row. While true, bt_add limits the
     * quantity by total_num; after that it limits by stock_num.
     */
    private boolean isAll = true;

	/**
	 * Receives activity results in onActivityResult, but only when it is not null.
	 */
	private SsoHandler mSsoHandler;
	
	/**
	 * Message 1 shows the favourite toggle's reply (obj), which the shoucang click fetches off
	 * the main thread.
	 */
	private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
            	shoucang.setEnabled(true);
            	setLoveOrFav((String) msg.obj);
                break;

            default:
                break;
            }
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_flash_detail);
		// initData must run first because detail_type, chosen there, decides which load runs.
		// initView must come before the load because the load callbacks and setView use its views.
		initData();
		initView();
		setShare(isshare);
		if (detail_type == 1 || detail_type == 3) {
			getData();
        } else {
			getCarData();
        }
		// Runs after the load has started; it only registers the reload callback, which repeats
		// the same choice of load.
		initAction();
		SylalinApplication.getInstance().recordForNotification(getIntent());
	}
	
	private void initData() {
		mShopFlashAction = new ShopFlashAction();
		// The intent must carry extras, because getExtras() returns null otherwise and this line
		// throws. Missing keys give 0 from getInt, which sends that type down the cart-entry
		// branch.
		detail_type = getIntent().getExtras().getInt("com.sylalin.app.intent.extra.detailtype");
		if (detail_type == 1 || detail_type == 3) {
			flash_id = getIntent().getExtras().getInt(
					"com.sylalin.app.intent.extra.bangthreadflashid");
			goods_id = getIntent().getExtras().getInt(
					"com.sylalin.app.intent.extra.bangthreadgoodsid");
        } else {
			flash_id = getIntent().getExtras().getInt(
					"com.sylalin.app.intent.extra.bangthreadflashid");
			goods_id = getIntent().getExtras().getInt(
					"com.sylalin.app.intent.extra.bangthreadgoodsid");
			id = getIntent().getExtras().getInt(
					"Mid");
		}
	}

	private void initView() {
		
		layout_buy = (RelativeLayout) findViewById(R.id.layout_buy);
		layout_modify = (RelativeLayout) findViewById(R.id.layout_modify);
		xianliao = (Button)findViewById(R.id.xianliao);
		shoucang = (Button) findViewById(R.id.shoucang);
		fenxiang = (Button) findViewById(R.id.fenxiang);
		bt_modify = (Button) findViewById(R.id.bt_modify);
		bt_modify.setOnClickListener(this);
		add_shopcar = (Button) findViewById(R.id.add_cart);
		shop_buy = (Button) findViewById(R.id.shop_buy);
		shop_buy.setOnClickListener(this);
		add_shopcar.setOnClickListener(this);
		xianliao.setOnClickListener(this);
		
		shoucang.setOnClickListener(this);
		fenxiang.setOnClickListener(this);
		
		mLoadingView = (LoadingView) findViewById(R.id.loading);
		mShopIndexAdView = (ShopIndexAdView) findViewById(R.id.common_ad_view);
		
		bt_gouwuche = (Button) findViewById(R.id.bt_gouwuche);
		goods_num = (Button) findViewById(R.id.goods_num);
		bt_minus = (Button) findViewById(R.id.bt_minus);
		bt_add = (Button) findViewById(R.id.bt_add);
		bt_back = (Button) findViewById(R.id.bt_back);

		bt_gouwuche.setOnClickListener(this);
		bt_minus.setOnClickListener(this);
		bt_add.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		
		goods_num.setOnClickListener(this);
		
		product_introduce = (TextView) findViewById(R.id.product_introduce);
		product_price = (TextView) findViewById(R.id.product_price);
		product_prime_price = (TextView) findViewById(R.id.product_prime_price);
		youhui = (TextView) findViewById(R.id.youhui);
		last_num = (TextView) findViewById(R.id.last_num);
		edit_num = (EditText) findViewById(R.id.edit_num);
		layout_radiogroup = (LinearLayout) findViewById(R.id.layout_radiogroup1);
		
		// Both bars stay hidden until a load succeeds. getData then shows layout_buy, and
		// getCarData shows layout_modify.
		layout_buy.setVisibility(View.GONE);
		layout_modify.setVisibility(View.GONE);

	}

	private void getData() {
		new AsyncTask<Object, Object, ShopFlashDetail>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mLoadingView.loadStart();
			}

			@Override
			protected ShopFlashDetail doInBackground(Object... params) {
				// The ids go to the server as decimal strings. A null result counts as failure:
				// the LoadingView shows its fail state, and its reload repeats this load.
				return mShopFlashAction.getFlashDetail(ShopFlashDetailActivity.this, flash_id+"", goods_id+"");
			}

			@Override
			protected void onPostExecute(ShopFlashDetail result) {
				if (result != null) {
					mShopFlashDetail = new ShopFlashDetail();
					mShopFlashDetail = result;
					// a push gives the special's id alone; the reply names the goods shown
					flash_id = result.flash_id;
					goods_id = result.goods_id;
					mLoadingView.loadEnd();
					layout_buy.setVisibility(View.VISIBLE);
					setView(mShopFlashDetail);
				} else {
					mLoadingView.loadFail();
				}
			}
		}.execute();
	}
	
	private void getCarData() {
		new AsyncTask<Object, Object, ShopFlashDetail>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mLoadingView.loadStart();
			}

			@Override
			protected ShopFlashDetail doInBackground(Object... params) {
				// A cart entry is looked up only by its id. The flash and goods ids from the
				// intent are not sent here.
				return mShopFlashAction.getFlashCarDetail(ShopFlashDetailActivity.this, id+"");
			}

			@Override
			protected void onPostExecute(ShopFlashDetail result) {
				if (result != null) {
					mShopFlashDetail = new ShopFlashDetail();
					mShopFlashDetail = result;
					mLoadingView.loadEnd();
					layout_modify.setVisibility(View.VISIBLE);
					setView(mShopFlashDetail);
				} else {
					mLoadingView.loadFail();
				}
			}
		}.execute();
	}
	
	/**
	 * Adds count units of combination rule ("" when the product has no rules) to the cart. On
	 * status 0 it updates local counters: with total_num 10, cart_cnt 2 and count 3, they become 7
	 * and 5 and the badge shows "5". A non-zero status shows the server's msg; a null result does
	 * nothing.
	 */
	private void addShopCarData(final String rule,final int count) {
		new AsyncTask<Object, Object, CommonReturnData>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected CommonReturnData doInBackground(Object... params) {
				return mShopFlashAction.addShopCar(ShopFlashDetailActivity.this, flash_id+"", goods_id+"", rule, count+"");
			}

			@Override
			protected void onPostExecute(CommonReturnData result) {
				if (result != null) {
					if (result.status==0) {
						mShopFlashDetail.total_num = mShopFlashDetail.total_num - count;
						mShopFlashDetail.cart_cnt = mShopFlashDetail.cart_cnt + count;
						// The badge is hidden when the cart is empty, and it is always hidden for
						// type 2.
						if (mShopFlashDetail.cart_cnt != 0 && detail_type!=2 ) {
							goods_num.setVisibility(View.VISIBLE);
							goods_num.setText(mShopFlashDetail.cart_cnt+"");
						}else {
							goods_num.setVisibility(View.GONE);
						}
						if (mShopFlashDetail.rule_length > 0) {
							// Decrements the string stock of the row picked by the last matching
							// option click, e.g. "4" becomes "1" for count 3. stock_num drops with
							// it, so the next add is checked against what remains.
							mShopFlashDetail.stock_list[stock_list_i][1] = (Integer.parseInt(mShopFlashDetail.stock_list[stock_list_i][1]) - count) +"";
							stock_num = stock_num - count;
							last_num.setText("库存" + mShopFlashDetail.stock_list[stock_list_i][1] + "件");
						} else {
							last_num.setText("库存" + mShopFlashDetail.total_num + "件");
						}
						Toast.makeText(ShopFlashDetailActivity.this, "添加到购物车成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ShopFlashDetailActivity.this, result.msg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}.execute();
	}
	
	/**
	 * Sets the cart entry id to count units of rule. The server's reply decides success; on status
	 * 0 the screen's counters shift by the difference from the old quantity.
	 */
	private void modifyShopCarData(final String rule,final int count) {
		new AsyncTask<Object, Object, CommonReturnData>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected CommonReturnData doInBackground(Object... params) {
				return mShopFlashAction.modifyShopCar(ShopFlashDetailActivity.this, id+"", rule, count+"");
			}

			@Override
			protected void onPostExecute(CommonReturnData result) {
				if (result != null) {
					if (result.status==0) {
						// count is the entry's new quantity: stock and cart change by the difference
						int change = count - mShopFlashDetail.c_count;
						mShopFlashDetail.c_count = count;
						mShopFlashDetail.total_num = mShopFlashDetail.total_num - change;
						// With c_count 2 and a new count 5, change is 3, so stock drops by 3 and
						// cart_cnt rises by 3. Lowering the quantity gives a negative change,
						// which returns stock.
						mShopFlashDetail.shopcart_stock = mShopFlashDetail.shopcart_stock - change;
						mShopFlashDetail.cart_cnt = mShopFlashDetail.cart_cnt + change;
						if (mShopFlashDetail.cart_cnt != 0 && detail_type!=2 ) {
							goods_num.setVisibility(View.VISIBLE);
							goods_num.setText(mShopFlashDetail.cart_cnt+"");
						}else {
							goods_num.setVisibility(View.GONE);
						}
						if (mShopFlashDetail.rule_length > 0) {
							// Finds the stock_list row whose key equals the rule sent. If several
							// match, the last one wins; if none match, stock_list_i keeps its
							// earlier value.
							for (int s = 0; s < mShopFlashDetail.rule_all; s++) {
								if (mShopFlashDetail.stock_list[s][0].equals(rule)) {
									stock_list_i = s;
								}
							}
							mShopFlashDetail.stock_list[stock_list_i][1] = (Integer.parseInt(mShopFlashDetail.stock_list[stock_list_i][1]) - change) +"";
							last_num.setText("库存" + mShopFlashDetail.stock_list[stock_list_i][1] + "件");
						} else {
							last_num.setText("库存" + mShopFlashDetail.total_num + "件");
						}
						Toast.makeText(ShopFlashDetailActivity.this, "修改到购物车成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ShopFlashDetailActivity.this, result.msg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}.execute();
	}
	
	/**
	 * Fetches the cart's total count from the server and sets the badge from it. It runs from
	 * onStart and onResume, so changes made on the cart screen show up when the user comes back.
	 */
	private void uppdateCarCount() {
		new AsyncTask<Object, Object, CommonReturnData>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected CommonReturnData doInBackground(Object... params) {
				return mShopFlashAction.getCarCount(ShopFlashDetailActivity.this);
			}

			@Override
			protected void onPostExecute(CommonReturnData result) {
				if (result != null) {
					if (result.status==0) {

						// The same badge rule as in the add reply: hidden for an empty cart and
						// always hidden for type 2.
						if (result.count != 0 && detail_type!=2 ) {
							goods_num.setVisibility(View.VISIBLE);
							goods_num.setText(result.count+"");
						}else {
							goods_num.setVisibility(View.GONE);
						}

					} 
				}
			}
		}.execute();
	}

	private void initAction() {
		mLoadingView.setReLoadListener(new OnReLoadCallBack() {
			@Override
			public void reLoad() {
				if (detail_type == 1 || detail_type == 3) {
					getData();
				} else {
					getCarData();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Handles only the buttons that keep this activity as their listener. Ids with no case are
		// ignored.
		switch (v.getId()) {
		
		case R.id.bt_back:
			finish();
			break;
		case R.id.xianliao:
			if(PsPushUserData.isLogin(this)){
				// Opens the message list with an empty msg_id and the goods id as skill_id.
				goXianliao("", goods_id+"");
			}else{
				toLoginActivity(this);
			}
			break;
		case R.id.shoucang:
			if(PsPushUserData.isLogin(this)){
				if (mShopFlashDetail == null) {
					break;
				}
				// The button stays disabled until mHandler receives the reply, so a second toggle
				// cannot start while one is pending. The blocking request runs on this worker
				// thread.
				shoucang.setEnabled(false);
				new Thread() {
					public void run() {
						mHandler.obtainMessage(1, loveOrFavReply()).sendToTarget();
					}
				}.start();
			}else{
				toLoginActivity(this);
			}
			break;

		// Both the badge and the cart button open the same cart screen; each one requires login.
		case R.id.goods_num:
			if(PsPushUserData.isLogin(this)){
	        	Intent todetail = new Intent();
	        	todetail.setClass(this, MyAccountShopingCarActivity.class);
	        	startActivity(todetail);
			}else{
				toLoginActivity(this);
			}
			break;
		case R.id.bt_gouwuche:
			if(PsPushUserData.isLogin(this)){
	        	Intent todetail = new Intent();
	        	todetail.setClass(this, MyAccountShopingCarActivity.class);
	        	startActivity(todetail);
			}else{
				toLoginActivity(this);
			}
			break;
		}
	}
	
	/**
	 * Chooses favgoods when fav is 0 and cancelgoodsfav otherwise, using the current flash and
	 * goods ids. It makes a blocking GET, so it must stay off the main thread.
	 */
	private String loveOrFavReply() {
		String url_love;

		if (mShopFlashDetail.fav==0) {
			url_love = "requestMethod=flashshop.favgoods&flash_id="+ flash_id + "&goods_id="+ goods_id;
        } else {
			url_love = "requestMethod=flashshop.cancelgoodsfav&flash_id="+ flash_id + "&goods_id="+ goods_id;
        }
		return HttpGetPost.sendGet(MamabAdmin.connection0, url_love);
	}

	private void setLoveOrFav(String m_strjobj) {
		Log.v("love m_strjobj", String.valueOf(m_strjobj));
		// A null or empty reply is shown as a network failure. fav and the icon stay as they were.
		if (m_strjobj!=null&&m_strjobj.length()>0) {
			try {
				JSONObject jobj = new JSONObject(m_strjobj);			
				String status;

				// A reply without "status" or "msg" throws a JSONException. That exception is only
				// printed, so no toast appears and nothing changes.
				status = jobj.getString("status");
				String error_msg = jobj.getString("msg");
				Log.v("love error_msg",error_msg);

				// Status "0" flips fav and shows the matching toast. The icon then follows fav:
				// shangou_12 for 1 and shangou_13 for 0, the same mapping setView uses.
				if (status.equals("0")) {
					if (mShopFlashDetail.fav==0) {
						Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
						mShopFlashDetail.fav = 1;
					}else {
						Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show();
						mShopFlashDetail.fav = 0;
					}
					if (mShopFlashDetail.fav==0) {
						shoucang.setBackgroundResource(R.drawable.shangou_13);
					} else {
						shoucang.setBackgroundResource(R.drawable.shangou_12);
					}
				} else {
					Toast.makeText(this, error_msg, Toast.LENGTH_LONG).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "网络连接失败!", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void goXianliao(String msg_id, String skill_id) {
        Intent todetail = new Intent();
        todetail.setClass(this, MessageListActivity.class);
        todetail.putExtra("msg_id", msg_id);
        todetail.putExtra("skill_id", skill_id);
        startActivity(todetail);
    }
	
	/**
	 * The parameter hides the field of the same name. Both loads pass the object they just stored
	 * in the field, so the listeners built here work on the same object the reply handlers later
	 * change.
	 */
	private void setView(final ShopFlashDetail mShopFlashDetail) {
		
		if (mShopFlashDetail.fav==1) {
			shoucang.setBackgroundResource(R.drawable.shangou_12);
		} else {
			shoucang.setBackgroundResource(R.drawable.shangou_13);
		}
		
		mShopIndexAdView.setData(mShopFlashDetail.ads);
		// The cart badge and the cart button appear only for types 1 and 3.
		if (detail_type == 1 || detail_type == 3) {
			goods_num.setText(mShopFlashDetail.cart_cnt+"");
			if (mShopFlashDetail.cart_cnt != 0 ) {
				goods_num.setVisibility(View.VISIBLE);
			}else {
				goods_num.setVisibility(View.GONE);
			}
			bt_gouwuche.setVisibility(View.VISIBLE);
        } else {
			goods_num.setVisibility(View.GONE);
			bt_gouwuche.setVisibility(View.GONE);
		}
		
		product_introduce.setText(mShopFlashDetail.name);
		product_price.setText("￥" + mShopFlashDetail.price);
		// The original price is hidden when it is null, "" or "0". Otherwise it is drawn struck
		// through next to the sale price.
		if (mShopFlashDetail.origin_price == null || mShopFlashDetail.origin_price.equals("") || mShopFlashDetail.origin_price.equals("0")) {
			product_prime_price.setVisibility(View.GONE);
		} else {
			product_prime_price.setVisibility(View.VISIBLE);
			product_prime_price.setText(mShopFlashDetail.origin_price);
			product_prime_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		
		youhui.setText(mShopFlashDetail.attr);
		// A cart entry shows shopcart_stock; a product shows total_num.
		if (detail_type == 2) {
			last_num.setText("库存" + mShopFlashDetail.shopcart_stock + "件");
        } else {
			last_num.setText("库存" + mShopFlashDetail.total_num + "件");
		}
		
		if (mShopFlashDetail.rule_length >0) {

			attr = new TextView[mShopFlashDetail.rule_length];
			
			mRadioGroupNew = new RadioGroup[mShopFlashDetail.rule_length];

			rule_list_name = new String[mShopFlashDetail.rule_length];
			// Only cart entries carry c_rules, so these arrays are made only when detail_type is
			// not 1.
			if (detail_type != 1) {
				c_rule_part = new String[mShopFlashDetail.rule_length];
				c_rule_index = new int[mShopFlashDetail.rule_length];
			}
			
			// Prefilling with "" lets the option clicks and the add and buy checks call equals
			// without hitting null.
			for (int o = 0; o < mShopFlashDetail.rule_length; o++) {
				rule_list_name[o] = "";
				if (detail_type != 1) {
					c_rule_part[o] = "";
				}
			}
			
			if (detail_type != 1) {
				// With several rules, c_rules is split on "_": "3:7_5:2" gives ["3:7","5:2"]. This
				// replaces the prefilled array. A single rule takes the whole string.
				if (mShopFlashDetail.rule_length > 1) {
					c_rule_part = mShopFlashDetail.c_rules.split("_");
				} else {
					c_rule_part[0] = mShopFlashDetail.c_rules;
				}
				// Compares each option's "ruleId:optionId" with the cart part for that rule. When
				// nothing matches, the int array's default of 0 leaves the first option
				// pre-checked.
				for (int i = 0; i < mShopFlashDetail.rule_length; i++) {
					for (int w = 0; w < mShopFlashDetail.rule.get(i).rule_option_length; w++) {
						if ((mShopFlashDetail.rule.get(i).id + ":" + mShopFlashDetail.rule.get(i).option.get(w).id).equals(c_rule_part[i])) {
							c_rule_index[i] = w;
						}
					}
				}
			}
			
			for (int j = 0; j <  mShopFlashDetail.rule_length; j++) {
				attr[j] = new TextView(this);
				attr[j].setText("选择" + mShopFlashDetail.rule.get(j).name + ":");
			}

			layout_radiogroup.setVisibility(View.VISIBLE);
			RadioGroup.LayoutParams layoutParams2 = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.MATCH_PARENT,
					RadioGroup.LayoutParams.WRAP_CONTENT);
			// Margins are given in pixels, not dp.
			layoutParams2.setMargins(18, 5, 5, 5);
			layout_radiogroup.setLayoutParams(layoutParams2);
			
			for (int j = 0; j <  mShopFlashDetail.rule_length; j++) {
				
				layout_radiogroup.addView(attr[j]);
				
				mRadioGroupNew[j] = new RadioGroup(this);
				mRadioGroupNew[j].setOrientation(RadioGroup.VERTICAL);
				

				for (int i = 0;  i < mShopFlashDetail.rule.get(j).rule_option_length; i++) {
					
					RadioButton radio = new RadioButton(this);
					mRadioGroupNew[j].addView(radio);	
					// The transparent button drawable hides the radio circle, so the background
					// drawable alone shows the checked state. The first rule uses a different
					// background from the rest.
					radio.setButtonDrawable(android.R.color.transparent);
					
					radio.setText(mShopFlashDetail.rule.get(j).option.get(i).name);
					
					radio.setTextColor(getResources().getColorStateList(R.drawable.shop_send_form_g_txt_color));
					
					if (j == 0) {	
						radio.setBackgroundResource(R.drawable.shop_send_form_g_bg);
					} else {
						radio.setBackgroundResource(R.drawable.shop_send_form_attr2_bg);
					}
					
					RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
							RadioGroup.LayoutParams.WRAP_CONTENT,
							RadioGroup.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(5, 8, 10, 8);
					radio.setLayoutParams(layoutParams);
					
					// The tag carries the rule index, the rule count and this option's key. Every
					// key except the last rule's ends in "_", so concatenating the picks matches
					// stock_list keys.
					if (j < mShopFlashDetail.rule_length -1) {
						radio.setTag(new Object[]{j+"", mShopFlashDetail.rule_length+"" , mShopFlashDetail.rule.get(j).id + ":" + mShopFlashDetail.rule.get(j).option.get(i).id + "_"});
					} else {
						radio.setTag(new Object[]{j+"", mShopFlashDetail.rule_length+"" , mShopFlashDetail.rule.get(j).id + ":" + mShopFlashDetail.rule.get(j).option.get(i).id});
					}
					
					// setChecked only sets the visual state. It runs no click, so rule_list_name
					// and stock_num are filled only when the user taps an option.
					if (detail_type != 1 && c_rule_index[j] == i) {
						radio.setChecked(true);
					}
					
					radio.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Object[] mObject = (Object[]) v.getTag();
							if(mObject !=null && mObject.length > 0){
								int type = Integer.parseInt(mObject[0].toString());
								int length = Integer.parseInt(mObject[1].toString());
								String rule_x = mObject[2].toString();
								// Resetting to 0 before the search means a combination with no
								// matching row, or one not yet complete, leaves stock_num at 0.
								stock_num = 0;
								
								// Lookups exist for one, two and three rules; with any other count
								// stock_num stays 0. For two rules, picking "3:7_" and then "5:2"
								// matches the row "3:7_5:2" only once both are set.
								if (length == 1) {
									rule_list_name[type] = rule_x;
									for (int i = 0; i <  mShopFlashDetail.rule_all; i++) {
										if (mShopFlashDetail.stock_list[i][0].equals(rule_x)) {
											stock_list_i = i;
											if (mShopFlashDetail.stock_list[i][1] != null && !mShopFlashDetail.stock_list[i][1].equals("")) {
												stock_num = Integer.parseInt(mShopFlashDetail.stock_list[i][1]);
                                            } else {
                                                stock_num = 0;
                                            }
											last_num.setText("库存" + stock_num + "件");
											// After the first match, bt_add limits the quantity by
											// stock_num instead of total_num.
											isAll = false;
										}
									}
								} else if (length==2){
									rule_list_name[type] = rule_x;
									for (int i = 0; i <  mShopFlashDetail.rule_all; i++) {
										if (!rule_list_name[0].equals("")&&!rule_list_name[1].equals("")&&mShopFlashDetail.stock_list[i][0].equals(rule_list_name[0]+rule_list_name[1])) {
											stock_list_i = i;
											if (mShopFlashDetail.stock_list[i][1] != null && !mShopFlashDetail.stock_list[i][1].equals("")) {
												stock_num = Integer.parseInt(mShopFlashDetail.stock_list[i][1]);
                                            } else {
                                                stock_num = 0;
                                            }
											last_num.setText("库存" + stock_num + "件");
											isAll = false;
										}
									}
								} else if (length==3){
									rule_list_name[type] = rule_x;
									for (int i = 0; i <  mShopFlashDetail.rule_all; i++) {
										if (!rule_list_name[0].equals("")&&!rule_list_name[1].equals("")&&!rule_list_name[2].equals("") && mShopFlashDetail.stock_list[i][0].equals(rule_list_name[0]+rule_list_name[1]+rule_list_name[2])) {
											stock_list_i = i;
											if (mShopFlashDetail.stock_list[i][1] != null && !mShopFlashDetail.stock_list[i][1].equals("")) {
												stock_num = Integer.parseInt(mShopFlashDetail.stock_list[i][1]);
                                            } else {
                                                stock_num = 0;
                                            }
											last_num.setText("库存" + stock_num + "件");
											isAll = false;
										}
									}
								}
							}
						}
					});
				}					
				layout_radiogroup.addView(mRadioGroupNew[j]);				
			}	
			
		} else {
			layout_radiogroup.setVisibility(View.GONE);
		}
		
		// Empty text counts as 1, and the quantity never drops below 1. Text that is not a number
		// makes parseInt throw.
		bt_minus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String str_edit = edit_num.getText().toString();
				int num = 1;
				
				if (str_edit != null && !str_edit.equals("")) {
					num = Integer.parseInt(str_edit);
				}
				if (num > 1) {
					num--;
					edit_num.setText(num +"");
				}				
			}
		});
		
		// For type 2 only the increase over the cart quantity is limited: with c_count 2 and
		// shopcart_stock 3, 5 is allowed (5 − 2 = 3) and 6 is refused.
		bt_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String str_edit = edit_num.getText().toString();
				int num = 1;
				
				if (str_edit != null && !str_edit.equals("")) {
					num = Integer.parseInt(str_edit);
				}
				
				num++;
				
				if (detail_type == 2) {
					if ((num-mShopFlashDetail.c_count)>mShopFlashDetail.shopcart_stock) {
						Toast.makeText(ShopFlashDetailActivity.this, "商品数量不能超过库存", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					if (!isAll) {
						if (num > stock_num) {
							Toast.makeText(ShopFlashDetailActivity.this, "商品数量不能超过库存", Toast.LENGTH_SHORT).show();
							return;
						}
					} else {
						if (num > mShopFlashDetail.total_num) {
							Toast.makeText(ShopFlashDetailActivity.this, "商品数量不能超过库存", Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}

				edit_num.setText(num +"");			
			}
		});
		
		// Share, add and buy are wired only for types 1 and 3. For other types those buttons keep
		// this activity as their listener and do nothing.
		if (detail_type == 1 || detail_type == 3) {
			//分享
			fenxiang.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isshare) {
						Intent intent = new Intent();
						intent.setClass(ShopFlashDetailActivity.this, WXEntryActivity.class);
						// share_content must be present in the loaded detail, because its three
						// fields are read directly.
						intent.putExtra("shareContent", mShopFlashDetail.share_content.content);
						intent.putExtra("sharePicurl", mShopFlashDetail.share_content.pic);
						intent.putExtra("shareLink", mShopFlashDetail.share_content.link);
						intent.putExtra("com.sylalin.app.intent.extra.bangthreadflashid", flash_id+"");
						intent.putExtra("com.sylalin.app.intent.extra.bangthreadgoodsid", goods_id+"");
						startActivity(intent);
					}
				}
			});
			
			//加入购物车
			add_shopcar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String str_edit = edit_num.getText().toString();
					int num = 1;
					if (str_edit != null && !str_edit.equals("")) {
						num = Integer.parseInt(str_edit);
					}
					
					if (mShopFlashDetail.rule_length > 0) {
						boolean isEmpty = false;
						String msg = "";
						String rule_name = "";
						
						// Checks every rule. If several are unchosen, the toast names the last of
						// them; otherwise rule_name is the keys joined in rule order.
						for (int i = 0; i < mShopFlashDetail.rule_length; i++) {
							if (rule_list_name[i].equals("")) {
								isEmpty = true;
								msg = mShopFlashDetail.rule.get(i).name;
							} else {
								rule_name += rule_list_name[i];
							}
						}

						if (isEmpty){
							Toast.makeText(ShopFlashDetailActivity.this, "请选择"+msg, Toast.LENGTH_SHORT).show();
						} else {
							
							// stock_num belongs to the current combination and is 0 when none
							// matches.
							if (num <= stock_num) {
								addShopCarData(rule_name, num);
							} else {
								Toast.makeText(ShopFlashDetailActivity.this, "库存不足", Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						
						// Without rules the quantity is compared with total_num, and the rule is
						// sent as "".
						if (num <= mShopFlashDetail.total_num) {
							addShopCarData("", num);
						} else {
							Toast.makeText(ShopFlashDetailActivity.this, "库存不足", Toast.LENGTH_SHORT).show();
						}						
					}
				}
			});
			
			//立即购买
			shop_buy.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Buying requires login. The add button's listener above makes no login check
					// of its own.
					if(PsPushUserData.isLogin(ShopFlashDetailActivity.this)){
						String str_edit = edit_num.getText().toString();
						int num = 1;
						if (str_edit != null && !str_edit.equals("")) {
							num = Integer.parseInt(str_edit);
						}
						
						if (mShopFlashDetail.rule_length > 0) {
							boolean isEmpty = false;
							String msg = "";
							String rule_name = "";
							
							for (int i = 0; i < mShopFlashDetail.rule_length; i++) {
								if (rule_list_name[i].equals("")) {
									isEmpty = true;
									msg = mShopFlashDetail.rule.get(i).name;
								} else {
									rule_name += rule_list_name[i];
								}
							}

							if (isEmpty){
								Toast.makeText(ShopFlashDetailActivity.this, "请选择"+msg, Toast.LENGTH_SHORT).show();
							} else {
								
								if (num <= stock_num) {
									// The same checks as for add, but success leads to buyGoods2
									// instead of a cart update.
									buyGoods2(flash_id+"", goods_id+"", rule_name, num+"");
								} else {
									Toast.makeText(ShopFlashDetailActivity.this, "库存不足", Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							
							if (num <= mShopFlashDetail.total_num) {
								buyGoods2(flash_id+"", goods_id+"", "", num+"");
							} else {
								Toast.makeText(ShopFlashDetailActivity.this, "库存不足", Toast.LENGTH_SHORT).show();
							}						
						}
						
					}else{
						toLoginActivity(ShopFlashDetailActivity.this);
					}
					
				}
			});
			
		} 
		
		// Every non-type-1 view starts the quantity at the entry's current count, so modify
		// compares the new count with it.
		if (detail_type != 1) {
			edit_num.setText(mShopFlashDetail.c_count+"");
			bt_modify.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(PsPushUserData.isLogin(ShopFlashDetailActivity.this)){
						String str_edit = edit_num.getText().toString();
						int num = 1;
						if (str_edit != null && !str_edit.equals("")) {
							num = Integer.parseInt(str_edit);
						}
						
						if (mShopFlashDetail.rule_length > 0) {
							// Only the increase over c_count is checked: against shopcart_stock
							// with rules, and against total_num without them.
							if ((num-mShopFlashDetail.c_count) <= mShopFlashDetail.shopcart_stock) {
								// Sends the entry's own c_rules, not the options ticked on screen,
								// so modify changes the quantity only.
								modifyShopCarData(mShopFlashDetail.c_rules, num);
							} else {
								Toast.makeText(ShopFlashDetailActivity.this, "库存不足", Toast.LENGTH_SHORT).show();
							}
						} else {
							if ((num-mShopFlashDetail.c_count) <= mShopFlashDetail.total_num) {
								modifyShopCarData("", num);
							} else {
								Toast.makeText(ShopFlashDetailActivity.this, "库存不足", Toast.LENGTH_SHORT).show();
							}	
						}
					}else{
						toLoginActivity(ShopFlashDetailActivity.this);
					}
				}
			});
		}
	}
	
	/**
	 * The parameters hide the id fields of the same names and carry the values the buy click
	 * passed. dataStatus 1 opens order confirmation with the cart_id, and 2 opens the cart. Any
	 * other status ends loading without a message, while a null result shows the fail state.
	 */
	private void buyGoods2(final String flash_id, final String goods_id, final String rule, final String count) {
        new AsyncTask<Object, Object, ShopFlashBuy>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mLoadingView.loadStart();
            }

            @Override
            protected ShopFlashBuy doInBackground(Object... params) {
            	return mShopFlashAction.getFlashshopBuy(ShopFlashDetailActivity.this, flash_id, goods_id, rule, count);
            }

            @Override
            protected void onPostExecute(ShopFlashBuy result) {
                if (result != null) {				
                	if (result.status==0 && result.dataStatus == 1) {
                		Intent intent = new Intent();
                		intent.setClass(ShopFlashDetailActivity.this, MyAccountConfirmAnOrderActivity.class);
                		intent.putExtra("Cartid", result.cart_id+"");
        				startActivity(intent);
    				} else if (result.status==0 && result.dataStatus == 2) {   
    					Intent intent = new Intent();
                		intent.setClass(ShopFlashDetailActivity.this, MyAccountShopingCarActivity.class);
        				startActivity(intent);
    				} 
                	mLoadingView.loadEnd();					
                } else {
                    mLoadingView.loadFail();
                }
            }

        }.execute();
    }

    /**
     * Picks the share icon: shangou_10 when sharing is flagged, shangou_11 otherwise.
     */
    private void setShare(boolean isshare) {
        if (isshare) {
            fenxiang.setBackgroundResource(R.drawable.shangou_10);
        } else {
            fenxiang.setBackgroundResource(R.drawable.shangou_11);
        }
    }
    
    /**
     * The badge refreshes on each start and each resume, so a normal launch sends two count
     * requests.
     */
    @Override
	public void onStart() {
    	super.onStart();
    	uppdateCarCount();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		uppdateCarCount();
	}
	
	/**
	 * Forwards the result to the SSO handler when one exists; otherwise only the base class
	 * handles it.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调
        if (mSsoHandler != null) {
        	mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
