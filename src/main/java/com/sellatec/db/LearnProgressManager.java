/*
 * Records which documents of a course a user has read, one row per userid, trainingid and docid in
 * the table extras_learn_progress. insertLearnStatus asks isLearned first, so a document is stored
 * once and a later call never changes its readed value. getLearnList reads back all rows of a
 * course for a user, and deleteExtras clears them. Every method uses the database handle the
 * single instance takes from DBHelper.
 */
package com.sellatec.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sellatec.bean.LearnProgressBean;

import java.util.ArrayList;

public class LearnProgressManager
{
	private SQLiteDatabase mDb = null;
	private static LearnProgressManager instance = null;

	private LearnProgressManager(Context context)
	{
		if (null == mDb)
		{
			mDb = DBHelper.getInstance(context);
		}
	}

	public static LearnProgressManager getInstance(Context context)
	{
		if (null == instance)
		{
			synchronized (LearnProgressManager.class)
			{
				instance = new LearnProgressManager(context);
			}
		}
		return instance;
	}

	private void closeCursor(Cursor cursor)
	{
		if (cursor != null && !cursor.isClosed())
		{
			cursor.close();
		}
	}

	/**
	 * Returns true only when a new row was written; an existing row or a failed insert (insert
	 * gives -1) both yield false.
	 */
	public boolean insertLearnStatus(String userid, String trainingid, String docid,int readed)
	{
		// Checking nulls here keeps isLearned from throwing on these arguments.
		if (null == userid || null == trainingid || null == docid)
		{
			Log.e("insertExtras", "params is null");
			return false;
		}
		// Stays -1 when the row already exists, so the return below reports false without a write.
		long flag = -1;
		if (!isLearned(userid, trainingid, docid))
		{
			ContentValues values = new ContentValues();
			values.put("userid", userid);
			values.put("trainingid", trainingid);
			values.put("docid", docid);
			values.put("readed", readed);
			flag = mDb.insert("extras_learn_progress", null, values);
		}
		return -1 != flag;
	}

	public boolean isLearned(String userid, String trainingid, String docid)
	{
		boolean isExist = false;
		if (null == trainingid || null == userid || null == docid)
		{
			Log.e("queryExtras", "params  is null");
			throw new NullPointerException("Function queryExtras's params is null");
		}
		Cursor cursor = null;
		String[] selectionArgs = { trainingid, userid, docid };
		// All three keys must match; one row is enough for a true result.
		cursor = mDb.query("extras_learn_progress", null, " trainingid=? AND userid=? AND docid =?",
				selectionArgs, null, null, null);
		try
		{
			if (null != cursor)
			{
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

	public ArrayList<LearnProgressBean> getLearnList(String userid, String trainingid)
	{
		ArrayList<LearnProgressBean> lpbs = null;
		if (null == trainingid || null == userid)
		{
			Log.e("getDownList", "trainingid is null or currUserid is null");
			return null;
		}

		Cursor cursor = null;
		// Argument order follows the where clause: userid first, then trainingid.
		String[] selectionArgs = { userid, trainingid };
		cursor = mDb.query("extras_learn_progress", null, " userid=? AND trainingid=?", selectionArgs, null,
				null, null);
		try
		{
			if (null != cursor)
			{
				lpbs = new ArrayList<LearnProgressBean>();
				while (cursor.moveToNext())
				{
					LearnProgressBean lpb = new LearnProgressBean();
					lpb.trainingId = cursor.getString(cursor.getColumnIndex("trainingid"));
					lpb.docId = cursor.getString(cursor.getColumnIndex("docid"));
					lpb.userId = cursor.getString(cursor.getColumnIndex("userid"));
					// readed comes back as the int stored by insertLearnStatus.
					lpb.readed = cursor.getInt(cursor.getColumnIndex("readed"));
					lpbs.add(lpb);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			closeCursor(cursor);
		}
		return lpbs;
	}

	/**
	 * 删除课件在该用户下的所有学习进度记录
	 * 
	 * @param trainingid
	 * @param userId
	 */
	public int deleteExtras(String trainingid, String userId, String docid)
	{
		if (null == trainingid || null == userId)
		{
			Log.e("deleteExtras", "lb is null or curruserid is null");
			return -1;
		}
		String[] selectionArgs = { String.valueOf(trainingid), String.valueOf(userId) };

		// Removes every document row of the course for that user and returns the count, or -1
		// above when a key is null.
		return mDb.delete("extras_learn_progress", " trainingid=? AND userid=?", selectionArgs);
	}
}
