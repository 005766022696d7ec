package com.sylalin.app.widget;

/**
 * A list item that can play an animation for the entry it shows.
 */
public interface CustomAnimation<T> {

	void onAnimationPlay(T entry);
}
