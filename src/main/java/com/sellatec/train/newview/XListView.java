/*
 * Extends ListView with a drag-down refresh header and a load-more footer, both driven from
 * onTouchEvent. A downward drag while the first row shows grows the header through
 * updateHeaderHeight. Releasing past mRefreshHeight calls onRefresh, and resetHeaderHeight
 * animates the header to its resting height. Load-more starts from a tap on the footer, an upward
 * drag at the end, or the scroll going idle at the end after an upward drag. Each request stays in
 * progress, and blocks repeats, until the caller ends it with stopRefresh or stopLoadMore.
 */
package com.sellatec.train.newview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh and load-more. Its XListViewHeader is always header #0, even with
 * refresh disabled, so callers subtract one from item positions. The load-more footer is added
 * last and stays hidden until setPullLoadEnable(true).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Finger movement is divided by this before it reaches the header, so a 90 px drag opens it 50
	 * px.
	 */
	private static final float OFFSET_RADIO = 1.8f; // 下拉阻尼
	private static final int SCROLL_DURATION = 300;

	private IXListViewListener mListViewListener;
	private XListViewHeader mHeaderView;
	private int mHeaderHeight; // 头部当前可见高度
	private int mRefreshHeight; // 超过这个高度松手就刷新
	private ValueAnimator mAnimator;
	/**
	 * -1 means no gesture is being tracked; onTouchEvent resets it on up or cancel.
	 */
	private float mLastY = -1;
	private boolean mEnablePullRefresh = true;
	/**
	 * True from the release that calls onRefresh until stopRefresh; while set, the header keeps
	 * its REFRESHING state and is not collapsed.
	 */
	private boolean mPullRefreshing = false;

	private TextView mFooterHint;
	private boolean mEnablePullLoad = false;
	/**
	 * Set by startLoadMore and cleared by stopLoadMore or setPullLoadEnable; it makes repeated
	 * triggers during one load do nothing.
	 */
	private boolean mPullLoading = false;
	private boolean mDraggedUp = false; // 最近一次拖动是否向上

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		float density = getResources().getDisplayMetrics().density;
		// The release threshold is 60 dp, e.g. 180 px at density 3.
		mRefreshHeight = (int) (60 * density);
		mHeaderView = new XListViewHeader(context);
		// Added first and not selectable, so the header sits at adapter position 0 for the life of
		// the view.
		addHeaderView(mHeaderView, null, false);

		// 底部"查看更多"，点击或滑到底部时加载更多
		LinearLayout footer = new LinearLayout(context);
		mFooterHint = new TextView(context);
		mFooterHint.setGravity(Gravity.CENTER);
		int pad = (int) (12 * density);
		mFooterHint.setPadding(0, pad, 0, pad);
		mFooterHint.setText("查看更多");
		mFooterHint.setVisibility(View.GONE);
		mFooterHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooterHint, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// The footer is a list row even while its text is GONE, so getCount always includes it and
		// atEnd compares against it.
		addFooterView(footer, null, false);
		// The view listens to its own scrolling. A later setOnScrollListener call replaces this,
		// and load-more on fling then stops.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * Disabling keeps the header in the list but collapses it.
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// While a refresh runs, the header stays open; stopRefresh later collapses it to 0 because
		// the flag is already cleared by then.
		if (!enable && !mPullRefreshing) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Clearing the flag here means a call during a load lets the next trigger start another
		// one.
		mPullLoading = false;
		mFooterHint.setText("查看更多");
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			// mPullRefreshing is cleared first so resetHeaderHeight picks 0 as its target.
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText("查看更多");
		}
	}

	private void startLoadMore() {
		// Ignored when load-more is off, a load is running, or nobody listens.
		if (!mEnablePullLoad || mPullLoading || mListViewListener == null) return;
		mPullLoading = true;
		mFooterHint.setText("正在加载...");
		mListViewListener.onLoadMore();
	}

	private boolean atEnd() {
		// getCount counts the header and footer too, so this is true only once the footer row is
		// on screen.
		return getAdapter() != null && getLastVisiblePosition() == getCount() - 1;
	}

	private void setHeaderHeight(int height) {
		// Negative heights from an upward drag clamp to 0.
		mHeaderHeight = Math.max(0, height);
		mHeaderView.setVisiableHeight(mHeaderHeight);
	}

	private void updateHeaderHeight(float height) {
		setHeaderHeight((int) height);
		if (!mPullRefreshing) {
			mHeaderView.setState(mHeaderHeight > mRefreshHeight
					? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
		}
		// Keeps the list pinned to its top while the header grows, so the drag opens the header
		// instead of scrolling rows.
		setSelection(0);
	}

	/**
	 * Animates the header back: to the refresh height while refreshing, otherwise closed.
	 */
	private void resetHeaderHeight() {
		// While refreshing, a header released at 250 px with a 180 px threshold settles at 180. A
		// header already below the threshold keeps its height. Otherwise the header closes to 0.
		int target = mPullRefreshing ? Math.min(mHeaderHeight, mRefreshHeight) : 0;
		// Any running animation is cancelled before the early return so it cannot keep changing
		// the height afterwards.
		if (mAnimator != null) mAnimator.cancel();
		if (mHeaderHeight == target) return;
		mAnimator = ValueAnimator.ofInt(mHeaderHeight, target).setDuration(SCROLL_DURATION);
		mAnimator.addUpdateListener(a -> setHeaderHeight((Integer) a.getAnimatedValue()));
		mAnimator.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If ACTION_DOWN was not seen, the first event seeds mLastY so the first delta is 0 rather
		// than a jump.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// A zero delta keeps the previous direction, which onScrollStateChanged reads later.
			if (deltaY != 0) mDraggedUp = deltaY < 0;
			// The header is handled only while the first row shows, and either it is already open
			// (so dragging up closes it) or the finger moves down.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderHeight > 0 || deltaY > 0)) {
				if (mAnimator != null) mAnimator.cancel();
				// Any release animation is cancelled so the finger takes over the height.
				updateHeaderHeight(mHeaderHeight + deltaY / OFFSET_RADIO);
			} else if (deltaY < 0 && atEnd()) {
				startLoadMore(); // 在底部继续上拉
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// Refresh fires only on release, above the threshold, when not already refreshing and
			// with a listener set. resetHeaderHeight then settles the header.
			if (mEnablePullRefresh && !mPullRefreshing && mHeaderHeight > mRefreshHeight
					&& mListViewListener != null) {
				mPullRefreshing = true;
				mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
				mListViewListener.onRefresh();
			}
			resetHeaderHeight();
			break;
		}
		// Events always reach ListView as well, so normal scrolling and row clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 向上拖动或甩动到了底部
		if (scrollState == SCROLL_STATE_IDLE && mDraggedUp && atEnd()) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
