package utan.android.melleMex;

/**
 * One message of the old chat screen, with the row layout it is shown in.
 */
public class ChatMsgEntity {

	private String name;
	private String date;
	private String text;
	private String avatar;
	private int layoutId;

	public ChatMsgEntity(String name, String date, String text, String avatar, int layoutId) {
		this.name = name;
		this.date = date;
		this.text = text;
		this.avatar = avatar;
		this.layoutId = layoutId;
	}

	public String getName() {
		return name;
	}

	public String getDate() {
		return date;
	}

	public String getText() {
		return text;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getLayoutId() {
		return layoutId;
	}
}
