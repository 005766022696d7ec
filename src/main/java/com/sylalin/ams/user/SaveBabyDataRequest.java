/*
 * Builds a POST request that saves a list of baby records in one call, flattening each Baby into
 * indexed babysetting[i][field] parameters sent to user.savebaby on sAmsRequestHostNew. setData
 * must run before getPost, since getPost only returns the body setData stored and is null until
 * then. The nested SaveBabyDataResponse turns the reply's base status into a success flag.
 */
package com.sylalin.ams.user;

import android.content.Context;
import android.text.TextUtils;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.Baby;
import com.sylalin.app.data.ListEntry;

public class SaveBabyDataRequest extends DefaultAmsRequest {

	public SaveBabyDataRequest(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public String getRequestMethod() {
		return "user.savebaby";
	}

	@Override
	public String getUrl() {
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(AmsSession.sAmsRequestHostNew);
		sbUrl.append(AmsSession.sAmsRequestMethod);
		sbUrl.append(getRequestMethod());
		return sbUrl.toString();
	}

	private ListEntry mBabyListEntry;
	private Context mContext;

	/**
	 * Fields per entry i: user_id, id and status always; picid only when it is non-empty; deleted
	 * only when it equals 1. Status "2" then adds pregnancy, status "3" adds birthday, realname
	 * and sex, and any other status adds nothing more. An empty list leaves the buffer empty, and
	 * substring(1) on an empty string throws, so the list must hold at least one entry.
	 */
	public void setData(ListEntry babies) {
		mBabyListEntry = babies;
		StringBuffer sbParam = new StringBuffer();
		for (int i = 0; i < mBabyListEntry.getEntries().size(); i++) {
			// The cast expects every entry to be a Baby; any other type throws ClassCastException
			// here.
			Baby baby = (Baby) mBabyListEntry.getEntries().get(i);
			sbParam.append(AmsSession.appendRequestParam("babysetting[" + i
					+ "][user_id]", baby.getUserId()));
			sbParam.append(AmsSession.appendRequestParam("babysetting[" + i
					+ "][id]", baby.getId()));
			sbParam.append(AmsSession.appendRequestParam("babysetting[" + i
					+ "][status]", baby.getStatus()));
			if (!TextUtils.isEmpty(baby.getPicId())) {
				sbParam.append(AmsSession.appendRequestParam("babysetting[" + i
						+ "][picid]", baby.getPicId()));
			}
			if (baby.getDeleted() == 1) {
				sbParam.append(AmsSession.appendRequestParam("babysetting["
						+ i + "][deleted]", baby.getDeleted()));
			}
			if (baby.getStatus().equals("2")) {
				sbParam.append(AmsSession.appendRequestParam("babysetting["
						+ i + "][pregnancy]", baby.getPregnancy()));
			} else if (baby.getStatus().equals("3")) {
				sbParam.append(AmsSession.appendRequestParam("babysetting["
						+ i + "][birthday]", baby.getBirthday()));
				sbParam.append(AmsSession.appendRequestParam("babysetting["
						+ i + "][realname]", baby.getRealName()));
				sbParam.append(AmsSession.appendRequestParam("babysetting["
						+ i + "][sex]", baby.getSex()));
			}
		}

		// drop the leading separator
		url = sbParam.toString().substring(1);
	}

	@Override
	public String getPost() {
		return url;
	}

	private String url;

	@Override
	public int getHttpMode() {
		return 1;
	}

	@Override
	public String getPriority() {
		return "high";
	}

	public static final class SaveBabyDataResponse extends GetBaseResponse {

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		@Override
		public void parseFrom(AmsResult amsResult) {
			super.parseFrom(amsResult);
			// Only status 0 keeps mIsSuccess true. The flag starts true, so getIsSuccess reports
			// success if read before parseFrom runs.
			if (getBaseContents().getStatus() == 0) {

			} else {
				mIsSuccess = false;
			}
		}

		private boolean mIsSuccess = true;

	}

}
