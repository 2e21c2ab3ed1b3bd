/*
 * A horizontal AdapterView with one child per adapter item. A data change flags mRebuild;
 * onMeasure then rebuilds the children, onLayout clamps the scroll offset, and positionChildren
 * places them. Touches pass to the children first and then to a GestureDetector: drags move
 * mScrollX through scrollByX, and taps hit-test children. Border callbacks fire only when the
 * scroll position moves into a different one of left, middle or right.
 */
package com.sellatec.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays the adapter's views out left to right and scrolls them by dragging. Item taps go to the
 * OnItemClickListener; reaching either end or leaving it goes to the OnScrollBorderListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	public interface OnScrollBorderListener {
		void onLeftBorder();

		void onCenter();

		void onRightBorder();
	}

	private static final int BORDER_LEFT = 0, BORDER_CENTER = 1, BORDER_RIGHT = 2;

	private ListAdapter mAdapter;
	private boolean mRebuild = true;
	/**
	 * Always kept between 0 and mMaxX.
	 */
	private int mScrollX; // 已向左滚动的距离
	/**
	 * How far content can scroll, i.e. total child width minus view width, never below 0.
	 */
	private int mMaxX;
	/**
	 * -1 until the first scroll, so the first scrollByX always reports a border.
	 */
	private int mBorder = -1;
	private OnScrollBorderListener mBorderListener;
	private final GestureDetector mGesture;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Flags a rebuild for the next measure rather than rebuilding at once.
			mRebuild = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down lets the detector go on to report scrolls and taps for
				// the gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx is the previous x minus the current x, so dragging content left gives a
				// positive dx and raises mScrollX.
				scrollByX((int) dx);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						// The child index is the adapter position, since every item has a child in
						// order.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	public void setOnScrollBorderListener(OnScrollBorderListener l) {
		mBorderListener = l;
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// The old adapter is unhooked so its changes no longer trigger rebuilds here.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// A new adapter starts scrolled to the left edge.
		mScrollX = 0;
		mObserver.onChanged();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * Makes one child per item, handing the old children back to the adapter for reuse.
	 */
	private void rebuildChildren() {
		// Old children are kept so getView can reuse the one at the same index as its convertView.
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// Every item gets a view at once, so a long adapter creates as many children as it has
			// items.
			View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				// Children without params get wrap width and match height.
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, lp, true);
		}
		mRebuild = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mRebuild) {
			rebuildChildren();
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// Children with a fixed width get it exactly. MATCH_PARENT and WRAP_CONTENT both
			// become UNSPECIFIED, so such children take their natural width.
			int ws = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			// A fixed height is used exactly. Otherwise the child may grow up to this view's
			// height, or freely if the parent sets no limit.
			int hs = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: heightMode == MeasureSpec.UNSPECIFIED
					? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
					: MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
			child.measure(ws, hs);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		if (heightMode != MeasureSpec.EXACTLY) {
			// AT_MOST takes the tallest child capped by the limit; UNSPECIFIED takes the tallest
			// child.
			height = heightMode == MeasureSpec.AT_MOST ? Math.min(height, maxHeight) : maxHeight;
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			total += getChildAt(i).getMeasuredWidth();
		}
		// Example: three 120 px children in a 300 px view give 360 − 300 = 60.
		mMaxX = Math.max(0, total - (right - left));
		// A shrinking adapter or a wider view can leave mScrollX past the new end; it is pulled
		// back here.
		mScrollX = Math.max(0, Math.min(mScrollX, mMaxX));
		positionChildren();
	}

	private void positionChildren() {
		// Children are laid end to end from the left edge shifted by the scroll, starting at top
		// 0.
		int x = -mScrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(x, 0, x + w, child.getMeasuredHeight());
			x += w;
		}
	}

	private void scrollByX(int dx) {
		// Clamped, so drags past either end do not move content.
		int x = Math.max(0, Math.min(mScrollX + dx, mMaxX));
		if (x != mScrollX) {
			mScrollX = x;
			positionChildren();
			invalidate();
		}
		// When the content fits (mMaxX 0), the position counts as the left border, because that
		// test comes first.
		int border = mScrollX <= 0 ? BORDER_LEFT : mScrollX >= mMaxX ? BORDER_RIGHT : BORDER_CENTER;
		if (border != mBorder && mBorderListener != null) {
			if (border == BORDER_LEFT) {
				mBorderListener.onLeftBorder();
			} else if (border == BORDER_RIGHT) {
				mBorderListener.onRightBorder();
			} else {
				mBorderListener.onCenter();
			}
		}
		// Stored every call, so each border reaches the listener once per arrival.
		mBorder = border;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// Children see the event first, then the detector. The event counts as handled if either
		// took it, so this view keeps receiving the gesture.
		return mGesture.onTouchEvent(ev) || handled;
	}
}
