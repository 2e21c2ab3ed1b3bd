/*
 * Shows the about screen: a back button and a label holding the app version, which processBiz
 * formats from a fixed string. Page and session timing for the analytics agent starts in onResume
 * and ends in onPause.
 */
package com.sellatec.train.newactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.train.BaseAty;
import com.sellatec.train.R;

public class ActivityForVersionAbout extends BaseAty {
	private ImageView img_back;
	private TextView txt_app_version;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version_about);
		// initView must run first so that processBiz and setListener find their views.
		initView();
		processBiz();
		setListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		}
	}

	@Override
	protected void initView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		txt_app_version = (TextView) findViewById(R.id.txt_app_version);
	}

	@Override
	protected void processBiz() {
		// Produces the label "版本号: V1.3.28"; the version is a literal in the code, not read from
		// the installed package.
		txt_app_version.setText(String.format("版本号: V%s", 
				"1.3.28")); 	
	}

	@Override
	protected void setListener() {
		img_back.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ActivityForVersionAbout"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ActivityForVersionAbout"); 
		MobclickAgent.onPause(this);
		    
	}

	
}
