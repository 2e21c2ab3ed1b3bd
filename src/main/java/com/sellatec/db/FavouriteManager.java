/*
 * Keeps a user's favourite courses as rows of trainingid and curruserid in the SQLite table
 * favourite. insertFavourite checks queryFavourite first so each pair is stored at most once, and
 * deleteFavourite removes the pair; all three share the handle DBHelper gives the single instance.
 */
package com.sellatec.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 收藏的处理类
 */
public class FavouriteManager
{
	private SQLiteDatabase mDb = null;
	private static FavouriteManager instance = null;

	private FavouriteManager(Context context)
	{
		if (null == mDb)
		{
			mDb = DBHelper.getInstance(context);
		}
	}

	public static FavouriteManager getInstance(Context context)
	{
		if (null == instance)
		{
			synchronized (FavouriteManager.class)
			{
				instance = new FavouriteManager(context);
			}
		}
		return instance;
	}

	/**
	 * 新增收藏
	 * 
	 * @param trainingId
	 * @param currUserId
	 */
	public void insertFavourite(String trainingId, String currUserId)
	{
		// Null input is ignored without logging.
		if (null == trainingId || null == currUserId)
		{
			return;
		}

		// The existence check before the insert keeps one row per course and user.
		if (!queryFavourite(trainingId, currUserId))
		{
			ContentValues values = new ContentValues();
			values.put("trainingid", trainingId);
			values.put("curruserid", currUserId);
			mDb.insert("favourite", null, values);
		}
	}

	/**
	 * 查询是否收藏
	 * 
	 * @param trainingId
	 * @param currUserId
	 * @return
	 */
	public boolean queryFavourite(String trainingId, String currUserId)
	{
		boolean isExist = false;
		Cursor cursor = null;
		String[] selectionArgs = { trainingId, String.valueOf(currUserId) };
		cursor = mDb.query("favourite", null, " trainingid=? AND curruserid=?", selectionArgs, null, null,
				null);
		try
		{
			if (null != cursor)
			{
				// moveToFirst is true when at least one row matched, which is all the answer
				// needs.
				isExist = cursor.moveToFirst();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			closeCursor(cursor);
		}

		return isExist;
	}

	/**
	 * 删除收藏
	 * 
	 * @param trainingId
	 * @param currUserId
	 */
	public int deleteFavourite(String trainingId, String currUserId)
	{

		String[] selectionArgs = { String.valueOf(trainingId), String.valueOf(currUserId) };
		// Returns how many rows were removed, 0 if the course was not a favourite.
		return mDb.delete("favourite", " trainingid=? AND curruserid=? ", selectionArgs);

	}

	private void closeCursor(Cursor cursor)
	{
		if (cursor != null && !cursor.isClosed())
		{
			cursor.close();
		}
	}
}
