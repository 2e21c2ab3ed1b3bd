/*
 * Coalesces bursts of run() calls into one execution of the runnable, delay ms after the last
 * call, on one shared Timer thread.
 */
package com.sellatec.util;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 防抖任务：每次run()取消尚未执行的任务，延迟delay毫秒后在后台线程执行
 */
public class DebounceTask {

	/**
	 * A daemon thread, so it never keeps the process alive; every DebounceTask shares it, so one
	 * slow task holds back the others.
	 */
	private static final Timer TIMER = new Timer("DebounceTask", true);

	private final Runnable runnable;
	private final long delay;
	private TimerTask pending;

	private DebounceTask(Runnable runnable, long delay) {
		this.runnable = runnable;
		this.delay = delay;
	}

	public static DebounceTask build(Runnable runnable, long delay) {
		return new DebounceTask(runnable, delay);
	}

	public synchronized void run() {
		// Cancelling stops only a task that has not started yet; one already running finishes.
		if (pending != null)
			pending.cancel();
		pending = new TimerTask() {
			@Override
			public void run() {
				// A Timer whose task throws has its thread ended and refuses further scheduling.
				// Catching here keeps the shared TIMER usable for everyone.
				try {
					runnable.run();
				} catch (Throwable t) {
					Log.e("DebounceTask", "task failed", t);
				}
			}
		};
		TIMER.schedule(pending, delay);
	}
}
