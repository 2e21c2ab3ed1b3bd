/*
 * Shows an answer screen whose countdown label is kept current by a CountdownReceiver. The
 * receiver is registered in onCreate and unregistered in onDestroy, and it calls setCountdownTime
 * with each broadcast's "time" text. The cancel and finish buttons both just close the screen with
 * the same animation.
 */
package com.sellatec.train;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sellatec.service.CountdownReceiver;

/**
 * @category 答题界面
 * */
public class AnswerAty extends BaseAty {

	private TextView mtxt_time;
	private Button mtxt_cancel, mtxt_finish;
	private CountdownReceiver receiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 显示软键盘
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// The soft input mode is set before super.onCreate and setContentView, so it is in place
		// when the window first shows.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer);
		initView();
		processBiz();
		setListener();
		// Registered last because setCountdownTime writes to mtxt_time, and a broadcast can arrive
		// as soon as registration returns.
		registerBroadcastReceiver();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_cancel:
			this.finish();
			overridePendingTransition(R.anim.no_anim,
					R.anim.search_out_from_right);
			break;
		case R.id.btn_finish:
			this.finish();
			overridePendingTransition(R.anim.no_anim,
					R.anim.search_out_from_right);
			break;
		}
	}

	@Override
	protected void initView() {
		mtxt_time = (TextView) findViewById(R.id.txt_time);
		mtxt_cancel = (Button) findViewById(R.id.btn_cancel);
		mtxt_finish = (Button) findViewById(R.id.btn_finish);
	}

	@Override
	protected void processBiz() {

	}

	@Override
	protected void setListener() {
		mtxt_cancel.setOnClickListener(this);
		mtxt_finish.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// The null check keeps this from running twice, because unregistering a receiver that is
		// not registered throws.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	/**
	 * 设置倒计时时间
	 * 
	 * @param time
	 */
	public void setCountdownTime(String time) {
		// A null time leaves the previous text on screen.
		if (time != null) {
			mtxt_time.setText(time);
		}
	}

	/**
	 * 
	 * 注册广播接收器接收倒计时广播
	 * 
	 */
	private void registerBroadcastReceiver() {
		receiver = new CountdownReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sellatec.train.broadcast.action.TIME_CHANGED_ACTION");
		registerReceiver(receiver, filter);
	}

}
