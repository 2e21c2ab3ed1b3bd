/*
 * Overrides BaseAty's click, view-setup, listener and business hooks with empty bodies, so this
 * screen adds no behaviour of its own.
 */
package com.sellatec.train.newactivity;

import android.view.View;

import com.sellatec.train.BaseAty;

public class ActivityForExamOk extends BaseAty {

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void processBiz() {
		
	}

}
