/*
 * Forwards the "time" extra of a countdown broadcast to the screen that registered this receiver.
 * It picks PracticeLibAty or AnswerAty by the simple class name of the context, and any other
 * context ignores the broadcast.
 */
package com.sellatec.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sellatec.train.AnswerAty;
import com.sellatec.train.PracticeLibAty;

/**
 * @description 接收倒计时广播并更新界面时间的Broadcast Receiver
 */
public class CountdownReceiver extends BroadcastReceiver {
	/**
	 * 接收倒计时广播,将时间设置到对应的Activity
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// 获取Intent中的Action
		String action = intent.getAction();
		// 倒计时时间变化
		if ("com.sellatec.train.broadcast.action.TIME_CHANGED_ACTION".endsWith(action)) {
			// The context is the activity that called registerReceiver, so the name check matches
			// the cast that follows.
			if (context.getClass().getSimpleName().endsWith("PracticeLibAty")) {
				((PracticeLibAty) context).setCountdownTime(intent
						.getExtras().getString("time"));
			} else if (context.getClass().getSimpleName()
					.endsWith("AnswerAty")) {
				((AnswerAty) context).setCountdownTime(intent.getExtras()
						.getString("time"));
			}
		}
	}
}
