/*
 * Adds one helper that gives a drawable bounds from its intrinsic size, because
 * setCompoundDrawables draws a drawable only with bounds already set.
 */
package com.sellatec.train.newview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose compound drawables are sized in code before setCompoundDrawables.
 */
public class TextViewPlus extends TextView {

	public TextViewPlus(Context context) {
		super(context);
	}

	public TextViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets the drawable's bounds to its intrinsic size times scale (the text size for a drawable
	 * without one). The flag is accepted for the callers, which always pass false.
	 */
	public void scaleImageByXY(Drawable drawable, int scale, boolean flag) {
		if (drawable == null) return;
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// Drawables with no intrinsic size, such as plain colours, report -1. The text size is
		// used instead, so a 14.0f px text size gives 14.
		if (w <= 0) w = (int) getTextSize();
		if (h <= 0) h = (int) getTextSize();
		// Example: a 24×24 icon with scale 2 gets bounds 0,0,48,48.
		drawable.setBounds(0, 0, w * scale, h * scale);
	}
}
