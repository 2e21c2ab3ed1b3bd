/*
 * Lays out activity_store and runs the BaseAty setup sequence, but every hook and the click
 * handler is empty, so nothing reacts.
 */
package com.sellatec.train;

import android.os.Bundle;
import android.view.View;

public class valuateAty extends BaseAty {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);
		initView();
		processBiz();
		setListener();
	}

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
