/*
 * Groups photo entries under a title and a year and month; the list starts empty and has no
 * setter.
 */
package utan.android.melleMex.movie.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of one month (year, month) with the group title.
 */
public class photosEntity {
	private List<photoEntity> _photos = new ArrayList<photoEntity>();
	private String _title;
	private int _year;
	private int _month;

	/**
	 * Hands out the live list, not a copy, so callers add and remove photos through it.
	 */
	public List<photoEntity> get_photos() {
		return _photos;
	}
	public String get_title() {
		return _title;
	}
	public void set_title(String _title) {
		this._title = _title;
	}
	public int get_year() {
		return _year;
	}
	public void set_year(int _year) {
		this._year = _year;
	}
	public int get_month() {
		return _month;
	}
	public void set_month(int _month) {
		this._month = _month;
	}
}
