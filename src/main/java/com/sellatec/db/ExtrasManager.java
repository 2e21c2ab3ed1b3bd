/*
 * Stores and reads per-user extension records for a course in the SQLite table download_extras,
 * each row keyed by trainingid and curruserid plus a document url. insertExtras first calls
 * isExist, so a record whose url matches a stored one, ignoring any ticket parameter, is not added
 * twice for the same user. getDownList returns every row for a course and user, and deleteExtras
 * removes them all in one statement. All methods share one database handle taken from DBHelper
 * when the single instance is built.
 */
package com.sellatec.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.sellatec.bean.DetailExtrasBean;

import java.util.ArrayList;

/**
 * 课件扩展数据的处理类
 */
public class ExtrasManager
{
	/**
	 * Handle shared by every query and write; set once in the constructor from DBHelper.
	 */
	private SQLiteDatabase mDb = null;
	private static ExtrasManager instance = null;

	private ExtrasManager(Context context)
	{
		if (null == mDb)
		{
			mDb = DBHelper.getInstance(context);
		}
	}

	/**
	 * Builds the instance on the first call and hands back the same one afterwards, so a Context
	 * passed on later calls is not used.
	 */
	public static ExtrasManager getInstance(Context context)
	{
		if (null == instance)
		{
			synchronized (ExtrasManager.class)
			{
				instance = new ExtrasManager(context);
			}
		}
		return instance;
	}

	/**
	 * Closes the cursor only when present and still open, so every finally block can call it
	 * whatever the query returned.
	 */
	private void closeCursor(Cursor cursor)
	{
		if (cursor != null && !cursor.isClosed())
		{
			cursor.close();
		}
	}
	/**
	 * 插入课件扩展数据
	 * @param deb
	 * @param curruserid
	 */
	public void insertExtras(DetailExtrasBean deb, String curruserid)
	{
		// Null input is logged and ignored here, while isExist would throw on the same values.
		if (null == deb || null == curruserid)
		{
			Log.e("insertExtras", "deb is null or curruserid is null");
			return;
		}
			// Inserts only when no stored row for this course and user has the same url up to its
			// ticket parameter; see isExist.
			if (!isExist(deb, curruserid))
			{
				ContentValues values = new ContentValues();
				values.put("curruserid", curruserid);
				values.put("trainingid", deb.trainingId);
				values.put("shareid", deb.shareId);
				values.put("docid", deb.docId);
				values.put("userid", deb.userId);
				values.put("auditid", deb.auditId);
				values.put("state", deb.state);
				values.put("title", deb.title);
				values.put("url", deb.url);
				values.put("createtime", deb.createtime);
				values.put("type", deb.type);
				mDb.insert("download_extras", null, values);
			}
		
	}
	/**
	 * 传入课件id,查询是否存在且是当前用户对应的数据
	 * @param trainingid
	 * @param curruserid
	 * @return
	 */
	public boolean queryExtras(String trainingid, String curruserid)
	{
		boolean isExist=false;
		// Unlike insertExtras, null arguments are thrown to the caller as an exception.
		if (null == trainingid || null == curruserid)
		{
			Log.e("queryExtras", "deb is null or curruserid is null");
			throw new NullPointerException("Function queryExtras's trainingid is null or curruserid is null");
		}
		Cursor cursor = null;
		String[] selectionArgs = { trainingid, curruserid };
		// Matches on course and user only; one row is enough, so moveToFirst alone tells whether
		// the pair exists.
		cursor = mDb.query("download_extras", null, " trainingid=? AND curruserid=?", selectionArgs, null, null, null);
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
	/**
	 * 课件扩展数据去重
	 * @param deb
	 * @param curruserId
	 * @return
	 */
	public boolean isExist(DetailExtrasBean deb, String curruserId)
	{
		boolean isExist = false;
		if (null == deb || null == curruserId)
		{
			Log.e("isExist", "deb is null or curruserid is null");
			throw new NullPointerException("Function isExist's deb is null or curruserid is null");
		}

		Cursor cursor = null;
		String[] selectionArgs = { deb.trainingId, curruserId };
		// Fetches every row of this course for the user; the url comparison below decides which of
		// them count as duplicates.
		cursor = mDb.query("download_extras", null, " trainingid=? AND curruserid=?", selectionArgs,
				null, null, null);
		try
		{
			if (null != cursor)
			{
				while (cursor.moveToNext())
				{
					// Each row is copied into a bean, though only trainingid, url and curruserid
					// take part in the test below.
					DetailExtrasBean tempdb = new DetailExtrasBean();

					tempdb.trainingId = cursor.getString(cursor
							.getColumnIndex("trainingid"));
					tempdb.docId = cursor.getString(cursor
							.getColumnIndex("docid"));
					tempdb.shareId = cursor.getString(cursor
							.getColumnIndex("shareid"));
					tempdb.userId = cursor.getString(cursor
							.getColumnIndex("userid"));
					tempdb.auditId = cursor.getString(cursor
							.getColumnIndex("auditid"));
					tempdb.title = cursor.getString(cursor
							.getColumnIndex("title"));
					tempdb.type = cursor.getInt(cursor
							.getColumnIndex("type"));
					tempdb.url = cursor.getString(cursor
							.getColumnIndex("url"));
					tempdb.state = cursor.getString(cursor
							.getColumnIndex("state"));
					tempdb.createtime = cursor.getString(cursor
							.getColumnIndex("createtime"));

					String currUserid = cursor.getString(cursor
							.getColumnIndex("curruserid"));
					// 比较时去掉url中的ticket参数
					String temppath = deb.url.split("&ticket=")[0];
					// Example: a new url "x?id=7&ticket=abc" and a stored "x?id=7&ticket=def" both
					// cut to "x?id=7", so the record counts as present. A url without the marker
					// is compared whole; a null url makes split throw, which the catch below turns
					// into a false result.
					if(TextUtils.equals(deb.trainingId, tempdb.trainingId) 
							&& TextUtils.equals(curruserId, currUserid)
							&&TextUtils.equals(temppath,tempdb.url.split("&ticket=")[0]))
					{
						isExist = true;
						break;
					}
				}
			}
		} catch (Exception e)
		{
			// An exception during the scan is printed and the method returns false, since a match
			// breaks out of the loop before any later row is read.
			e.printStackTrace();
		} finally
		{
			closeCursor(cursor);
		}
		return isExist;
	}
	/**
	 * 获取课件扩展数据列表
	 * @param trainingid
	 * @param currUserid
	 */
	public ArrayList<DetailExtrasBean> getDownList(String trainingid, String currUserid)
	{
		ArrayList<DetailExtrasBean> debs = null;
		// Null keys give null rather than an empty list, so callers must handle both.
		if (null == trainingid || null == currUserid)
		{
			Log.e("getDownList", "trainingid is null or currUserid is null");
			return null;	
		}

		Cursor cursor = null;
		String[] selectionArgs = { trainingid, currUserid };
		cursor = mDb.query("download_extras", null, " trainingid=? AND curruserid=?", selectionArgs, null, null, null);
		try
		{
			if (null != cursor)
			{
				// The list is created only when the query returned a cursor; with no matching rows
				// it stays empty.
				debs = new ArrayList<DetailExtrasBean>();
				while (cursor.moveToNext())
				{
					DetailExtrasBean deb = new DetailExtrasBean();
					deb.trainingId = cursor.getString(cursor.getColumnIndex("trainingid"));
					deb.docId = cursor.getString(cursor.getColumnIndex("docid"));
					deb.shareId = cursor
							.getString(cursor.getColumnIndex("shareid"));
					deb.userId = cursor.getString(cursor.getColumnIndex("userid"));
					deb.auditId = cursor.getString(cursor.getColumnIndex("auditid"));
					deb.title = cursor.getString(cursor.getColumnIndex("title"));
					deb.type = cursor.getInt(cursor.getColumnIndex("type"));
					deb.url = cursor.getString(cursor.getColumnIndex("url"));
					deb.state = cursor.getString(cursor.getColumnIndex("state"));
					deb.createtime = cursor.getString(cursor.getColumnIndex("createtime"));
					debs.add(deb);
				}
			}
		} catch (Exception e)
		{
			// If reading a row fails, the rows read so far are still returned.
			e.printStackTrace();
		} finally
		{
			closeCursor(cursor);
		}
		return debs;
	}

	/**
	 * 删除课件所有下载的扩展信息
	 * @param trainingid
	 * @param currUserid
	 */
	public int deleteExtras(String trainingid, String currUserid)
	{
		// -1 signals bad input, distinct from 0, which means nothing matched.
		if (null == trainingid || null == currUserid)
		{
			Log.e("deleteExtras", "lb is null or curruserid is null");
			return -1;
		}
		String[] selectionArgs = { String.valueOf(trainingid),String.valueOf(currUserid) };
		
		// Returns the number of rows removed, covering every url stored for this course and user.
		return mDb.delete("download_extras", " trainingid=? AND curruserid=?", selectionArgs);
	}
}
