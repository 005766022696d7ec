/*
 * Holds one movie item's ids, title, frame list, image URLs and add time as plain get/set pairs.
 * movieParser fills only the id, thread id, user id, title and small URL, so the other fields keep
 * their defaults of 0 or null.
 */
package utan.android.melleMex.movie.entity;

import java.util.ArrayList;

public class movieEntity  {
	    private int _id;
		private int _thread_id;
		private int _skill_id;
		private int _user_id;
		private int _music_id;
		private String _title;
		private ArrayList<frameEntity> _frames;
		private String _small_url;
		private String _big_url;
		private int _add_time;	
		public int get_id() {
			return _id;
		}
		public void set_id(int _id) {
			this._id = _id;
		}	
		public int get_thread_id() {
			return _thread_id;
		}
		public void set_thread_id(int _thread_id) {
			this._thread_id = _thread_id;
		}
		public int get_skill_id() {
			return _skill_id;
		}
		public void set_skill_id(int _skill_id) {
			this._skill_id = _skill_id;
		}
		public int get_user_id() {
			return _user_id;
		}
		public void set_user_id(int _user_id) {
			this._user_id = _user_id;
		}
		public int get_music_id() {
			return _music_id;
		}
		public void set_music_id(int _music_id) {
			this._music_id = _music_id;
		}
		public String get_title() {
			return _title;
		}
		public void set_title(String _title) {
			this._title = _title;
		}
		/**
		 * Returns the stored list itself, so changes the caller makes to it show up in this
		 * entity.
		 */
		public ArrayList<frameEntity> get_frames() {
			return _frames;
		}
		/**
		 * Stores the given reference; later changes to that list are visible here.
		 */
		public void set_frames(ArrayList<frameEntity> _frames) {
			this._frames = _frames;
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
		public int get_add_time() {
			return _add_time;
		}
		public void set_add_time(int _add_time) {
			this._add_time = _add_time;
		}
}
