package com.sylalin.app.model;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

/**
 * View animations shared by the widgets.
 */
public class SylalinAnimation {

	private static final int SLIDE_DURATION = 300;

	public static void startAnimation(View view, Context context, int animRes) {
		view.startAnimation(AnimationUtils.loadAnimation(context, animRes));
	}

	/**
	 * Slides fromView in from the place of toView to its own place (a grid cell that was moved).
	 * The places are read once fromView is laid out.
	 */
	public static void slideview(final View fromView, final View toView) {
		fromView.post(new Runnable() {
			@Override
			public void run() {
				int[] from = new int[2];
				int[] to = new int[2];
				fromView.getLocationOnScreen(from);
				toView.getLocationOnScreen(to);
				TranslateAnimation slide = new TranslateAnimation(to[0] - from[0], 0, to[1] - from[1], 0);
				slide.setDuration(SLIDE_DURATION);
				fromView.startAnimation(slide);
			}
		});
	}
}
