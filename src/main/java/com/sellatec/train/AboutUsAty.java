/*
 * Shows a title and the app's version text read from the package manager. Tapping the back image
 * closes the screen with a slide-out animation. Views are bound, filled and wired in that order
 * from onCreate, and MobclickAgent page tracking brackets each resume and pause.
 */
package com.sellatec.train;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * @category 关于我们
 * 
 * */
public class AboutUsAty extends BaseAty {

	private ImageView mimg_back;
	private TextView mTxt_title, txt_about_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accivity_aboutus);
		initView();
		processBiz();
		setListener();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_back) {
			this.finish();
			// The transition is set right after finish so the slide-out replaces the default
			// closing animation.
			overridePendingTransition(R.anim.no_anim,
					R.anim.search_out_from_right);
		}
	}

	@Override
	protected void initView() {
		mTxt_title = (TextView) findViewById(R.id.txt_title);
		mimg_back = (ImageView) findViewById(R.id.img_back);
		txt_about_content = (TextView) findViewById(R.id.txt_about_content);
	}

	@Override
	protected void processBiz() {
		// The version comes from the app's own package info. If the info is null or the package is
		// not found, a fixed text is shown, so the view is never left empty.
		mTxt_title.setText("关于我们");
		PackageInfo pi = null;
		try {
			pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			if (pi == null) {
				txt_about_content.setText("随身学1.2.1");
				return;
			}
			txt_about_content.setText("随身学" + pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			txt_about_content.setText("随身学1.2.1");
			e.printStackTrace();
		}
	}

	@Override
	protected void setListener() {
		mimg_back.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart and onPageEnd pair by name, so "AboutUsAty" must match in both places.
		MobclickAgent.onPageStart("AboutUsAty");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AboutUsAty");
		MobclickAgent.onPause(this);
	}
}
