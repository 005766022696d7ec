/*
 * Singleton wrapper over the shared BitmapUtils from BitmapHelp. getInstance configures it once,
 * and the display overloads then pass view, URI, optional display config and optional load
 * callback straight through. It also supplies a scroll listener that pauses loading during flings,
 * a CacheManager lookup of a URL's cached file name, and two ways to drop cached images.
 */
package com.sylalin.app.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.sylalin.app.controller.RequestListener;
import com.sylalin.net.CacheManager;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;

import java.util.ArrayList;
import java.util.HashMap;

/**图片加载工具
 * 1、支持图片从网络加载的回调
 * 2、采用xUtils实现图片的三级缓存
 * */
public class ImageLoaderBitmapUtils {
	
	private static ImageLoaderBitmapUtils mInstance;
	
	private static BitmapUtils bitmapUtils;
	
	private HashMap<String, RequestListenable> mRequests = new HashMap<String, RequestListenable>();
	
	/**
	 * Sends one result to every listener in the list, in insertion order, while holding the list's
	 * lock.
	 */
	private class RequestListenable extends ArrayList<RequestListener> implements RequestListener{
		
		private static final long serialVersionUID = 1780909449042443693L;

		@Override
		public synchronized void onResult(int errCode, Object response) {
			for (RequestListener listener : this) {
				listener.onResult(errCode, response);
			}
		}
		
	}
	
	/**
     * Returns singleton class instance
     */
	public static synchronized ImageLoaderBitmapUtils getInstance(Context context) {
		// init runs before the instance exists, so any caller that gets an instance finds
		// bitmapUtils already configured.
		if (mInstance == null) {
			init(context);
			mInstance = new ImageLoaderBitmapUtils();
		}
		return mInstance;
	}
	
	private static void init(Context context) {
		
		bitmapUtils = BitmapHelp.getBitmapUtils(context);//创建二级缓存
		// The default is set on the instance BitmapHelp shares, so it also applies to any other
		// user of BitmapHelp.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);//配色优化，内存开销不大。
	
		
	}
	/**
	 * 普通加载图片
	 * */
	public <T extends View> void display(T container, String uri){
		bitmapUtils.display(container, uri, null, null);
	}
	
	/**
	 * 加载图片能动态设置显示属性
	 * */
	public <T extends View> void display(T container, String uri,BitmapDisplayConfig displayConfig){
		bitmapUtils.display(container, uri, displayConfig, null);
	}
	
	/**
	 * 增加回调接口
	 * */
	public <T extends View> void display(T container, String uri,BitmapLoadCallBack<T> callBack){
		bitmapUtils.display(container, uri, null,callBack);
	}
	
	/**
	 * 同时设置显示属性和回调接口
	 * */
	public <T extends View> void display(T container, String uri,BitmapDisplayConfig displayConfig,BitmapLoadCallBack<T> callBack){
		bitmapUtils.display(container, uri, displayConfig,callBack);
	}
	
	/**控制listView滚动时是否暂停加载图片：普通滚动不暂停，快速滚动暂停
	 * */
	public AbsListView.OnScrollListener getAutoLoadFromServer(){
		// The arguments are pauseOnScroll false and pauseOnFling true.
		return new PauseOnScrollListener(bitmapUtils, false, true);//点击快速滚动不从服务器取数据
	}

	
	/**读取图片的路径,不通过二级缓存
	 * @param context
	 * @param url 为请求访问图片的链接
	 * */
	public String getCachePath(Context context,String url) {

		// A stored name is returned as is. Only when none exists and CacheManager reports the URL
		// as cached does it fall back to the name derived from the URL; otherwise it returns null.
		String str = CacheManager.readCacheName(context, url);
			if (TextUtils.isEmpty(str)) {
				if(CacheManager.isExists(context, url)){
					str = CacheManager.chageFileName(url);
				}else{
					str = null;
				}
			}
		return str;
	}
	
	/**清除二级缓存
	 * */
	public void recycle(){
		// Pending disk-cache writes are flushed before memory is emptied, so images can still
		// reload from disk.
		bitmapUtils.flushCache();
		bitmapUtils.clearMemoryCache();
	}
	
	public void clearCache(){
		// Unlike recycle, BitmapUtils.clearCache drops both the memory and the disk caches.
		bitmapUtils.clearCache();
	}
}
