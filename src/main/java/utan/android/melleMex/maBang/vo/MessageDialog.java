/*
 * Holds one private message as an Entry, filled through setters; entryCompare hands the message's
 * numeric time to whatever orders Entry objects.
 */
package utan.android.melleMex.maBang.vo;

import com.sylalin.app.data.Entry;

/**
 * One private message of a dialog with another user. Type is "self" for the user's own
 * messages and "other" for the other side's.
 */
public class MessageDialog extends Entry {

	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * msgId and flag have setters but no getters here, so this class only stores them.
	 */
	private int msgId;
	private String showUserId;
	private int flag;
	private String userName;
	private String userAvatar;
	private String content;
	private String contentPic;
	/**
	 * created is kept as the text given and is never derived from createTime, nor createTime from
	 * it.
	 */
	private String created;
	/**
	 * Only setCreateTime writes this field and only entryCompare reads it.
	 */
	private long createTime;
	private String type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public String getShowUserId() {
		return showUserId;
	}

	public void setShowUserId(String showUserId) {
		this.showUserId = showUserId;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContentPic() {
		return contentPic;
	}

	public void setContentPic(String contentPic) {
		this.contentPic = contentPic;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Messages sort by their time.
	 */
	@Override
	public long entryCompare() {
		// A message whose setCreateTime was never called returns 0 here.
		return createTime;
	}
}
