/*
 * Fetches sleep records on a background thread with httpGet and turns the JSON reply into one flat
 * list of SleepItem rows. The list goes to the caller's callback along with the caller's
 * resultCode. getSleepList and getDelSleepList share the same parsing. The first accepts an
 * integer status of 0. The second reads a boolean status and shows the reply's msg as a toast
 * whether the status is true or false. Each day adds a total row first and then its single sleep
 * rows, so the view can draw a header followed by that day's entries.
 */
package utan.android.melleMex.app.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import utan.android.melleMex.BaseAction;
import utan.android.melleMex.app.vo.SleepItem;
import utan.android.melleMex.common.net.RequestParameters;
import utan.android.melleMex.util.UtanServiceListen;

public class BabySleepService extends BaseAction {
	private static BabySleepService mBabySleepService;

	private BabySleepService() {
	}

	/**
	 * Creates the single instance on the first call and returns that same object on every later
	 * call.
	 */
	public static BabySleepService getInstance() {
		if (mBabySleepService == null) {
			mBabySleepService = new BabySleepService();
		}
		return mBabySleepService;
	}

	/**
	 * Shared by both requests and handed to callbacks as is. It is reset to null on every reply,
	 * so a failed request hands on null.
	 */
	public static List<SleepItem> mSleepItemList=null;
	
	public void getSleepList(final RequestParameters mRequestParameters,final UtanServiceListen callback,final int resultCode)
	{
		// doInBackground runs off the main thread. onPostExecute runs on the UI thread, so the
		// callback can touch views directly.
		AsyncTask<Object, Object, String>	mTask1 = new AsyncTask<Object, Object, String>() {
			@Override
			protected String doInBackground(Object... params) {

				return httpGet(mRequestParameters);
			}

			@Override
			protected void onPostExecute(String data) {

				mSleepItemList=null;
				if (data != null) {
					Log.v("Props.index", data);
					Log.v("Props.index", data);
					try {
						JSONObject jsonData = new JSONObject(data);
						int status = jsonData.getInt("status");
						// Any status other than 0 leaves the list null, so the callback receives
						// null, not an empty list.
						if (status==0) {
							// If data is an empty array, the callback receives an empty list that
							// is not null.
							mSleepItemList=new ArrayList<SleepItem>();
							
							JSONArray datalist=jsonData.getJSONArray("data");
							
							Log.v("list.length()",""+datalist.length());
							
							int listlength=datalist.length();
							SleepItem mSleepItem=null;
							
							for(int i=0;i<listlength;i++)
							{
								// An empty day list skips the inner loop, so that day adds no
								// rows, not even a total row.
								JSONArray list=datalist.getJSONObject(i).getJSONArray("list");
								int list_num=list.length();
								// walk each day's list backwards; its last entry holds the day's total
								for(int j=list_num;j>0;j--)
								{
									// Example: a day list [a, b, T] gives j=3 → T marked as the
									// total, then j=2 → b and j=1 → a. The output order is T, b,
									// a.
									JSONObject sleepItem=list.getJSONObject(j-1); 
									mSleepItem=new SleepItem();
									if(j==list_num)
									{
										mSleepItem.isTotal=true;
										mSleepItem.total=sleepItem.getString("total");
										mSleepItem.date=sleepItem.getString("date");
										// Splits the date on "-" and takes part 1 as the month and
										// part 2 as the day. A date with fewer than three parts
										// throws here; the catch then discards the whole list.
										mSleepItem.month=mSleepItem.date.split("-")[1].toString();
										mSleepItem.day=mSleepItem.date.split("-")[2].toString();
										
										Log.v("mSleepItem.month", mSleepItem.month);
										Log.v("mSleepItem.day", mSleepItem.day);
									}else {
										mSleepItem.isTotal=false;
										mSleepItem.id=sleepItem.getInt("id");
										mSleepItem.sleep_time=sleepItem.getString("sleep_time");
										mSleepItem.wake_time=sleepItem.getString("wake_time");
										mSleepItem.total_time=sleepItem.getString("total_time");
									}
									mSleepItemList.add(mSleepItem);
								}
								
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
						// A missing field or malformed JSON anywhere drops every row already
						// parsed, so the callback receives null.
						mSleepItemList=null;
					}
				}

				if (callback != null) {
					callback.callBack(resultCode, mSleepItemList);
				}
			}
		};

		mTask1.execute();
		
		
		
	}

	
	public void getDelSleepList(final Context mContext,final RequestParameters mRequestParameters,final UtanServiceListen callback,final int resultCode)
	{
		AsyncTask<Object, Object, String>	mTask1 = new AsyncTask<Object, Object, String>() {
			@Override
			protected String doInBackground(Object... params) {
				return httpGet(mRequestParameters);
			}

			@Override
			protected void onPostExecute(String data) {

				mSleepItemList=null;
				if (data != null) {
					try {
						JSONObject jsonData = new JSONObject(data);
						// A missing status field or one that cannot be read as a boolean throws.
						// The catch below then sets the list to null and no toast is shown.
						boolean status = jsonData.getBoolean("status");
						String msg = jsonData.getString("msg");
						
						if (status) {
							// The toast appears before parsing, so it still shows if parsing the
							// data array fails afterwards.
							Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
							
							mSleepItemList=new ArrayList<SleepItem>();
							
							JSONArray datalist=jsonData.getJSONArray("data");
							
							Log.v("list.length()",""+datalist.length());
							
							int listlength=datalist.length();
							SleepItem mSleepItem=null;
							
							for(int i=0;i<listlength;i++)
							{
								JSONArray list=datalist.getJSONObject(i).getJSONArray("list");
								int list_num=list.length();
								// walk each day's list backwards; its last entry holds the day's total
								for(int j=list_num;j>0;j--)
								{
									JSONObject sleepItem=list.getJSONObject(j-1); 
									mSleepItem=new SleepItem();
									if(j==list_num)
									{
										mSleepItem.isTotal=true;
										mSleepItem.total=sleepItem.getString("total");
										mSleepItem.date=sleepItem.getString("date");
										mSleepItem.month=mSleepItem.date.split("-")[1].toString();
										mSleepItem.day=mSleepItem.date.split("-")[2].toString();
										
										Log.v("mSleepItem.month", mSleepItem.month);
										Log.v("mSleepItem.day", mSleepItem.day);
									}else {
										mSleepItem.isTotal=false;
										mSleepItem.id=sleepItem.getInt("id");
										mSleepItem.sleep_time=sleepItem.getString("sleep_time");
										mSleepItem.wake_time=sleepItem.getString("wake_time");
										mSleepItem.total_time=sleepItem.getString("total_time");
									}
									mSleepItemList.add(mSleepItem);
								}
								
							}
						}else {
							Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						mSleepItemList=null;
					}
				}

				if (callback != null) {
					callback.callBack(resultCode, mSleepItemList);
				}
			}
		};

		mTask1.execute();
		
	}
	
	
	

}
