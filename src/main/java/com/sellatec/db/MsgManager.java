/*
 * Keeps a local history of service messages per user in the table msg_history. insertMsg calls
 * isExisted to skip a message whose user and issue id are already stored, but issue id "-1" is
 * never treated as stored, so such messages are always added. getMsgList rebuilds ServiceBean
 * objects from a user's rows, turning the flag and isSended columns back into booleans. The two
 * deleteUserMsg overloads remove one issue or all of a user's messages.
 */
package com.sellatec.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sellatec.bean.ServiceBean;

import java.util.ArrayList;

public class MsgManager
{
	private SQLiteDatabase mDb = null;
	private static MsgManager instance = null;

	private MsgManager(Context context)
	{
		if (null == mDb)
		{
			mDb = DBHelper.getInstance(context);
		}
	}

	public static MsgManager getInstance(Context context)
	{
		if (null == instance)
		{
			synchronized (MsgManager.class)
			{
				instance = new MsgManager(context);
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
	 * Returns true only when a row was added; a duplicate or a failed insert gives false.
	 */
	public boolean insertMsg(ServiceBean msg)
	{
		if (null == msg)
		{
			Log.e("insertMsg", "params is null");
			return false;
		}
		long flag = -1;
		// isExisted throws when userId or issueId is null, so such a message ends this call with
		// an exception rather than false.
		if (!isExisted(msg))
		{
			ContentValues values = new ContentValues();
			values.put("userid", msg.userId);
			values.put("flag", msg.flag);
			// Every stored message is marked as sent whatever the bean says; SQLite keeps the
			// boolean as 1, which getMsgList reads back as true.
			values.put("isSended", true);
			values.put("issueid", msg.issueId);
			values.put("pIssueId", msg.pIssueId);
			values.put("createtime", msg.createTime);
			values.put("updatetime", msg.updateTime);
			values.put("state", msg.state);
			values.put("content", msg.content);
			flag = mDb.insert("msg_history", null, values);
		}
		return -1 != flag;
	}

	public boolean isExisted(ServiceBean msg)
	{
		boolean isExist = false;
		if (null == msg || null == msg.userId || null == msg.issueId)
		{
			Log.e("isExisted", "params  is null");
			throw new NullPointerException("Function queryExtras's params is null");
		}
		// Messages carrying issue id "-1" bypass the duplicate check, so each one becomes a new
		// row.
		if(msg.issueId.equals("-1"))
		{
			return false;
		}
		Cursor cursor = null;
		String[] selectionArgs = { msg.userId, msg.issueId };
		cursor = mDb.query("msg_history", null, " userid=? AND issueid=?",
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

	public ArrayList<ServiceBean> getMsgList(String userId)
	{
		ArrayList<ServiceBean> msgs = null;
		if (null == userId)
		{
			Log.e("getMsgList", "userid is null ");
			return null;
		}
		Cursor cursor = null;
		String[] selectionArgs = { userId};
		cursor = mDb.query("msg_history", null, " userid=? ", selectionArgs, null, null, null);
		try
		{
			if (null != cursor)
			{
				msgs = new ArrayList<ServiceBean>();
				while (cursor.moveToNext())
				{
					ServiceBean msg = new ServiceBean();
					msg.userId = cursor.getString(cursor.getColumnIndex("userid"));
					// Booleans come back as text: a stored true reads as "1", anything else maps
					// to false. A null column makes equals throw, and the catch below then returns
					// the rows read so far.
					String flagStr = cursor.getString(cursor.getColumnIndex("flag"));
					if (flagStr.equals( "1"))
					{
						msg.flag = true;
					}
					else
					{
						msg.flag = false;
					}
					String sended = cursor.getString(cursor.getColumnIndex("isSended"));
					if(sended.equals("1"))
					{
						msg.isSended = true;
					}else{
						msg.isSended = false;
					}
					msg.issueId = cursor.getString(cursor.getColumnIndex("issueid"));
					msg.pIssueId = cursor.getString(cursor.getColumnIndex("pIssueId"));
					msg.createTime = cursor.getString(cursor.getColumnIndex("createtime"));
					msg.updateTime = cursor.getString(cursor.getColumnIndex("updatetime"));
					msg.state = cursor.getString(cursor.getColumnIndex("state"));
					msg.content = cursor.getString(cursor.getColumnIndex("content"));
					msgs.add(msg);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			closeCursor(cursor);
		}
		return msgs;
	}

	public int deleteUserMsg(String userId, String issueid)
	{
		// The argument array is built before the null check but used only when both values are
		// present.
		String[] whereArgs = {userId,issueid};
		if (null != userId && null != issueid)
		{
			return mDb.delete("msg_history", "userid=? AND issueid=?", whereArgs);
		} else
		{
			Log.e("deleteUserMsg", "userid is null");
			return -1;
		}
	}
	/**
	 * Returns the number of rows deleted for the user, or -1 when userId is null.
	 */
	public int deleteUserMsg(String userId)
	{
		String[] whereArgs = {userId};
		if (null != userId)
		{
			return mDb.delete("msg_history", "userid=?", whereArgs);
		} else
		{
			Log.e("deleteMsg", "userid is null");
			return -1;
		}
	}
}
