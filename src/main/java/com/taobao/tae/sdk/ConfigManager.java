/*
 * Holds environment-specific endpoint settings in public static fields. init takes one of the four
 * index constants and, for each setting, reads that position from a four-element table and stores
 * it, so after a call every table-driven field matches the same environment. Three URLs are built
 * from the chosen host instead of a table. getInstance supplies the single instance on which init
 * is called, but all state is static and shared process-wide. Fields without initializers stay
 * null until init runs, and a later init call switches environment by overwriting them.
 */
package com.taobao.tae.sdk;

/**
 * 配置管理器
 * 
 * 支持日常和线上切换各种url
 * 
 * 
 */
public class ConfigManager {
	
	
	/**
	 * OPEN_TB and DEBUG are compile-time constants, so their values are inlined into code that
	 * reads them, and changing one means recompiling that code.
	 */
	public final static boolean OPEN_TB = true;//是否开启淘宝相关功能
	public final static boolean DEBUG = false;//开发模式，日志输出
	
	/**
	 * These four values are the only valid arguments to init and the positions in each of its
	 * tables. Any other value throws ArrayIndexOutOfBoundsException at the first lookup, before
	 * any field is changed.
	 */
	public final static int TEST_INDEX = 0;//日常环境index
	public final static int ONLINE_INDEX = 1;//线上环境
	public final static int PRE_INDEX = 2;//预发环境
	public final static int SANDBOX_INDEX = 3; //沙箱环境
	
	
	public static final String SDK_VERSION = "a_1.0.2";

	/**
	 * The simple class name, passed as the first argument of the call that ends init.
	 */
	private static final String TAG = ConfigManager.class.getSimpleName();
	
	/**
	 * Set only by init and read only there, to build the refresh-token, logout and certificate
	 * URLs, so it must be assigned before them.
	 */
	private static String host;
	
	/**
	 * 线上交易、特卖以及离线的二次认证
	 */
	public static String DOUBLE_CHECK_OVERRIDE_URL = "https://www.alipay.com/webviewbridge";
	
	
	/**
	 * 应用的key和secret的在数组中的索引
	 */
	public static int APP_KEY_INDEX;
	

	/**
	 * 支付宝支付地址
	 */
	public static String PAY_OVERRIDE_URL;
	
	/**
	 * 天猫支付地址
	 */
	public static String TMALL_PAY_OVERRIDE_URL;
	
	/**
	 * 支付宝批量支付地址
	 */
	public static String BATCH_PAY_OVERRIDE_URL;
	
	/**
	 * 天猫批量支付地址
	 */
	public static String TMALL_BATCH_PAY_OVERRIDE_URL;
	
	/**
	 * 淘宝旺信拦截地址
	 */
	public static String TB_WW_OVERRIDE_URL = "http://h5.m.taobao.com/ww/index.htm";
	
	/**
	 * 天猫旺信拦截地址
	 */
	public static String TMALL_WW_OVERRIDE_URL;
	
	/**
	 * 分享订单地址
	 */
	public static String SHARE_ORDER_URL;
	
	/**
	 * 购物车页面地址，使用cart.htm页面
	 */
	public static String SHOW_CART_URL_BAK;	

	/**
	 * 购物车页面地址，使用bag.htm页面
	 */
	public static String SHOW_CART_URL;	
	
	/**
	 * 淘宝下订单页面
	 */
	public static String TB_ORDER_URL;
	
	/**
	 * 天猫下订单页面
	 */
	public static String TMALL_ORDER_URL;
	
	/**
	 * 天猫详情页面
	 */
	public static String TMALL_ITEM_DETAIL_URL;
	
	/**
	 * 淘宝详情页面地址
	 */
	public static String TB_ITEM_DETAIL_URL;
	
	/**
	 * 淘宝独立详情页面地址
	 */
	public static String PURE_TB_ITEM_DETAIL_URL;
	
	/**
	 * 天猫独立详情页面地址
	 */
	public static String PURE_TMALL_ITEM_DETAIL_URL;
	
	/**
	 * 授权地址
	 */
	public static String AUTHORIZE_URL; 
	
	/**
	 * 登出的地址
	 */
	public static String LOGOUT_URL;
	
	/**
	 * Taken from its own table in init, separate from LOGOUT_URL, which is built from host.
	 */
	public static String LOGOUT_OVERRIDE_URL;
	
	/**
	 * 登录的Url
	 */
	public static String LOGIN_OVERRIDE_URL;
	
	/**
	 * 获取taobao的单点登录的cookie的url
	 */
	public static String TB_CER_FETCH_URL;
	
	/**
	 * top gateway地址
	 */
	public static String TOP_GATEWAY_URL;
	
	/**
	 * 刷新token的地址
	 */
	public static String REFRESH_TOKEN_URL;
	
	/**
	 * session失效回调的Url
	 */
	public static String SESSION_EXCEPTION_OVERRIDE_URL = "http://login.m.taobao.com/sdk/signfail.htm"; 
	
	/**
	 * alibaba-channel的hsf调用的rpc地址
	 */
	public static String RPC_KEY_OF_RPC_HTTP_GATEWAY;
	
	/**
	 * alibaba-channel的setting信息抓取
	 */
	public static String RPC_KEY_OF_CONFIG_FETCH_URL;

	/**
	 * alibaba-channel的sid抓取
	 */
	public static String RPC_KEY_OF_SID_FETCH_URL;
	
	/**
	 * alibaba-channel的hsf调用的版本
	 */
	public static String HSF_SERVICE_VERSION;
	
	
	/**
	 * 三方的domain列表
	 */
	public static String[] domains;
	
	private static ConfigManager instance;
	
	/**
	 * The private constructor makes getInstance the only way to get an instance. The instance has
	 * no fields of its own.
	 */
	private ConfigManager() {
		
	}
	
	/**
	 * Before init runs this returns 0, the int default, which equals TEST_INDEX.
	 */
	public static int getAppKeyIndex(){
		return  ConfigManager.APP_KEY_INDEX;
	}
	
	
	/**
	 * Synchronized so that concurrent first calls still create one instance.
	 */
	public synchronized static ConfigManager getInstance() {
		if(instance == null) {
			instance = new ConfigManager();
		}
	
		return instance;
	}
	
	/**
	 * Each call reassigns every field derived from the index, so the last call wins.
	 * DOUBLE_CHECK_OVERRIDE_URL and SESSION_EXCEPTION_OVERRIDE_URL are never assigned here and
	 * keep their initial values in every environment.
	 */
	public void init(int current_index) {

			String sb[] = {
					"10.189.224.121",
					"sdkinit.taobao.com", 
					"sdkinit.taobao.com",
					"sdkinit.tbsandbox.com"
			};
			// The online and pre-release hosts are identical, so those two environments share the
			// three host-built URLs.
			host = sb[current_index];
			
			String cfg_url[] =  {
					"http://maliprod.stable.alipay.net/w/trade_pay.do",
					 "http://maliprod.alipay.com/w/trade_pay.do",
					 "http://maliprod.alipay.com/w/trade_pay.do",
					 "http://maliprod.stable.alipay.net/w/trade_pay.do"
			};
			PAY_OVERRIDE_URL = cfg_url[current_index];
			
			String cfg_url_tmall[] =  {
					"http://maliprod.stable.alipay.net/w/trade_pay.do",
					"http://mclient.alipay.com/w/trade_pay.do",
					"http://maliprod.alipay.com/w/trade_pay.do",
					"http://maliprod.stable.alipay.net/w/trade_pay.do"
			};
			// This table differs from the plain pay table only at ONLINE_INDEX; the batch pair
			// below follows the same pattern.
			TMALL_PAY_OVERRIDE_URL = cfg_url_tmall[current_index];
			
			
			String cfg_url_batch[] =  {
					"http://maliprod.stable.alipay.net/batch_payment.do",
					"http://maliprod.alipay.com/batch_payment.do",
					"http://maliprod.alipay.com/batch_payment.do",
					"http://maliprod.stable.alipay.net/batch_payment.do"
			};
			BATCH_PAY_OVERRIDE_URL = cfg_url_batch[current_index];
			
			String cfg_url_tmall_batch[] =  {
					"http://maliprod.stable.alipay.net/batch_payment.do",
					"http://mclient.alipay.com/batch_payment.do",
					"http://maliprod.alipay.com/batch_payment.do",
					"http://maliprod.stable.alipay.net/batch_payment.do"
			};
			TMALL_BATCH_PAY_OVERRIDE_URL =  cfg_url_tmall_batch[current_index];
			
			// These three URLs are concatenated from host, so they follow the index indirectly
			// rather than from a table.
			REFRESH_TOKEN_URL = "http://" + host + "/rs.htm";
			
			LOGOUT_URL = "http://" + host + "/logout.htm";
			
			TB_CER_FETCH_URL = "http://" + host + "/cert.htm";
			
			// The mapping crosses over: test and sandbox select ONLINE_INDEX (1), while online and
			// pre-release select TEST_INDEX (0). For example, init(ONLINE_INDEX) leaves
			// APP_KEY_INDEX at 0.
			int app_key_index[] = {
				ONLINE_INDEX,
				TEST_INDEX,
				TEST_INDEX,
				ONLINE_INDEX
			};
			APP_KEY_INDEX = app_key_index[current_index];
			
			String login_url[] = {
					"http://login.waptest.taobao.com/login.htm",
					"http://login.m.taobao.com/login.htm",
					"http://login.wapa.taobao.com/login.htm",
					"http://login.waptest.tbsandbox.com/login.htm"
			};
			LOGIN_OVERRIDE_URL = login_url[current_index];
			
			// Each entry holds a %s placeholder, so callers must fill in the app key with
			// String.format before use; both item-detail tables below take an item id the same
			// way.
			String auth_url[] = {
					"http://login.waptest.taobao.com/oauth_native.htm?appKey=%s",
					"http://login.m.taobao.com/oauth_native.htm?appKey=%s",
					"http://login.wapa.taobao.com/oauth_native.htm?appKey=%s",
					"http://login.waptest.tbsandbox.com/oauth_native.htm?appKey=%s"
			};
			AUTHORIZE_URL = auth_url[current_index];
			
			String tb_it_url[] = { 
			
					"http://h5.waptest.taobao.com/cm/snap/index.html?id=%s",
					
					"http://h5.m.taobao.com/cm/snap/index.html?id=%s",
					"http://h5.wapa.taobao.com/cm/snap/index.html?id=%s",
					"http://h5.waptest.tbsandbox.com/cm/snap/index.html?id=%s"
					
			};
			TB_ITEM_DETAIL_URL = tb_it_url[current_index];
		
			String tmall_it_url[] = {
					
					"http://detail.waptest.tmall.com/item.htm?id=%s",
					
					"http://detail.m.tmall.com/item.htm?id=%s",
					"http://detail.wapa.tmall.com/item.htm?id=%s",
					"http://detail.tmall.waptest.tbsandbox.com/item.htm?id=%s"
			};
					
			TMALL_ITEM_DETAIL_URL = tmall_it_url[current_index];
			
			
			String taobao_gw_url[] = {
					"http://10.101.105.121:8080/g",
					"http://gw.channel.aliyun.com/g",
					"http://gw.pre.channel.aliyun.com/g",
					"http://gw.channel.tbsandbox.com/g"
			};
			RPC_KEY_OF_RPC_HTTP_GATEWAY = taobao_gw_url[current_index];

			String rpc_config_fetch_url[] = {
					"http://10.101.108.10/config.html",
					"http://manager.channel.aliyun.com/config.html",
					"http://110.75.70.45/config.html",
					"http://manager.channel.tbsandbox.com/config.html"
			};

			RPC_KEY_OF_CONFIG_FETCH_URL = rpc_config_fetch_url[current_index];

			String rpc_sid_fetch_url[] = {
					"http://10.101.108.10/sid.html",
					"http://manager.channel.aliyun.com/sid.htm",
					"http://manager.channel.aliyun.com/sid.htm",
					"http://manager.channel.tbsandbox.com/sid.html"
			};
			RPC_KEY_OF_SID_FETCH_URL = rpc_sid_fetch_url[current_index];
			
			// Test and sandbox get the daily-suffixed version, and online and pre-release get the
			// plain one.
			String hsf_version[] = {
					"1.0.0.daily",
					"1.0.0",
					"1.0.0",
					"1.0.0.daily"
			};
			HSF_SERVICE_VERSION = hsf_version[current_index];
			
			String logout_url[] = {
					"http://login.waptest.taobao.com/logout.htm",
					"http://login.m.taobao.com/logout.htm",
					"http://login.wapa.taobao.com/logout.htm",
					"http://login.waptest.tbsandbox.com/logout.htm"
			};
			LOGOUT_OVERRIDE_URL = logout_url[current_index];
			
			// The field initializer is overwritten here. From this table onward, most sandbox
			// slots repeat the test entry instead of holding a sandbox host.
			String tb_ww_uel[] = {
					"http://h5.waptest.taobao.com/ww/index.htm",
					"http://h5.m.taobao.com/ww/index.htm",
					"http://h5.wapa.taobao.com/ww/index.htm",
					"http://h5.waptest.taobao.com/ww/index.htm"
			};
			TB_WW_OVERRIDE_URL = tb_ww_uel[current_index]; 

			String tmall_ww_url[] = {
					"http://im.waptest.taobao.com/ww/ad_ww_dialog.htm",
					"http://im.m.taobao.com/ww/ad_ww_dialog.htm",
					"http://im.wapa.taobao.com/ww/ad_ww_dialog.htm",
					"http://im.waptest.taobao.com/ww/ad_ww_dialog.htm"
			};
			TMALL_WW_OVERRIDE_URL = tmall_ww_url[current_index];
			
			String top_gw_url[] = {
					"",
					"http://gw.api.taobao.com/router/rest",
					"",
					"http://gw.api.tbsandbox.com/router/rest"
			};
			TOP_GATEWAY_URL = top_gw_url[current_index];
			
			
			// Rows differ in length: sandbox has one domain suffix and the others have three, so
			// callers must not assume a fixed count.
			String[][] domainsArray = {
					{".taobao.com", ".tmall.com", ".tmall.hk"},
					{".taobao.com", ".tmall.com", ".tmall.hk"},
					{".taobao.com", ".tmall.com", ".tmall.hk"},
					{".tbsandbox.com"}
					};
			// A new array is built on each call, so a later init replaces the array that domains
			// points to instead of changing the old one.
			domains = domainsArray[current_index];
			
			String tmall_order_url[] = {
					"http://buy.waptest.tmall.com/order/confirmOrderWap.htm",
					"http://buy.m.tmall.com/order/confirmOrderWap.htm",
					"http://buy.wapa.tmall.com/order/confirmOrderWap.htm",
					"http://buy.waptest.tmall.com/order/confirmOrderWap.htm"
			};
			TMALL_ORDER_URL = tmall_order_url[current_index];
			
			String tb_order_url[] = {
					"http://h5.waptest.taobao.com/awp/base/buy.htm",
					"http://h5.m.taobao.com/awp/base/buy.htm",
					"http://h5.wapa.taobao.com/awp/base/buy.htm",
					"http://h5.waptest.taobao.com/awp/base/buy.htm"
			};
			TB_ORDER_URL = tb_order_url[current_index];
			
			String share_order_url[] = {
					"http://h5.waptest.taobao.com/awp/base/order.htm",
					"http://h5.m.taobao.com/awp/base/order.htm",
					"http://h5.wapa.taobao.com/awp/base/order.htm",
					"http://h5.waptest.taobao.com/awp/base/order.htm"
			};
			SHARE_ORDER_URL = share_order_url[current_index];
			
			String bag_url[] = {
					"http://h5.waptest.taobao.com/awp/base/bag.htm",
					"http://h5.m.taobao.com/awp/base/bag.htm",
					"http://h5.wapa.taobao.com/awp/base/bag.htm",
					"http://h5.waptest.taobao.com/awp/base/bag.htm"
			};
			SHOW_CART_URL = bag_url[current_index];
			
			
			String cart_url[] = {
					"http://h5.waptest.taobao.com/awp/base/cart.htm",
					"http://h5.m.taobao.com/awp/base/cart.htm",
					"http://h5.wapa.taobao.com/awp/base/cart.htm",
					"http://h5.waptest.taobao.com/awp/base/cart.htm"
			};
			SHOW_CART_URL_BAK = cart_url[current_index];

			// The same pages as the detail tables but without the id placeholder, so these values
			// are used unformatted.
			String pure_tb_it_url[] = { 
					
					"http://h5.waptest.taobao.com/cm/snap/index.html",
					
					"http://h5.m.taobao.com/cm/snap/index.html",
					"http://h5.wapa.taobao.com/cm/snap/index.html",
					"http://h5.waptest.tbsandbox.com/cm/snap/index.html"
					
			};
			PURE_TB_ITEM_DETAIL_URL = pure_tb_it_url[current_index];
			
			String pure_tmall_it_url[] = {
					
					"http://detail.waptest.tmall.com/item.htm",
					
					"http://detail.m.tmall.com/item.htm",
					"http://detail.wapa.tmall.com/item.htm",
					"http://detail.tmall.waptest.tbsandbox.com/item.htm"
			};
			PURE_TMALL_ITEM_DETAIL_URL = pure_tmall_it_url[current_index];
			
			com.taobao.tae.sdk.b.a_2.a(TAG, com.taobao.tae.sdk.b.a_2.a(),"success");
	}
}
