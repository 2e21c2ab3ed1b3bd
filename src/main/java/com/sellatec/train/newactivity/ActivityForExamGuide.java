/*
 * Shows a four-page image guide for exams and closes when OK is pressed. onCreate calls initView
 * before setListener, which needs guide_banner and button_ok to be set. Pressing OK stores false
 * under key_first_kaoshi in SharedTools, returns result code 101 with an empty Intent and finishes
 * the screen.
 */
package com.sellatec.train.newactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.sellatec.train.BaseAty;
import com.sellatec.train.R;
import com.sellatec.util.SharedTools;
import com.youth.banner.Banner;
import com.youth.banner.loader.NormalImageLoader;

import java.util.Arrays;

public class ActivityForExamGuide extends BaseAty {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_exam_guide);
		initView();
		processBiz();
		setListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_ok: {
			// The flag is written before the result is set, so it is saved before this screen
			// closes.
			SharedTools.setBoolean("key_first_kaoshi", false);
			ActivityForExamGuide.this.setResult(101, new Intent());
			ActivityForExamGuide.this.finish();
		}
			break;

		}
	}

	@Override
	protected void initView() {
		guide_banner = (Banner) findViewById(R.id.exam_guide_banner);
		guide_banner.setBannerStyle(4);

		guide_banner.setImageLoader(new NormalImageLoader());

		// The banner pages follow the order of the drawable ids in images, loaded through
		// NormalImageLoader.
		guide_banner.setImages(Arrays.asList(images));
		guide_banner.start();
		// Auto-play is turned off after start, leaving page turns to the user.
		guide_banner.isAutoPlay(false);

		guide_banner.setDelayTime(1500);
		guide_banner.setIndicatorGravity(6);

		button_ok = (Button) findViewById(R.id.button_ok);
	}

	@Override
	protected void processBiz() {

	}

	@Override
	protected void setListener() {
		button_ok.setOnClickListener(this);

		guide_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int scrollState) {

			}
		});
	}

	private Button button_ok;
	private Banner guide_banner = null;

	/**
	 * One drawable id per banner page, four pages in all.
	 */
	private Integer[] images = { R.drawable.exam_guide1, R.drawable.exam_guide2, R.drawable.exam_guide3,
			R.drawable.exam_guide4 };
}
