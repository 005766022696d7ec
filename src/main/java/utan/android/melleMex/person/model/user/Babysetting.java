/*
 * Holds one record as fourteen String fields. The class has only getters and no constructor or
 * setters, so it assigns none of the fields itself.
 */
package utan.android.melleMex.person.model.user;

public class Babysetting {
	private String id,device_id,device_mac,user_id,status,op_status,pregnancy,birthday,realname,sex,avatar,create_time,update_time,title;

	public String getId() {
		return id;
	}

	public String getDevice_id() {
		return device_id;
	}

	public String getDevice_mac() {
		return device_mac;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getStatus() {
		return status;
	}

	public String getOp_status() {
		return op_status;
	}

	public String getPregnancy() {
		return pregnancy;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getRealname() {
		return realname;
	}

	public String getSex() {
		return sex;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public String getTitle() {
		return title;
	}
	
	
}
