/*
 * One expert consultation item with a picture, a link, a start time, a title and a description,
 * all kept as strings. The constructor sets the entry's view name to the name of the
 * ConsultationItem widget class, which ties every new instance to that widget. The other members
 * only store values.
 */
package com.sylalin.app.data.expert;

import com.sylalin.app.data.Entry;
import com.sylalin.app.widget.expert.ConsultationItem;

public class ExpertConsultation extends Entry {

	private static final long serialVersionUID = 4834746003954857191L;

	private String mPic;
	private String mUrl;
	/**
	 * Kept as text as received, and never parsed into a date or time here.
	 */
	private String mStartTime;
	private String mTitle;
	private String mDesc;

	public ExpertConsultation() {
		super();
		// Setting the view name in the constructor means callers need not set it. A later
		// setViewName call on the instance replaces it.
		setViewName(ConsultationItem.class.getName());
	}

	public String getPic() {
		return mPic;
	}

	public void setPic(String mPic) {
		this.mPic = mPic;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public String getStartTime() {
		return mStartTime;
	}

	public void setStartTime(String mStartTime) {
		this.mStartTime = mStartTime;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getDesc() {
		return mDesc;
	}

	public void setDesc(String mDesc) {
		this.mDesc = mDesc;
	}

}
