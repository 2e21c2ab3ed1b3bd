/*
 * Event object holding one boolean, isClose, fixed by its constructor.
 */
package com.sellatec.event;

public class FinishPageEvent {


	public boolean isClose;

	public FinishPageEvent(boolean isClose) {
		this.isClose = isClose;
	}
	
}
