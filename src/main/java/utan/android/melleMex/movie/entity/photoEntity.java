/*
 * Carries one photo's ids, baby dates and month, image URLs, title, times and a selection flag. It
 * implements Serializable so instances can be written to object streams.
 */
package utan.android.melleMex.movie.entity;

import java.io.Serializable;

public class photoEntity  implements Serializable  {
	
	/**
	 * Fixed version id: serialized instances stay readable across builds while this value and
	 * compatible fields stay unchanged.
	 */
	private static final long serialVersionUID = 893592190902781326L;
    private int _id;
	private int _user_id;
	/**
	 * Both baby dates are longs and the photo parser reads them with getLong, while the add time
	 * and photo time are ints.
	 */
	private long _baby_date_1;
	private long _baby_date_2;
	private int _baby_month ;
	private String _small_url;
	private String _big_url;
	private String _pic_title;
	private int _add_time;
	private int _photo_time;
	/**
	 * Defaults to false; the photo parser sets it to true when the small URL matches an entry in
	 * Constants.sel_photo.
	 */
	private boolean _select;
	
	
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public int get_user_id() {
		return _user_id;
	}
	public void set_user_id(int _user_id) {
		this._user_id = _user_id;
	}
	public long get_baby_date_1() {
		return _baby_date_1;
	}
	public void set_baby_date_1(long _baby_date_1) {
		this._baby_date_1 = _baby_date_1;
	}
	public long get_baby_date_2() {
		return _baby_date_2;
	}
	public void set_baby_date_2(long _baby_date_2) {
		this._baby_date_2 = _baby_date_2;
	}
	public int get_baby_month() {
		return _baby_month;
	}
	public void set_baby_month(int _baby_month) {
		this._baby_month = _baby_month;
	}
	public String get_small_url() {
		return _small_url;
	}
	public void set_small_url(String _small_url) {
		this._small_url = _small_url;
	}
	public String get_big_url() {
		return _big_url;
	}
	public void set_big_url(String _big_url) {
		this._big_url = _big_url;
	}
	public String get_pic_title() {
		return _pic_title;
	}
	public void set_pic_title(String _pic_title) {
		this._pic_title = _pic_title;
	}
	public int get_add_time() {
		return _add_time;
	}
	public void set_add_time(int _add_time) {
		this._add_time = _add_time;
	}
	public int get_photo_time() {
		return _photo_time;
	}
	public void set_photo_time(int _photo_time) {
		this._photo_time = _photo_time;
	}
	public boolean is_select() {
		return _select;
	}
	public void set_select(boolean _select) {
		this._select = _select;
	}
	


	
}
