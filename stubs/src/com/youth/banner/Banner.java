// Stand-in for youth banner 1.x's Banner (the library is not served here): a FrameLayout over a looping ViewPager that shows the images through the given ImageLoader, with dots, optional titles, auto-play and 1-based click positions.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {
	private final ViewPager pager;
	private final LinearLayout bar;
	private final TextView title;
	private final LinearLayout indicator;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Object> images = new ArrayList<Object>();
	private final List<String> titles = new ArrayList<String>();
	private ImageLoader imageLoader;
	private OnBannerClickListener clickListener;
	private ViewPager.OnPageChangeListener pageListener;
	private int style = 1;
	private boolean autoPlay = true;
	private int delayTime = 2000;
	private int count;

	private final Runnable task = new Runnable() {
		@Override
		public void run() {
			if (count > 1 && autoPlay) {
				int cur = pager.getCurrentItem();
				if (cur > count) {
					cur -= count;
					pager.setCurrentItem(cur, false);
				}
				pager.setCurrentItem(cur + 1, true);
				handler.postDelayed(this, delayTime);
			}
		}
	};

	public Banner(Context context) {
		this(context, null);
	}

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		pager.addOnPageChangeListener(this);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		int pad = dp(6);
		bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		bar.setPadding(pad, pad, pad, pad);
		title = new TextView(context);
		title.setTextColor(Color.WHITE);
		title.setSingleLine(true);
		bar.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		indicator = new LinearLayout(context);
		bar.addView(indicator, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	private int dp(int v) {
		return (int) (v * getResources().getDisplayMetrics().density);
	}

	/** 0 none, 1 dots, 2/3 number, 4/5 dots with title (only dots and titles are drawn here). */
	public Banner setBannerStyle(int style) {
		this.style = style;
		return this;
	}

	public Banner setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		return this;
	}

	public Banner isAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
		return this;
	}

	public Banner setDelayTime(int delayTime) {
		this.delayTime = delayTime;
		return this;
	}

	/** 5 left, 6 centre, 7 right: where the dots sit in the bottom bar. */
	public Banner setIndicatorGravity(int gravity) {
		bar.setGravity(Gravity.CENTER_VERTICAL | (gravity == 5 ? Gravity.LEFT : gravity == 7 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL));
		bar.removeView(indicator);
		bar.addView(indicator, gravity == 5 ? 0 : bar.getChildCount());
		return this;
	}

	public Banner setImages(List<?> imageUrls) {
		images.clear();
		if (imageUrls != null) images.addAll(imageUrls);
		return this;
	}

	public Banner setBannerTitles(List<String> titles) {
		this.titles.clear();
		if (titles != null) this.titles.addAll(titles);
		return this;
	}

	public Banner setOnBannerClickListener(OnBannerClickListener listener) {
		clickListener = listener;
		return this;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageListener = listener;
	}

	public Banner start() {
		count = images.size();
		final List<ImageView> pages = new ArrayList<ImageView>();
		int n = count > 1 ? count + 2 : count;
		for (int i = 0; i < n; i++) {
			final int real = toReal(i);
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (imageLoader != null) imageLoader.displayImage(getContext(), images.get(real), iv);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) clickListener.OnBannerClick(real + 1);
				}
			});
			pages.add(iv);
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		indicator.removeAllViews();
		for (int i = 0; style != 0 && count > 1 && i < count; i++) {
			View dot = new View(getContext());
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(Color.WHITE);
			dot.setBackground(d);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
			lp.leftMargin = lp.rightMargin = dp(3);
			indicator.addView(dot, lp);
		}
		if (count > 1) pager.setCurrentItem(1, false);
		showPage(0);
		startAutoPlay();
		return this;
	}

	private int toReal(int position) {
		return count > 1 ? (position - 1 + count) % count : position;
	}

	private void showPage(int real) {
		for (int i = 0; i < indicator.getChildCount(); i++) {
			indicator.getChildAt(i).setAlpha(i == real ? 1f : 0.4f);
		}
		// A page with no title only hides the title text in this stub; banner 1.x throws when a
		// title style is used and the numbers of titles and images differ.
		boolean hasTitle = style >= 3 && real < titles.size();
		title.setText(hasTitle ? titles.get(real) : "");
		title.setVisibility(hasTitle ? VISIBLE : GONE);
		bar.setBackgroundColor(hasTitle ? 0x44000000 : Color.TRANSPARENT);
		bar.setVisibility(hasTitle || indicator.getChildCount() > 0 ? VISIBLE : GONE);
	}

	public void startAutoPlay() {
		handler.removeCallbacks(task);
		if (autoPlay && count > 1) handler.postDelayed(task, delayTime);
	}

	public void stopAutoPlay() {
		handler.removeCallbacks(task);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) stopAutoPlay();
		else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) startAutoPlay();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageListener != null) pageListener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		showPage(toReal(position));
		if (pageListener != null) pageListener.onPageSelected(toReal(position));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		int cur = pager.getCurrentItem();
		if (count > 1 && state == ViewPager.SCROLL_STATE_IDLE) {
			if (cur == 0) pager.setCurrentItem(count, false);
			else if (cur == count + 1) pager.setCurrentItem(1, false);
		}
		if (pageListener != null) pageListener.onPageScrollStateChanged(state);
	}
}
