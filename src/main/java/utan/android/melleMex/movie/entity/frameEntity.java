package utan.android.melleMex.movie.entity;

import java.util.ArrayList;

/**
 * One frame of a movie: a title and its 1-3 image urls.
 */
public class frameEntity {
	private String _title;
	private ArrayList<String> _images;

	public String get_title() {
		return _title;
	}
	public void set_title(String _title) {
		this._title = _title;
	}
	public ArrayList<String> get_images() {
		return _images;
	}
	public void set_images(ArrayList<String> _images) {
		this._images = _images;
	}
}
