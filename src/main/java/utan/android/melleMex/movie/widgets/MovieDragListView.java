/*
 * Declares an empty class with no fields or methods.
 */
package utan.android.melleMex.movie.widgets;

public class MovieDragListView {
}
