/*
 * Builds a post request for a new thread from an MmbFabu and a bangbang id, sends it with
 * httpPost, and turns a zero-status JSON reply into a CommonReturnData. A null reply, any other
 * status or a JSON parse error yields null, so callers must check for null before reading the
 * result.
 */
package utan.android.melleMex.maBang.service;

import android.content.Context;

import com.sylalin.app.model.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.BaseAction;
import utan.android.melleMex.maBang.vo.MmbFabu;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.vo.CommonReturnData;

/***
 * 发布
 */
public class MmbFabuAction extends BaseAction {

	/***
	 * 发布接口
	 * 
	 * @param mContext
	 * @param mMmbFabu
	 *            数据
	 * @param havePic
	 *            是否传图片
	 * 
	 * @param bangbang_id
	 *            邦ID
	 * @return 发布结果，失败时为null
	 */
	public CommonReturnData getFabuRiji(Context mContext, MmbFabu mMmbFabu, boolean havePic, int bangbang_id) {

		UtanRequestParameters mUtanRequestParameters = new UtanRequestParameters();
		mUtanRequestParameters.put("requestMethod", "thread.subthread");
		mUtanRequestParameters.put("thread[content]", mMmbFabu.content);
		mUtanRequestParameters.put("thread[datatag]", mMmbFabu.datatag);
		mUtanRequestParameters.put("thread[mood]", mMmbFabu.mood);
		mUtanRequestParameters.put("thread[is_private]", mMmbFabu.is_private);
		mUtanRequestParameters.put("bangbang_id", "" + bangbang_id);
		// The picture URL is sent only when havePic is true; otherwise mMmbFabu.picurl is ignored
		// even if set.
		if (havePic) {
			mUtanRequestParameters.put("picurl", mMmbFabu.picurl);
		}
		Logger.i("老版本URL，POST：" + mUtanRequestParameters.getRquestParam());
		String data = httpPost("http://m.api.example/", mUtanRequestParameters);
		if (data != null) {
			try {
				JSONObject allDataJson = new JSONObject(data);
				int status = allDataJson.getInt("status");

				// Only status 0 counts as success; missing data or thread objects are replaced
				// with empty ones so the optInt reads below give 0 instead of throwing.
				if (status == 0) {
					JSONObject datajson = allDataJson.optJSONObject("data");
					if (datajson == null) {
						datajson = new JSONObject();
					}
					JSONObject threadjson = datajson.optJSONObject("thread");
					if (threadjson == null) {
						threadjson = new JSONObject();
					}
					CommonReturnData data1 = new CommonReturnData();
					data1.score = datajson.optInt("score");
					data1.status = status;
					// getString throws JSONException when msg is absent, which lands in the catch
					// block and makes the method return null even though status was 0.
					data1.msg = allDataJson.getString("msg");
					data1.id = threadjson.optInt("id");
					data1.sourceData = data;
					return data1;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;// 获取数据失败
	}

}
