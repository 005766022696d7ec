/*
 * Wraps a ranking response: status and message fields plus the user list. TopUserAdapter also
 * builds one by hand with setData to pass the top three to its header holder.
 */
package utan.android.melleMex.top.model;

import java.util.ArrayList;

public class TopUserRequestData {
	private String status;
	private String msg;
	private String requestMethod;
	private String attachSign;
	private String execTime;
	private ArrayList<Data> data;

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public String getRequestMethod() {
		return requestMethod;
	}

	public String getAttachSign() {
		return attachSign;
	}

	public String getExecTime() {
		return execTime;
	}

	public ArrayList<Data> getData() {
		return data;
	}
	
	public void setData(ArrayList<Data> data) {
		this.data = data;
	}
}
