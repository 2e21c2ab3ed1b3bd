/*
 * CircleImageView under another name for the menu's head photo, using the same circle drawing and
 * resource tracking with no changes.
 */
package com.sellatec.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The menu's round head photo; getImageResourceId gives back the id last set.
 */
public class HeadImageView extends CircleImageView {

	public HeadImageView(Context context) {
		super(context);
	}

	public HeadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
