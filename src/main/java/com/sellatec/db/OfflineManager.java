/*
 * Tracks courses a user has saved for offline use in the table download_offline, one row per
 * trainingid and curruserid. insertOffline asks queryOffline first so a course is saved once per
 * user; a later insert with newer progress or text is skipped rather than applied. getDownList
 * lists a user's saved courses as FavouriteBean objects built from some of the stored columns, and
 * deleteOffline removes one course. All calls share the database handle the single instance takes
 * from DBHelper.
 */
package com.sellatec.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sellatec.bean.FavouriteBean;
import com.sellatec.bean.LearnBean;

import java.util.ArrayList;

/**
 * 离线缓存的处理类
 * 
 */
public class OfflineManager
{
	private SQLiteDatabase mDb = null;
	private static OfflineManager instance = null;

	private OfflineManager(Context context)
	{
		if (null == mDb)
		{
			mDb = DBHelper.getInstance(context);
		}
	}

	public static OfflineManager getInstance(Context context)
	{
		if (null == instance)
		{
			synchronized (OfflineManager.class)
			{
				instance = new OfflineManager(context);
			}
		}
		return instance;
	}

	/**
	 * 插入离线缓存记录
	 * 
	 * @param lb
	 * @param curruserid
	 */
	public void insertOffline(LearnBean lb, String curruserid)
	{
		// Null input is logged and ignored.
		if (null == lb || null == curruserid)
		{
			Log.e("insertOffline", "lb is null or curruserid is null");

			return;
		}
			// Existence depends on course and user only; the other fields of lb do not affect it.
			if (!queryOffline(lb.trainingId, curruserid))
			{
				ContentValues values = new ContentValues();
				values.put("curruserid", curruserid);
				values.put("trainingid", lb.trainingId);
				values.put("userid", lb.userId);
				values.put("studylogid", lb.studyLogid);
				values.put("title", lb.title);
				values.put("summary", lb.summary);
				values.put("createtime", lb.createtime);
				values.put("updatetime", lb.updatetime);
				values.put("progress", lb.progress);
				values.put("description", lb.description);
				mDb.insert("download_offline", null, values);
			}
		
	}

	/**
	 * 查询是否下载
	 * 
	 * @param trainingid
	 * @param curruserid
	 * @return
	 */
	public boolean queryOffline(String trainingid, String curruserid)
	{		
		// Null keys answer false rather than throwing.
		if (null == trainingid || null == curruserid)
		{
			Log.e("queryOffline", "trainingid is null or curruserid is null");
			return false;
		}
		Cursor cursor = null;
		String[] selectionArgs = { trainingid, curruserid };
		cursor = mDb.query("download_offline", null, " trainingid= ? AND curruserid=?", selectionArgs, null,
				null, null);
		try
		{
			if (null != cursor)
			{
				// Returning from inside try still runs the finally block, so the cursor is closed
				// before the result reaches the caller.
				return cursor.moveToFirst();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			closeCursor(cursor);
		}

		// Reached when the cursor is null or an exception was caught.
		return false;
	}

	/**
	 * 获取离线缓存列表
	 * 
	 * @param currUserid
	 * @return
	 */
	public ArrayList<FavouriteBean> getDownList(String currUserid)
	{
		ArrayList<FavouriteBean> lbs = null;
		if (null == currUserid)
		{
			Log.e("getDownList", "curruserid is null");
			return null;
		}

		Cursor cursor = null;
		String[] selectionArgs = { currUserid };
		cursor = mDb.query("download_offline", null, " curruserid=?", selectionArgs, null, null, null);
		try
		{
			if (null != cursor)
			{
				lbs = new ArrayList<FavouriteBean>();
				while (cursor.moveToNext())
				{
					// Only trainingid, updatetime, title, summary and createtime are copied;
					// userid, studylogid, progress and description are not read here.
					FavouriteBean lb = new FavouriteBean();
					lb.trainingid = cursor.getString(cursor.getColumnIndex("trainingid"));
					lb.updatetime = cursor.getString(cursor.getColumnIndex("updatetime"));
					lb.title = cursor.getString(cursor.getColumnIndex("title"));
					lb.summary = cursor.getString(cursor.getColumnIndex("summary"));
					lb.createtime = cursor.getString(cursor.getColumnIndex("createtime"));
					lbs.add(lb);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			closeCursor(cursor);
		}
		return lbs;
	}

	/**
	 * 删除缓存
	 * 
	 * @param trainingid
	 * @param currUserid
	 */
	public int deleteOffline(String trainingid, String currUserid)
	{
		if (null == trainingid || null == currUserid)
		{
			Log.e("deleteOffline", "trainingid is null or curruserid is null");
			return -1;
		}

		String[] selectionArgs = { String.valueOf(trainingid), String.valueOf(currUserid) };
		// Returns the rows removed, 0 when the course was not saved, and -1 above for null keys.
		return mDb.delete("download_offline", " trainingid=? AND curruserid=?", selectionArgs);
	}

	private void closeCursor(Cursor cursor)
	{
		if (cursor != null && !cursor.isClosed())
		{
			cursor.close();
		}
	}
}
