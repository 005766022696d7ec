/*
 * Holds a single small image URL string behind a getter and setter.
 */
package utan.android.melleMex.movie.entity;

public class picsEntity {
	private String small_url;

	public String getSmall_url() {
		return small_url;
	}

	public void setSmall_url(String small_url) {
		this.small_url = small_url;
	}
	

}
