/*
 * Holds a whole reply to a thread request: status, msg, requestMethod, attachSign and execTime as
 * strings, with the payload in data, all read through getters only.
 */
package utan.android.melleMex.maBang.vo.threads;

public class ThreadsRequestData {
	private String status;
	private String msg;
	private String requestMethod;
	private String attachSign;
	private String execTime;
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
