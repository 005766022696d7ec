/*
 * Wraps a private preferences file behind one lazily created instance. It stores the user's order
 * of Bang nav items as comma-joined names and of expert small sorts as comma-joined ids per big
 * sort. Each get method restores that order by setting entry indexes and sorting the list in
 * place. It also appends trace strings under one key and, once the text reaches the length limit,
 * sends it as a TraceRequest through AmsSession and clears it.
 */
package com.sylalin.app.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sylalin.ams.AmsRequest;
import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.TraceRequest;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.data.ComparatorEntry;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.bang.BangNavData;
import com.sylalin.app.data.expert.ExpertSmallSorts;
import com.sylalin.app.data.recommend.RecommendEntry;
import com.sylalin.app.model.Logger;
import com.sylalin.app.utils.RecClickLog;
import com.sylalin.app.utils.Utility;

import java.util.Collections;

public class SharedPreference {

	public static final String PUSH_CLICK = "PUSH_CLICK";

	private static final String KEY_BANG_NAV_DATA = "com.sylalin.app.intent.extra.bangnavdata";
	private static final String KEY_EXPERT_SMALL_SORTS = "com.sylalin.app.intent.extra.Expert.SmallSorts";
	public static final int TRACE_ON_START = 1;
	public static final int TRACE_ON_HOME = 2;
	public static final int TRACE_ON_CLICK = 3;
	public static final int TRACE_ON_URL = 4;

	private Context mContext;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEdit;

	private static final String KEY_TRACE = "trace";
	/**
	 * Character count of the stored trace text at which recordTrace triggers a send.
	 */
	private static final int KEY_TRACE_LENGTH = 1000;

	private static SharedPreference mSharedPreference;

	/**
	 * The field keeps the application context for trace requests, while the preferences are opened
	 * with the context passed in.
	 */
	private SharedPreference(Context context) {
		mContext = SylalinApplication.getApplication();
		initSetting(context);

	}

	public static SharedPreference getInstance(Context context) {
		if (mSharedPreference == null) {
			// Only the first caller's context is used; later calls return the cached instance.
			mSharedPreference = new SharedPreference(context);
		}
		return mSharedPreference;
	}

	public static void recommendLog(final RecommendEntry data) {
		if (data != null) {
			// A new thread is started per call, and any exception from the log call is dropped.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						RecClickLog.recLog(
								data.getRecommendThreadIdId(),
								data.getRecommendId(), data.getRecommendType(),
								data.getRecommendMark());
					} catch (Exception e) {
					}
				}
			}).start();
		}
	}

	private void initSetting(Context context) {
		mSharedPreferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
		// One editor is reused for every write in this class, and each setter commits
		// synchronously.
		mEdit = mSharedPreferences.edit();
	}

	public void setBangNavDatas(ListEntry datas) {
		String key = KEY_BANG_NAV_DATA;
		StringBuffer content = new StringBuffer();
		// Names are joined in list order: entries named A, B, C are stored as "A,B,C".
		for (int i = 0; i < datas.getEntries().size(); i++) {
			BangNavData data = (BangNavData) datas.getEntries().get(i);
			content.append(data.getName());
			if (i < datas.getEntries().size() - 1) {
				content.append(",");
			}
		}
		mEdit.putString(key, content.toString());
		mEdit.commit();
	}

	public void getBangNavDatas(ListEntry datas) {
		String key = KEY_BANG_NAV_DATA;
		String sId = mSharedPreferences.getString(key, "");

		if (!TextUtils.isEmpty(sId)) {
			Logger.i("getExpertSmallSorts:" + sId);
			String[] ids = sId.split(",");
			Logger.i("ids.length:" + ids.length);
			// The saved order is applied only when the counts match; otherwise the list is
			// returned untouched. With stored "B,A,C" and entries A, B, C, A gets index 1, B index
			// 0 and C index 2.
			if (ids.length == datas.getEntries().size()) {
				for (int i = 0; i < ids.length; i++) {
					for (int j = 0; j < datas.getEntries().size(); j++) {
						if (ids[i].equals(((BangNavData) datas.getEntries()
								.get(j)).getName())) {
							datas.getEntries().get(j).setIndex(i);
						}
					}
				}
			} else {
				return;
			}
			Collections.sort(datas.getEntries(), new ComparatorEntry());
		}
	}

	public void setExpertSmallSorts(ExpertSmallSorts expertSmallSorts) {
		// Suffixing the big sort id gives each big sort its own saved order.
		String key = KEY_EXPERT_SMALL_SORTS
				+ expertSmallSorts.getExpertBigsort().getId();
		StringBuffer content = new StringBuffer();
		for (int i = 0; i < expertSmallSorts.getEntries().size(); i++) {
			ExpertSmallSorts.ExpertSmallSort data = (ExpertSmallSorts.ExpertSmallSort) expertSmallSorts
					.getEntries().get(i);
			content.append(data.getId());
			if (i < expertSmallSorts.getEntries().size() - 1) {
				content.append(",");
			}
		}
		mEdit.putString(key, content.toString());
		mEdit.commit();
	}

	public void getExpertSmallSorts(ExpertSmallSorts expertSmallSorts) {
		String key = KEY_EXPERT_SMALL_SORTS
				+ expertSmallSorts.getExpertBigsort().getId();

		String sId = mSharedPreferences.getString(key, "");

		if (!TextUtils.isEmpty(sId)) {
			Logger.i("getExpertSmallSorts:" + sId);
			String[] ids = sId.split(",");

			if (ids.length == expertSmallSorts.getEntries().size()) {
				for (int i = 0; i < ids.length; i++) {
					for (int j = 0; j < expertSmallSorts.getEntries().size(); j++) {
						// Integer.parseInt throws NumberFormatException on stored text that is not
						// a number, and nothing here catches it.
						if (Integer
								.parseInt(ids[i]) == ((ExpertSmallSorts.ExpertSmallSort) expertSmallSorts
								.getEntries().get(j)).getId()) {
							expertSmallSorts.getEntries().get(j).setIndex(i);
						}
					}
				}
			} else {
				return;
			}
			// Logs every entry's index before and after the sort.
			printIndex(expertSmallSorts);
			Collections.sort(expertSmallSorts.getEntries(),
					new ComparatorEntry());
			printIndex(expertSmallSorts);
		}
	}

	public void printIndex(ExpertSmallSorts sorts) {
		for (Entry entry : sorts.getEntries()) {
			ExpertSmallSorts.ExpertSmallSort data = (ExpertSmallSorts.ExpertSmallSort) entry;
			Logger.i(data.getTitle() + " id:" + data.getId() + " index:"
					+ data.getIndex());
		}
	}

	/**
	 * 从这个地方添加数据
	 * 
	 * @param traceType
	 * @param name
	 * @param viewType
	 */
	public void recordTrace(Integer traceType, String name, String viewType) {
		String sRecordTrace = Utility.TraceFormat(traceType, name,viewType);

		String sTrace = mSharedPreferences.getString(KEY_TRACE, "");

		StringBuffer sb = new StringBuffer(sTrace);
		sb.append(sRecordTrace);
		mEdit.putString(KEY_TRACE, sb.toString());
		mEdit.commit();

		// The check runs after the commit, so the entry that crosses the limit is stored and then
		// sent with the rest: 980 characters plus a 30-character entry gives 1010, which triggers
		// a send.
		if (sb.toString().length() >= KEY_TRACE_LENGTH) {
			recordTraceRequest(mContext);
		}
	}
	
	/**
	 * @param traceType
	 * @param name
	 */
	public void recordTrace(Integer traceType, String name) {
		// Records the trace with a null view type.
		recordTrace(traceType, name, null);
	}

	/**
	 * 发送记录
	 */

	public void recordTraceRequest(Context mContext) {
		// The parameter shadows the mContext field; recordTrace passes the application context.
		TraceRequest request = new TraceRequest(mContext);

		String sJson = mSharedPreferences.getString(KEY_TRACE, "");
		request.setData(sJson);

		// The stored text is cleared before the request runs, so traces recorded while it is being
		// sent start a new buffer.
		mEdit.putString(KEY_TRACE, "");
		mEdit.commit();

		AmsSession.execute(mContext, request,
				new AmsSession.AmsCallback() {

					@Override
					public void onResult(AmsRequest request, int mark,
							AmsResult amsResult) {
					}
				});
	}

}
