/*
 * Account hub with four rows that open the cart and three order pages, three buttons for
 * favourites, addresses and messages, and four TextViews that show counts. The order page URLs
 * come from the last fetch. Counts are fetched by myAccountJson.getmyAccount off the UI thread,
 * either once by MyShuaxinThread (through shuaxin) or repeatedly by the dinshiqiClass timer task.
 * Both store a successful result in myAccountVo and post it to mHandler, which updates the views.
 * onStart needs a non-empty YR_TOKEN, refreshes once and starts polling, and onStop cancels the
 * timer, so polling runs only between onStart and onStop.
 */
package utan.android.melleMex.shop.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.ui.messagebox.MessageListActivity;

import java.util.Timer;
import java.util.TimerTask;

import utan.android.melleMex.BaseActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.shop.modules.MyAccountJson;
import utan.android.melleMex.shop.vo.MyAccountVo;

/**
 * 主菜单
 * 
 *
 */
public class MyAccountMainActivity extends BaseActivity{
	/**
	 * Only binds views and installs click handlers; nothing is fetched until onStart.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account);
		myAccountJson=new MyAccountJson();
		shopingcar_ly1=(LinearLayout)findViewById(R.id.shopingcar_ly1);//购物车
		shopingcar_ly2=(LinearLayout)findViewById(R.id.shopingcar_ly2);//待付款订单
		shopingcar_ly3=(LinearLayout)findViewById(R.id.shopingcar_ly3);//待收货
		shopingcar_ly4=(LinearLayout)findViewById(R.id.shopingcar_ly4);//已完成订单
		shopingcar_number_tx=(TextView)findViewById(R.id.shopingcar_number_tx);//购物车数量
		shopingcar_waitPay_nmbtx=(TextView)findViewById(R.id.shopingcar_waitPay_nmbtx);//待付款订单数量
		shopingcar_waitConfirm_nmbtx=(TextView)findViewById(R.id.shopingcar_waitConfirm_nmbtx);//待收货件数
		shopingcar_finish_nmbtx=(TextView)findViewById(R.id.shopingcar_finish_nmbtx);//已完成件数
		my_account_favouriteBt=(Button)findViewById(R.id.my_account_favouriteBt);//收藏
		my_account_addressBt=(Button)findViewById(R.id.my_account_addressBt);//地址管理
		my_account_messageRRBt=(Button)findViewById(R.id.my_account_messageRRBt);//消息
		
		my_account_addressBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				try{
				// addressID is a String from the last fetch. If parsing throws, for example on
				// null or "abc", the catch passes id 0; "12" passes 12.
				bundle.putInt("id", Integer.parseInt(myAccountVo.addressID));//传递数值
				}catch(Exception e){
					e.printStackTrace();
					bundle.putInt("id", 0);
				}
				Intent intent=new Intent(MyAccountMainActivity.this,ShopFlashShipAddressActivity.class);
				intent.setClass(MyAccountMainActivity.this,ShopFlashShipAddressActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				// Every handler starts its screen and then triggers one extra background refresh
				// through shuaxin, separate from the timer.
				shuaxin();
				
			}
		});
		
		my_account_messageRRBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent todetail = new Intent();
		        todetail.setClass(MyAccountMainActivity.this,MessageListActivity.class);
		        todetail.putExtra("msg_id", "");
		        todetail.putExtra("skill_id", "");
		        startActivity(todetail);
		        shuaxin();
				
			}
		});
		
		my_account_favouriteBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(MyAccountMainActivity.this, MyAccountFavouriteActivity.class);
				startActivity(intent);
				shuaxin();
				
			}
		});
		
		shopingcar_ly1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(MyAccountMainActivity.this,MyAccountShopingCarActivity.class);
				startActivity(intent);
				shuaxin();
			}
		});
		
		shopingcar_ly2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				// The URL is read at click time, so it is whatever the latest successful fetch
				// stored, or the default MyAccountVo value before any fetch succeeds.
				bundle.putString("URL",myAccountVo.waitPayUrl);
				bundle.putString("Title","待付款订单");
				Intent intent=new Intent(MyAccountMainActivity.this,MyAccountInternetActivity.class);
				intent.setClass(MyAccountMainActivity.this,MyAccountInternetActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				shuaxin();
			}
		});
		
		shopingcar_ly3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putString("URL",myAccountVo.waitConfirmUrl);
				bundle.putString("Title","待收货订单");
				Intent intent=new Intent(MyAccountMainActivity.this,MyAccountInternetActivity.class);
				intent.setClass(MyAccountMainActivity.this,MyAccountInternetActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				shuaxin();
			}
		});
		
		shopingcar_ly4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putString("URL",myAccountVo.finishUrl);
				bundle.putString("Title","已完成订单");
				Intent intent=new Intent(MyAccountMainActivity.this,MyAccountInternetActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				shuaxin();
			}
		});
		
	}
	
	/**
	 * Runs on each return to the screen and gives a fresh one-shot refresh plus a new polling
	 * Timer. A missing or empty token closes this screen and opens login instead, without touching
	 * the timer.
	 */
	@Override
	public void onStart() {
		super.onStart();
		String TOKEN= new UtanRequestParameters().getValue("YR_TOKEN");
		if(TOKEN!=null&&!TOKEN.equals("")){
			shuaxin();
			dingshiqi();
		}else{
			finish();
			SylalinApplication.getInstance().gotoLogin(null);
		}
	}
	//定时器+++++
	private void dingshiqi() {
		 // A new Timer is needed each time because the one cancelled in onStop can no longer
		 // schedule tasks. The first poll comes after 1000 ms, then every 1500 ms: 1.0 s, 2.5 s,
		 // 4.0 s and so on.
		 timer = new Timer();   
	     timer.schedule(new dinshiqiClass(), 1000, 1500);  
	}
	//定时器+++++
	public void shuaxin() {
		// Rechecks the token on each call because the click handlers call this too, not only
		// onStart.
		String TOKEN= new UtanRequestParameters().getValue("YR_TOKEN");
		if(TOKEN!=null&&!TOKEN.equals("")){
			Thread sx=new MyShuaxinThread();
			sx.start();
		}else{
			SylalinApplication.getInstance().gotoLogin(null);
			finish();
		}
	}
	@Override
	public void onStop() {
		
		super.onStop();
		 // Stops further ticks of dinshiqiClass; a tick already running still finishes and posts
		 // its message. Because the field starts as a Timer, this call has a target even when
		 // onStart skipped dingshiqi.
		 timer.cancel();
	}
	
	/**
	 * Background fetch. A successful result goes into the shared myAccountVo field and is also
	 * passed in the message, and the views are touched only through mHandler on the UI thread.
	 */
	class MyShuaxinThread extends Thread{
		/**
		 * Same fetch and message codes as dinshiqiClass.run, but it runs once, on its own thread.
		 */
		public void run(){
			UtanRequestParameters mRequestParameters=new UtanRequestParameters();
			MyAccountVo vo=myAccountJson.getmyAccount(mRequestParameters);
			//获取用户数据
			Message message = new Message();
			if (vo!= null&& !vo.equals("")) {
				myAccountVo=vo;
				message.obj = vo;
				message.what = 1;
			} else {
				message.what = 2;
			}
			mHandler.sendMessage(message);
		}
	}
	
	/**
	 * Created on the UI thread, so handleMessage runs there. 1: fill the four counters from
	 * the result carried in the message. 2: the fetch failed; show a toast and stop polling until the next onStart.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyAccountVo vo=(MyAccountVo)msg.obj;
				shopingcar_number_tx.setText(vo.cartCunt);
				shopingcar_waitPay_nmbtx.setText(vo.waitPayCnt);
				shopingcar_waitConfirm_nmbtx.setText(vo.waitConfirmCnt);
				shopingcar_finish_nmbtx.setText(vo.finishCnt);
				break;
			case 2:
				Toast.makeText(MyAccountMainActivity.this, "刷新失败，连接错误", Toast.LENGTH_LONG).show();
				timer.cancel();
				break;
			}
		}
	};
	
	/**
	 * Initial value only; dingshiqi replaces it on each onStart that finds a token.
	 */
	private Timer timer=new Timer();  

	  /**
	   * Runs on the Timer's background thread and can overlap a MyShuaxinThread fetch; both write
	   * myAccountVo and post to mHandler. Its UtanRequestParameters is built once per task and
	   * reused on every tick.
	   */
	  class dinshiqiClass extends TimerTask {  
		  UtanRequestParameters mRequestParameters=new UtanRequestParameters();
	        public void run() {  
	            MyAccountVo vo=myAccountJson.getmyAccount(mRequestParameters);
	            //获取用户数据
				Message message = new Message();
				if (vo!= null&& !vo.equals("")) {
					myAccountVo=vo;
					message.obj = vo;
					message.what = 1;
				} else {
					message.what = 2;
				}
				mHandler.sendMessage(message);
	        }  
	    }  	
	  
	private MyAccountJson myAccountJson;
	/**
	 * Starts as a fresh instance so the click handlers can read its fields before the first fetch;
	 * each successful fetch replaces the whole object.
	 */
	private MyAccountVo myAccountVo= new MyAccountVo();
	private LinearLayout shopingcar_ly1,shopingcar_ly2,shopingcar_ly3,shopingcar_ly4;
	private TextView shopingcar_number_tx,shopingcar_waitPay_nmbtx,shopingcar_waitConfirm_nmbtx,shopingcar_finish_nmbtx;
	private Button my_account_favouriteBt,my_account_addressBt,my_account_messageRRBt;
}
