/*
 * Holds five String header values and a list of Data entries, each wrapping a Content that can
 * hold a Threads.
 */
package utan.android.melleMex.person.model.timeline;

import java.util.ArrayList;

public class TimelineRequestData {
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

	/**
	 * Returns the list itself, or null if it was never set.
	 */
	public ArrayList<Data> getData() {
		return data;
	}

}
