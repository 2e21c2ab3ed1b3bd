/*
 * Text view that sizes one compound drawable from two dimension attributes. The constructors chain
 * to the three-argument one, which reads both sizes, picks the last non-null drawable in left,
 * top, right, bottom order, and sets its bounds only when both sizes are given.
 */
package com.sellatec.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sellatec.train.R;

public class DrawableTextView extends TextView {

	public DrawableTextView(Context context) {
		this(context, null);
	}

	public DrawableTextView(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}
	
	public DrawableTextView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		
		TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.DrawableTextView);
		// Styleable index 1 is taken as the width and index 0 as the height; -1 means the
		// attribute was not set.
		int drawableWidth = typedArray.getDimensionPixelSize(1, -1);
		int drawableHeight = typedArray.getDimensionPixelSize(0, -1);
		
		// the last non-null compound drawable gets the configured size
		Drawable[] drawables = getCompoundDrawables();
		Drawable drawable = null;
		for(Drawable d : drawables){
			if(d != null)
				drawable = d;
		}
		
		if(drawable != null && drawableWidth != -1 && drawableHeight != -1)
			drawable.setBounds(0, 0,drawableWidth,drawableHeight);
		
		// Reapplying the same four drawables lets the text view pick up the bounds just changed.
		setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
		
		typedArray.recycle();
	}
	
	

}
