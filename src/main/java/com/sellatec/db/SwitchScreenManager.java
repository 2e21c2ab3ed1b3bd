/*
 * Stores a switch limit per exam in the table switch_screen, keyed by test_id.
 * insertSwitchScreenRecord adds a row without looking for one already there, so callers wanting
 * one row per exam check isHasRecord first or use updateSwitchScreenRecord. That method, like
 * deleteSwitchScreenRecord, does nothing unless isHasRecord finds a row.
 */
package com.sellatec.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**切屏限制的处理类
 * 
 */
public class SwitchScreenManager
{
	private SQLiteDatabase mDb = null;
	private static SwitchScreenManager instance = null;

	private SwitchScreenManager(Context context)
	{
		if (null == mDb)
		{
			mDb = DBHelper.getInstance(context);
		}
	}

	public static SwitchScreenManager getInstance(Context context)
	{
		if (null == instance)
		{
			synchronized (SwitchScreenManager.class)
			{
				instance = new SwitchScreenManager(context);
			}
		}
		return instance;
	}
	/**
	 * 插入一条考试切屏限制记录
	 * @param testId
	 * @param switcheTimes
	 */
	public void insertSwitchScreenRecord(String testId,int switcheTimes)
	{
		// A null testId is ignored without logging.
		if (null == testId)
		{
			return;
		}
		ContentValues values=new ContentValues();
		values.put("test_id", testId);
		values.put("switch_limit", switcheTimes);
		mDb.insert("switch_screen", null, values);
		
	}
	/**
	 * 查询是否存在该次考试的切屏记录
	 * @param testId
	 * @return
	 */
	public boolean isHasRecord(String testId)
	{
		Cursor cursor = null;
		boolean falg=false;
		String[] selectionArgs = { testId };
		cursor=mDb.query("switch_screen", null, " test_id=?", selectionArgs, null,
				null, null);
		try
		{
			if (null != cursor)
			{
				falg=cursor.moveToFirst();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}finally
		{
			closeCursor(cursor);
		}
		return falg;
	}
	/**
	 * 获取该考试的切屏限制,查询失败时返回-9
	 * @param testId
	 * @return
	 */
	public int querySwitchScreenRecord(String testId)
	{
		// -9 is the value returned when nothing could be read.
		int switchLimit=-9;
		Cursor cursor = null;
		String[] selectionArgs = { testId };
		String[] projections={"test_id","switch_limit"};
		cursor=mDb.query("switch_screen", projections, " test_id=? ", selectionArgs, null, null, null);
		try
		{
			if (null != cursor)
			{
				// With no matching row, moveToFirst is false and getInt throws; the catch leaves
				// switchLimit at -9. When several rows share the test_id, the first one returned
				// is used.
				cursor.moveToFirst();
				switchLimit=cursor.getInt(cursor.getColumnIndex("switch_limit"));
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}finally
		{
			closeCursor(cursor);
		}
		return switchLimit;
	}
	/** 
	 * 删除切屏记录
	 * @param testId
	 */
	public void deleteSwitchScreenRecord(String testId)
	{
		// The existence query runs first, so an exam with no record causes no delete; when the
		// delete runs, every row with that test_id is removed.
		if(isHasRecord(testId))
		{
			String[] selectionArgs = { testId };
			mDb.delete("switch_screen", " test_id=?", selectionArgs);
		}
		
	}
	/**
	 * 更新切屏限制
	 * @param testId
	 * @param switchLimit
	 */
	public void updateSwitchScreenRecord(String testId,int switchLimit)
	{
		if(isHasRecord(testId))
		{
			String[] selectionArgs = { String.valueOf(testId) };
			ContentValues values=new ContentValues();
			values.put("switch_limit", switchLimit);
			// Changes the limit on every row with this test_id.
			mDb.update("switch_screen", values, " test_id=?", selectionArgs);
		}
		
	}
	public void closeCursor(Cursor cursor)
	{
		if (cursor != null && !cursor.isClosed())
		{
			cursor.close();
		}
	}
}
