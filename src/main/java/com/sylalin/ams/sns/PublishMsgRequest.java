/*
 * Assembles the form parameters for a new thread under the method name Bang.newthread and marks
 * the request as mode 1. setData is where all data enters: it joins the fields into one string and
 * keeps it in url.
 */
package com.sylalin.ams.sns;

import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.app.utils.Utility;

import java.util.ArrayList;

public class PublishMsgRequest extends DefaultAmsRequest {

	private String url;

	public PublishMsgRequest() {

	}

	public void setData(String type, String content, String user_id,
			String is_private, String datatag, String share, String productid,
			String treasureid, String bangbang_id, ArrayList<String> filearr,
			String orig_content, String expert_uid) {

		// The six thread[...] fields are appended whatever their values. productid, treasureid,
		// expert_uid, bangbang_id and thread[orig_content] are added only when Utility.isEmpty
		// reports them non-empty.
		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.appendRequestParam("thread[type]", type));
		sb.append(AmsSession.appendRequestParam("thread[content]", content));
		sb.append(AmsSession.appendRequestParam("thread[user_id]", user_id));
		sb.append(AmsSession
				.appendRequestParam("thread[is_private]", is_private));
		sb.append(AmsSession.appendRequestParam("thread[datatag]", datatag));
		sb.append(AmsSession.appendRequestParam("thread[share]", share));
		if (!Utility.isEmpty(productid))
			sb.append(AmsSession.appendRequestParam("productid", productid));
		if (!Utility.isEmpty(treasureid))
			sb.append(AmsSession.appendRequestParam("treasureid", treasureid));
		if (!Utility.isEmpty(expert_uid))
			sb.append(AmsSession.appendRequestParam("expert_uid", expert_uid));
		if (!Utility.isEmpty(bangbang_id))
			sb.append(AmsSession.appendRequestParam("bangbang_id", bangbang_id));

		if (!Utility.isEmpty(orig_content))
			sb.append(AmsSession.appendRequestParam("thread[orig_content]",
					orig_content));
		// The first character, which sits before the first name, is cut off. Because thread[type]
		// is always appended first, the stored string always begins with that field.
		url = sb.toString().substring(1);
	}

	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public String getPost() {
		return null;
	}

	@Override
	public int getHttpMode() {
		return 1;
	}

	@Override
	public String getPriority() {
		return null;
	}

	@Override
	public String getRequestMethod() {
		return "Bang.newthread";
	}
}
