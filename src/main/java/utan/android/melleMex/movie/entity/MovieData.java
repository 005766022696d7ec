/*
 * Declares a class with one private content string and no accessors.
 */
package utan.android.melleMex.movie.entity;

public class MovieData {
	private String mContent;

}
