package utan.android.utanBaby.movie.widgets;

/**
 * Has no fields or methods and holds no state.
 */
public class MovieDragListView {
}
