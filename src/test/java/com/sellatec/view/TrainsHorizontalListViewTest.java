/*
 * Drives HorizontalListView with six photos inside a 300 by 150 frame, measuring and laying it out
 * by hand through lay. The item-click listener records taps and moves the adapter's selection. The
 * border listener records which edge a drag reaches, so one events list captures the order of
 * both.
 */
package com.sellatec.view;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sellatec.train.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TrainsHorizontalListViewTest {

	@Test
	public void photosTapAndScrollToTheBorders() {
		Activity aty = Robolectric.buildActivity(Activity.class).setup().get();
		// Six photos are used so that their combined width exceeds the 300 px view; otherwise
		// there would be nothing to scroll and no border events.
		ArrayList<CircleImageView> photos = new ArrayList<>();
		for (int i = 0; i < 6; i++) {
			CircleImageView v = new CircleImageView(aty);
			v.setImageResource(R.drawable.touxiang);
			photos.add(v);
		}
		HorizontalListViewAdapter adapter = new HorizontalListViewAdapter(aty, photos);
		HorizontalListView hlv = new HorizontalListView(aty);
		FrameLayout root = new FrameLayout(aty);
		root.addView(hlv, new FrameLayout.LayoutParams(300, 150));
		aty.setContentView(root);
		hlv.setAdapter(adapter);
		List<String> events = new ArrayList<>();
		hlv.setOnItemClickListener((p, v, position, id) -> {
			events.add("tap" + position);
			adapter.setSelectIndex(position);
			adapter.notifyDataSetChanged();
		});
		hlv.setOnScrollBorderListener(new HorizontalListView.OnScrollBorderListener() {
			public void onLeftBorder() {
				events.add("left");
			}

			public void onCenter() {
				events.add("centre");
			}

			public void onRightBorder() {
				events.add("right");
			}
		});
		lay(root);
		assertEquals(6, hlv.getChildCount());
		int w = hlv.getChildAt(0).getWidth();
		assertTrue(w > 0 && 6 * w > 300);

		// A tap at 1.5 widths lands in the middle of the second cell; with w = 100 that is x =
		// 150, inside the cell spanning 100 to 200, giving position 1.
		touch(hlv, w + w / 2, w + w / 2); // tap the second photo
		assertEquals(List.of("tap1"), events);
		// Laying out again after notifyDataSetChanged rebinds the children, so the selection mark
		// moves from cell 0 to cell 1.
		lay(root);
		assertEquals(View.VISIBLE, hlv.getChildAt(1).findViewById(R.id.img_sign).getVisibility());
		assertEquals(View.GONE, hlv.getChildAt(0).findViewById(R.id.img_sign).getVisibility());

		// A 50 px drag to the left leaves the left edge and should report centre. The -2000
		// overshoot reaches the right end, and the 3000 overshoot returns to the left end, each
		// reported once.
		touch(hlv, 250, 200); // drag left a little
		touch(hlv, 250, -2000); // then to the end
		touch(hlv, 10, 3000); // and back
		assertEquals(List.of("tap1", "centre", "right", "left"), events);
	}

	/**
	 * The EXACTLY specs and the layout rectangle both match the frame's 300 by 150 size, so
	 * children get real widths.
	 */
	static void lay(View root) {
		root.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 300, 150);
	}

	/** A press at x, moved to toX (a tap when equal), then released. */
	static void touch(ViewGroup v, int x, int toX) {
		// All three events share downTime t, with the move and the release 50 and 60 ms later. y
		// stays at 20, inside the 150 px height.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
		if (toX != x)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 20, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 20, 0));
	}
}
