/*
 * Sends click and visit statistics to the server, running each request on a background AsyncTask
 * through the inherited httpGet. UserVisitlog reports a page type, numbered by the constants
 * below, then reads status and score from the reply. It may update the shared MamabAdmin.score and
 * hands the outcome to a callback on the main thread. ShopClickBt reports a button type and its
 * text, and ignores the reply.
 */
package utan.android.melleMex.modules;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.BaseAction;
import utan.android.melleMex.MamabAdmin;
import utan.android.melleMex.net.UtanRequestParameters;

public class StatisticsClicksAction extends BaseAction {
	
	public static final int user_visitlog_gchang= 1;//工场
	
	public static final int user_visitlog_jinghua = 2;//精华发现推荐信息

	public static final int user_visitlog_meiri = 3;//管家每日推荐列表信息

	public static final int user_visitlog_legou = 4;//乐购
	
	public static final int user_visitlog_lgfenlei=5;//乐购→分类
	
	public static final int user_visitlog_xianzhi = 6;//限时抢
	
	public static final int user_visitlog_dianpu = 7;//乐购→店铺
	
	public static final int user_visitlog_shangou = 8;//每日上新
	
	public static final int user_visitlog_zhuanjia = 9;//乐购→孕育专家推荐
	
	public static final int user_visitlog_pengyou = 10;//妈帮→添加朋友	
	
	/**
	 * 用户点击浏览日志
	 * @param mContext
	 * @param type 浏览类型，见 user_visitlog_* 常量
	 * @return 始终返回0，结果通过回调异步返回
	 */
	public int UserVisitlog(Context mContext,int type,UserVisitlogCallBack mUserVisitlogCallBack){		
		new AsyncTask<Object, Object, int[] >() {
			@Override
			protected int[] doInBackground(Object... params) {
				
				// With these defaults, a null reply or bad JSON reaches the callback as success
				// false with score 0.
				int score = 0;
				int status = -100;
				UtanRequestParameters mRequestParameters = new UtanRequestParameters();
				mRequestParameters.put("requestMethod", "user.visitlog");
				mRequestParameters.put("page", ""+type);
				
				String data = httpGet(mRequestParameters);
				if(data != null){
					try {
						JSONObject jsondata = new JSONObject(data);
						
						status = jsondata.optInt("status",-100);
						if(status == 0){
							// getJSONObject throws when data is absent. Because status is already
							// 0 at that point, the catch still leads to success true with score 0.
							score  = jsondata.getJSONObject("data").optInt("score");
							// Only a positive score overwrites the shared MamabAdmin.score. A
							// reply with score 0 keeps the earlier value.
							if(score > 0){
								MamabAdmin.score = score;
							}
						}
					
					} catch (JSONException e) {
						e.printStackTrace();
					}					
				}
				return new int[]{status,score};
			}
			
			@Override
			protected void onPostExecute(int[] result) {
				
				if(mUserVisitlogCallBack != null && result != null){	
					// onPostExecute runs on the main thread, so the callback may touch views.
					// success means the status was exactly 0.
					mUserVisitlogCallBack.callback(result[0] == 0, result[1]);
				}
				
			}		
		}.execute();	
		return 0;
	}
	
	public interface UserVisitlogCallBack{
		/**
		 * 异步回调
		 * @param success 接口是否成功
		 * @param score 获得的积分
		 */
		public void callback(boolean success,int score);
	}
	
	/**
	 * 输入栏输入统计
	 * @param mContext 上下文
	 * @param type 按钮类型
	 * @param name 搜索内容
	 */
	public void ShopClickBt(Context mContext, final int type, final String name) {
		new AsyncTask<Object, Object, Object >() {
			@Override
			protected Object doInBackground(Object... params) {
				
				UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
				
				mUtanRequestParameters.put("requestMethod", "user.bntclick");
				mUtanRequestParameters.put("type", ""+type);
				mUtanRequestParameters.put("name", name);
				
				// The reply is discarded and there is no callback, so a failed report goes
				// unnoticed.
				httpGet(mUtanRequestParameters);
				return null;
			}
			
		}.execute();	
	}
}
