// Stand-in for the SlidingMenu library's SlidingMenu (not served here): a FrameLayout with the menu behind the content; opening slides the content aside by the width less the behind offset.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenListener {
		void onOpen();
	}

	private final FrameLayout menuFrame;
	private final FrameLayout contentFrame;
	private final int touchSlop;
	private final int marginTouchSize;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int touchModeBehind = TOUCHMODE_MARGIN;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadow;
	private float fadeDegree;
	private boolean menuShowing;
	private OnOpenListener openListener;
	private float downX, downY;
	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		menuFrame = new FrameLayout(context);
		contentFrame = new FrameLayout(context);
		addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		menuFrame.setVisibility(INVISIBLE);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		marginTouchSize = (int) (48 * getResources().getDisplayMetrics().density);
		setWillNotDraw(false);
	}

	public void setMenu(View view) {
		menuFrame.removeAllViews();
		menuFrame.addView(view);
	}

	public void setContent(View view) {
		contentFrame.removeAllViews();
		contentFrame.addView(view);
	}

	/**
	 * Any value other than RIGHT acts as LEFT and none is rejected, unlike the library, which also
	 * takes LEFT_RIGHT and throws IllegalStateException for other values.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		updateMenuFrame();
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setTouchModeBehind(int mode) {
		touchModeBehind = mode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId, getContext().getTheme());
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		updateMenuFrame();
	}

	/**
	 * Used only as the menu's starting alpha (1 - degree) when showMenu fades it in over 250 ms,
	 * unlike the library, which darkens the menu in proportion to how far it is still closed while
	 * it slides.
	 */
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	/** There is no secondary (right-hand) menu in this stand-in. */
	public boolean isSecondaryMenuShowing() {
		return false;
	}

	public void toggle() {
		if (menuShowing) showContent();
		else showMenu();
	}

	public void showMenu() {
		if (menuShowing) return;
		menuShowing = true;
		menuFrame.setVisibility(VISIBLE);
		menuFrame.setAlpha(1 - fadeDegree);
		menuFrame.animate().alpha(1).setDuration(250);
		slideContent();
		if (openListener != null) openListener.onOpen();
	}

	public void showContent() {
		if (!menuShowing) return;
		menuShowing = false;
		slideContent();
	}

	private int openDistance() {
		int d = Math.max(getWidth() - behindOffset, 0);
		return mode == RIGHT ? -d : d;
	}

	private void slideContent() {
		contentFrame.animate().cancel();
		contentFrame.animate().translationX(menuShowing ? openDistance() : 0).setDuration(250)
				.setUpdateListener(a -> invalidate()).withEndAction(() -> {
					if (!menuShowing) menuFrame.setVisibility(INVISIBLE);
					invalidate();
				});
	}

	private void updateMenuFrame() {
		LayoutParams lp = (LayoutParams) menuFrame.getLayoutParams();
		lp.gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		lp.leftMargin = mode == RIGHT ? behindOffset : 0;
		lp.rightMargin = mode == RIGHT ? 0 : behindOffset;
		menuFrame.setLayoutParams(lp);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		contentFrame.animate().cancel();
		contentFrame.setTranslationX(menuShowing ? openDistance() : 0);
	}

	/** True while the touch is on the part of the content still visible beside the open menu. */
	private boolean onOpenContent(float x) {
		float left = contentFrame.getTranslationX();
		return x >= left && x < left + getWidth();
	}

	private boolean checkDrag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(ev.getY() - downY)) return false;
		boolean opening = mode == RIGHT ? dx < 0 : dx > 0;
		if (!menuShowing && opening) {
			boolean edge = mode == RIGHT ? downX > getWidth() - marginTouchSize : downX < marginTouchSize;
			dragging = touchModeAbove == TOUCHMODE_FULLSCREEN || (touchModeAbove == TOUCHMODE_MARGIN && edge);
		} else if (menuShowing && !opening) {
			dragging = touchModeBehind == TOUCHMODE_FULLSCREEN || onOpenContent(downX);
		}
		return dragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			return menuShowing && onOpenContent(downX);
		case MotionEvent.ACTION_MOVE:
			return checkDrag(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) checkDrag(ev);
			break;
		// The content never follows the finger: a qualifying drag only toggles on release with the
		// fixed 250 ms slide, unlike the library, whose content tracks the drag and settles by
		// speed and distance.
		case MotionEvent.ACTION_UP:
			if (dragging) toggle();
			else if (menuShowing && onOpenContent(downX)) showContent();
			dragging = false;
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadow != null && shadowWidth > 0 && contentFrame.getTranslationX() != 0) {
			int edge = (int) contentFrame.getTranslationX() + (mode == RIGHT ? getWidth() : 0);
			int left = mode == RIGHT ? edge : edge - shadowWidth;
			shadow.setBounds(left, 0, left + shadowWidth, getHeight());
			shadow.draw(canvas);
		}
	}
}
