/*
 * Holds a top-level record of five String header values and a list of Data entries, read through
 * getters only.
 */
package utan.android.melleMex.person.model.answer;

import java.util.ArrayList;

public class AnswerRequestData {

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
	 * Returns the stored list itself, not a copy, so a caller's edits change this object.
	 */
	public ArrayList<Data> getData() {
		return data;
	}

}
