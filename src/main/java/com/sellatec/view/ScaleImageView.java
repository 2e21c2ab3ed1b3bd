/*
 * Lets the user pinch-zoom the shown image from its fitted size up to MAX_SCALE times that. The
 * first pinch copies the matrix that the current scale type produced, switches to MATRIX mode, and
 * from then on scales a working copy around the gesture's focus point. setImageDrawable puts the
 * remembered scale type back, so a new image is fitted again. Every touch event goes to the
 * ScaleGestureDetector.
 */
package com.sellatec.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms its image by pinching, between its first fitted size and four times that.
 */
public class ScaleImageView extends ImageView {

	private static final float MAX_SCALE = 4f;
	/**
	 * Working matrix: each scale step changes it and applies it to the view.
	 */
	private final Matrix mMatrix = new Matrix();
	/**
	 * Fitted matrix captured at the first pinch; a zoom of exactly 1 returns to it.
	 */
	private final Matrix mBaseMatrix = new Matrix();
	/**
	 * Scale type in use before MATRIX mode; null while not zoomed or after setImageDrawable has
	 * restored it.
	 */
	private ScaleType mFitType;
	/**
	 * Zoom relative to mBaseMatrix, always kept within 1 to MAX_SCALE by onScale.
	 */
	private float mScale = 1f;
	private ScaleGestureDetector mDetector;

	public ScaleImageView(Context context) {
		super(context);
		init(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScaleBegin(ScaleGestureDetector detector) {
						// Returning false with no drawable makes the detector ignore this gesture.
						if (getDrawable() == null) return false;
						// Only the first pinch captures the fitted state; later pinches are
						// already in MATRIX mode and continue from the current zoom.
						if (getScaleType() != ScaleType.MATRIX) {
							// 从当前显示的位置开始缩放
							mFitType = getScaleType();
							mBaseMatrix.set(getImageMatrix());
							mMatrix.set(mBaseMatrix);
							mScale = 1f;
							setScaleType(ScaleType.MATRIX);
						}
						return true;
					}

					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						// The factor is clamped against the running zoom, e.g. mScale 3.5 and
						// factor 1.5 give 5.25, clamped to 4, so factor becomes 4 / 3.5 ≈ 1.143
						// and the matrix lands exactly on 4.
						float scale = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
						factor = scale / mScale;
						mScale = scale;
						// Copying the base instead of scaling keeps the fully zoomed-out image
						// exactly fitted, with no drift from repeated postScale rounding.
						if (scale == 1f) {
							mMatrix.set(mBaseMatrix);
						} else {
							mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						}
						setImageMatrix(mMatrix);
						return true;
					}
				});
	}

	/**
	 * A new image is shown fitted again.
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		// The fit type is restored before super so the new drawable is laid out by it rather than
		// by the zoomed matrix.
		if (mFitType != null) {
			setScaleType(mFitType);
			mFitType = null;
		}
		super.setImageDrawable(drawable);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mDetector.onTouchEvent(event);
		// Always returning true keeps the view receiving the rest of each gesture.
		return true;
	}
}
