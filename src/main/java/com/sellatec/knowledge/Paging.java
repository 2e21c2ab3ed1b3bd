/*
 * Tracks the start offset for paged loads of a fixed size of 10.
 */
package com.sellatec.knowledge;

public class Paging
{
	public static final int PAGE_SIZE = 10;

	public static final int PAGE_START = 0;
	
	private int mCurrentStart = PAGE_START;
	
	private boolean isFirstCall = true;

	public static Paging newInstance()
	{
		return new Paging();
	}
	
	public int getCount(){
		return PAGE_SIZE;
	}
	
	public int getStart()
	{
		return mCurrentStart;
	}
	
	/**
	 * get next page for load more
	 * @return start offset of the next page
	 */
	public int getNextPage()
	{
		// The first call returns 0 without advancing, and later calls step by 10 (0, 10, 20…);
		// reset brings back the first-call behaviour.
		if (isFirstCall)
		{
			isFirstCall = false;
			return mCurrentStart;
		}
		mCurrentStart += getCount();
		return mCurrentStart;
	}

	public void reset()
	{
		mCurrentStart = PAGE_START;
		isFirstCall = true;
	}
	
}
