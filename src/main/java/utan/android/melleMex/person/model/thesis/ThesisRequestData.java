/*
 * Holds five String header values and a single Data object whose getter gives the Skills list.
 */
package utan.android.melleMex.person.model.thesis;

public class ThesisRequestData {

	private String status;
	private String msg;
	private String requestMethod;
	private String attachSign;
	private String execTime;

	/**
	 * A single object, unlike the lists held by the answer and timeline records.
	 */
	private Data data;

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

	public Data getData() {
		return data;
	}

}
