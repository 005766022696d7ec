/*
 * Background service that polls two server endpoints on a one-second timer and rebroadcasts their
 * results inside the app. On each tick the timer thread reads a stored list of mall alert hours,
 * and when TelephoneUtil.isGetNewSpecialMessage returns true for them it requests a special-update
 * alert. Every thirtieth tick it also sends a system ping. Both requests report through
 * RequestListener callbacks that post the payload to mHandler, which tells the payload types
 * apart, saves values in PsPushUserData and sends the broadcasts. The timer starts in onCreate and
 * is cancelled in onDestroy.
 */
package com.sylalin.app.server;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.sylalin.ams.mall.GetSpecialUpdateAlertRequest.GetSpecialUpdateAlertResponse.SpecialUpdateEntry;
import com.sylalin.app.controller.MallManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.SnSManager;
import com.sylalin.app.data.SystemPingData;
import com.sylalin.app.push.PsPushUserData;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

import utan.android.melleMex.util.TelephoneUtil;

public class NotificationService extends Service 
{
	/**
	 * A single message code serves both payload types; handleMessage picks its branch from the
	 * class of msg.obj.
	 */
	private static final int SEND_BRODERCAST = 1;
	/**
	 * Tick counter for the ping; it cycles through 1..30, so a ping goes out on every thirtieth
	 * one-second tick.
	 */
	private int count = 1;
	private Timer timer;
	
	/**
	 * Created while the service is constructed, so messages are handled on the thread that built
	 * the service rather than on the timer or request threads.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SEND_BRODERCAST:
				Intent intent = null;
				Intent t_intent = null;
				// Ping payload: the first broadcast carries the data, then the unread message
				// count is saved before the second, extra-less broadcast, so its listeners can
				// read the updated count.
				if(msg.obj instanceof SystemPingData){
					SystemPingData data = (SystemPingData)msg.obj;
					intent = new Intent();
					intent.setAction("com.sylalin.app.intent.action.notification");
					intent.putExtra("com.sylalin.app.intent.extra.notificationinfo", data);
					sendBroadcast(intent);
					
					PsPushUserData.setMyMessage(NotificationService.this, data.getUserMessageNum());
					t_intent = new Intent();
			        t_intent.setAction("com.sylalin.app.intent.action.message.notification");
			        sendBroadcast(t_intent);
			    }else if(msg.obj instanceof SpecialUpdateEntry){
			    	SpecialUpdateEntry updateEntry = (SpecialUpdateEntry)msg.obj;
			    	PsPushUserData.setMallSpecialIsUpdate(getApplicationContext(), updateEntry.getIsUpdate());
			    	PsPushUserData.setMallSpecialUpdateLastTime(getApplicationContext(), updateEntry.getLastTime());
			    	t_intent = new Intent();
			    	t_intent.setAction("com.sylalin.app.intent.action.special.update.notification");
			    	t_intent.putExtra("com.sylalin.app.intent.extra.notification.special.updateinfo", updateEntry);
					sendBroadcast(t_intent);
			    }
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * Runs on the Timer's own thread once a second.
	 */
	private TimerTask task=new TimerTask()
	{ 
        public void run(){
    		String timeStr = PsPushUserData.getMallAlertTime(getApplicationContext());
    		// An empty stored value skips the mall check; a malformed one reaches TelephoneUtil as
    		// null from getAlertTimes.
    		if(!TextUtils.isEmpty(timeStr)){
    			long[] times = getAlertTimes(timeStr);
    			if(TelephoneUtil.isGetNewSpecialMessage(getApplicationContext(), times)){
    				getSpecialUpdateAlert();
    			}
    		}
            // Trace: count starts at 1, ticks 1 to 29 raise it to 30, and tick 30 resets it to 1
            // and pings, so the first ping comes about 30 seconds after start.
            if(count == 30){
	            count = 1;
	            getNotification();
            }else{
            	count++;
            }
    	}
    };   
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	public void onCreate() 
	{
		timer = new Timer();   
        // With zero delay the first tick runs at once, then one every 1000 ms.
        timer.schedule(task, 0, 1*1000);
		super.onCreate();
	}

	public int onStartCommand(Intent intent, int flags, int startId)
	{
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy()
	{
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
	
	private void getSpecialUpdateAlert(){
		// The flag is set before the request is sent, whatever its result.
		PsPushUserData.setGetMallNewSpecial(getApplicationContext(), true);
		MallManager.getSpecialUpdateAlert(getApplicationContext(), PsPushUserData.getMallSpecialUpdateLastTime(getApplicationContext()), new RequestListener() {
			
			@Override
			public void onResult(int isSuccess, Object data) {
				// Failures and null data are dropped with no broadcast.
				if(data != null && isSuccess == 0){
					Message msg = new Message();
					msg.what = SEND_BRODERCAST;
					msg.obj = data;
					mHandler.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * Turns a JSON array of hours into today's epoch seconds at each hour in GMT+8; for example
	 * "[9,21]" gives the seconds for 09:00:00 and 21:00:00 of the current GMT+8 day. Any parse
	 * error returns null rather than a partial array.
	 */
	private long[] getAlertTimes(String str){
		long[] times = null;
		try {
			JSONArray t_array = new JSONArray(str);
			times = new long[t_array.length()];
			for(int i = 0; i < t_array.length(); i++){
				Calendar t_calendar = Calendar.getInstance();
				t_calendar.setTimeInMillis(System.currentTimeMillis());
				// Setting the zone after the time keeps the instant, so the field sets below apply
				// to the GMT+8 calendar day.
				t_calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
				t_calendar.set(Calendar.MINUTE, 0);
				t_calendar.set(Calendar.HOUR_OF_DAY, t_array.getInt(i));
				t_calendar.set(Calendar.SECOND, 0);
				t_calendar.set(Calendar.MILLISECOND, 0);
				times[i] = t_calendar.getTimeInMillis() / 1000;
			}
		} catch (Exception e) {
			times = null;
		}
		return times;
	}
	
	private void getNotification() 
	{
		// The stored refresh value is sent with the ping, and results take the same
		// post-to-handler path as the mall request.
		SnSManager.getSystemPingRequest(this, PsPushUserData.getNotificationRefresh(this),
				new RequestListener() 
				{
					@Override
					public void onResult(int resultCode, Object data) 
					{
						if(resultCode == 0 && data != null){
							Message msg = new Message();
							msg.what = SEND_BRODERCAST;
							msg.obj = data;
							mHandler.sendMessage(msg);
                        }
					}
		});
	}
}
