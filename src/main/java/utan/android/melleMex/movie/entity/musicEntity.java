package utan.android.melleMex.movie.entity;

/**
 * One bundled music track: id, title and the raw resource file name.
 */
public class musicEntity {
	private int _id;
	private String _title;
	private String _file;

	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String get_title() {
		return _title;
	}
	public void set_title(String _title) {
		this._title = _title;
	}
	public String get_file() {
		return _file;
	}
	public void set_file(String _file) {
		this._file = _file;
	}
}
