/*
 * Shows a group description upload layout whose only wired control is a back button that closes
 * the screen; it sets up no other listeners and loads nothing.
 */
package com.sellatec.train.newactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sellatec.train.BaseAty;
import com.sellatec.train.R;

public class ActivityForGroupUploadDesc extends BaseAty {

	private ImageView button_back_upload_desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_upload_desc);
		initView();
		processBiz();
		setListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back_upload_desc:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		button_back_upload_desc = (ImageView) findViewById(R.id.button_back_upload_desc);
	}

	@Override
	protected void setListener() {
		button_back_upload_desc.setOnClickListener(this);
	}

	@Override
	protected void processBiz() {
	}

}
