/*
 * Declares an activity on the shared base class in which the setup hooks and the click handler all
 * do nothing.
 */
package com.sellatec.train.newactivity;

import android.view.View;

import com.sellatec.train.BaseAty;

public class ActivityForExamTimeout extends BaseAty {

	@Override
	protected void initView() {
	}

	@Override
	protected void processBiz() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onClick(View v) {
	}
	
}
