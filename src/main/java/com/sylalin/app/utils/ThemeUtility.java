/*
 * Resolves a theme attribute against the activity held by the application singleton and returns it
 * as a color, a drawable or a resource id. Each method wraps the attribute in a one-element array,
 * calls obtainStyledAttributes, reads index 0 and then recycles the array.
 */
package com.sylalin.app.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.sylalin.app.SylalinApplication;

public class ThemeUtility
{
	/**
	 * Returned by getColor when the attribute has no value in the current theme.
	 */
	private static final int DEFULT_COLOR = 0x1AE;
	
	private static final int DEFULT_RESOURCES = 0x1AE;
	
	private static final int INDEX = 0;

	public static int getColor(int colorResourceId)
	{
		int[] colorId = new int[] {colorResourceId};
		Context context = SylalinApplication.getInstance().getActivity();
		TypedArray array = context.obtainStyledAttributes(colorId);
		int color = array.getColor(INDEX, DEFULT_COLOR);
		// Recycle comes after the read because a recycled TypedArray must not be used again.
		array.recycle();
		return color;
	}

	public static Drawable getDrawable(int drawableResourceId)
	{
		int[] drawableId = new int[] {drawableResourceId};
		Context context = SylalinApplication.getInstance().getActivity();
		TypedArray array = context.obtainStyledAttributes(drawableId);
		// TypedArray.getDrawable returns null when the attribute is not set, so callers may get
		// null.
		Drawable drawable = array.getDrawable(INDEX);
		array.recycle();
		return drawable;
	}

	public static int getResourceId(int drawableResourceId)
	{
		int[] drawableId = new int[] {drawableResourceId};
		Context context = SylalinApplication.getInstance().getActivity();
		TypedArray array = context.obtainStyledAttributes(drawableId);
		int resourceId = array.getResourceId(INDEX, DEFULT_RESOURCES);
		array.recycle();
		return resourceId;
	}
	 
}
