/*
 * Tracks the progress of each downloaded file in the download_extras_status table, one row per URL
 * with its query string removed. getInstance creates the singleton and takes the handle that
 * DBHelper.getInstance shares, so this class writes through the same connection as DBHelper. Every
 * URL argument passes through getSaveUrl before it is stored or matched, so one file fetched with
 * different query parameters maps to one row. save inserts only when exist finds no row; the
 * update methods then change size and status in place, and the lookups read status, name and
 * saved_path back.
 */
package com.sellatec.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sellatec.bean.DetailExtrasBean;
import com.sellatec.bean.Downloader;

import java.util.ArrayList;

public class DownloadManager {
	/**
	 * Column names of download_extras_status, matching DBHelper's CREATE_DOWNLOAD_STATUE; TYPE is
	 * defined here, but save does not write it.
	 */
	public static final String TRAININGID = "trainingid";
	public static final String URL = "url";
	public static final String NAME = "name";
	public static final String TOTAL_SIZE = "total_size";
	public static final String CURRENT_SIZE = "current_size";
	public static final String STATUS = "status";
	public static final String SAVED_PATH = "saved_path";
	public static final String TYPE = "type";
	private static DownloadManager single;
	/**
	 * Same object as DBHelper's static handle; it is only checked in open, so each method uses it
	 * as it stands.
	 */
	private static SQLiteDatabase mDb;

	/**
	 * Not synchronized. The context is used only on the first call, and later calls return the
	 * existing instance without reopening mDb.
	 */
	public static DownloadManager getInstance(Context context) {
		if (single == null) {
			single = new DownloadManager();
			open(context);
		}
		return single;
	}

	/**
	 * Takes the shared DBHelper handle when mDb is null or closed.
	 */
	private static void open(Context context) {
		if (mDb == null||!mDb.isOpen()) {
			mDb = DBHelper.getInstance(context);
		}
	}

	/**
	 * Example: saving a.pdf?t=1 stores url a.pdf; a later save for a.pdf?t=2 finds that row
	 * through exist and inserts nothing, so the first row's sizes and status stay.
	 */
	public void save(Downloader downloader) {
		String url = getSaveUrl(downloader.getUrl());
		if (!exist(url)) {
			ContentValues values = new ContentValues();
			values.put(TRAININGID, downloader.getTrainingId());
			values.put(URL, url);
			values.put(NAME, downloader.getName());
			values.put(SAVED_PATH, downloader.getSavedPath());
			values.put(TOTAL_SIZE, downloader.getTotalSize());
			values.put(CURRENT_SIZE, downloader.getCurrentSize());
			values.put(STATUS, downloader.getStatus());
			mDb.insert(DBHelper.TBL_DOWNLOAD_STATUE, null, values);
		}
	}

	/**
	 * 更新总大小
	 * @param url
	 * @param totalSize
	 */
	public void updateTotalSizeByUrl(String url, long totalSize) {
		String saveUrl = getSaveUrl(url);
		ContentValues values = new ContentValues();
		values.put(TOTAL_SIZE, totalSize);
		// Updates every row with the stripped url; if save was never called for it, no row matches
		// and the call has no effect.
		mDb.update(DBHelper.TBL_DOWNLOAD_STATUE, values, URL + "=?",
				new String[]{saveUrl});
	}

	/**
	 * 更新当前大小
	 * @param url
	 * @param currentSize
	 */
	public void updateCurrentSizeByUrl(String url, long currentSize) {
		String saveUrl = getSaveUrl(url);
		ContentValues values = new ContentValues();
		values.put(CURRENT_SIZE, currentSize);
		mDb.update(DBHelper.TBL_DOWNLOAD_STATUE, values, URL + "=?",
				new String[]{saveUrl});
	}

	/**
	 * 更新状态
	 * @param url
	 * @param status
	 */
	public void updateStatusByUrl(String url, int status) {
		String saveUrl = getSaveUrl(url);
		 
		ContentValues values = new ContentValues();
		values.put(STATUS, status);
		// Like the size updates, this only changes a row that save has already inserted.
		mDb.update(DBHelper.TBL_DOWNLOAD_STATUE, values, URL + "=?",
				new String[]{saveUrl});
	}

	/**
	 * 根据url，读取下载状态
	 * @param url
	 * @return 下载状态
	 */
	public int getStatusByUrl(String url) {
		// Returns 0 when no row exists, so a missing row and a stored status of 0 give the same
		// result; getInt converts the text column value.
		String saveUrl = getSaveUrl(url);
		Cursor cursor = mDb.query(DBHelper.TBL_DOWNLOAD_STATUE, new String[]{STATUS},URL+"=?", new String[]{saveUrl}, null, null, null);
		int status = 0;
		if (cursor.moveToFirst()) {
			status = cursor.getInt(0);
		}
		closeCursor(cursor);
		return status;
	}

	/**
	 * 查询下载状态是否已存在
	 * @param url
	 * @return true：存在
	 */
	public boolean exist(String url) {
		String saveUrl = getSaveUrl(url);
		boolean exist = false;
		Cursor cursor = mDb.query(DBHelper.TBL_DOWNLOAD_STATUE, null,URL+" =?", new String[]{saveUrl}, null, null, null);
		if(cursor!=null && cursor.moveToFirst()){
			exist = true;
		}
		closeCursor(cursor);
		return exist;
	}

	/**
	 *
	 * @param url
	 * @return true: 状态为2或3
	 */
	public boolean finishDownload(String url) {
		// Statuses 2 and 3 count as finished. The stored text is parsed with Integer.parseInt, so
		// a NULL or non-numeric status throws NumberFormatException.
		url = getSaveUrl(url);
		Cursor cursor = mDb.query(DBHelper.TBL_DOWNLOAD_STATUE, null,URL+" =?", new String[]{url}, null, null, null);
		boolean finished = false;
		if(cursor!=null&& cursor.moveToFirst()){
			int status = Integer.parseInt(cursor.getString(cursor.getColumnIndex(STATUS)));
			if (status == 2
					|| status == 3) {
				finished = true;
			}
		}
		closeCursor(cursor);
		return finished;
	}

	/**
	 * url去除get参数用于保存到数据库
	 * @param url
	 * @return 去除参数的url
	 */
	private String getSaveUrl(String url) {
		// Cuts at the first question mark, so a.pdf?t=1&u=2 becomes a.pdf; null, and a url with no
		// question mark, come back unchanged.
		if (url != null && url.contains("?")) {
			return url.substring(0, url.indexOf("?"));
		}
		return url;
	}

	/**
	 * 下载完成后根据url获取文件路径
	 * @param url
	 * @return
	 */
	public String getFullPath(String url) {
		url = getSaveUrl(url);
		Cursor cursor = mDb.query(DBHelper.TBL_DOWNLOAD_STATUE, null,URL+" =?", new String[]{url}, null, null, null);
		String filePath = null;
		if(cursor!=null&& cursor.moveToFirst()){
			// Joins saved_path and name with a slash, so a NULL in either column becomes the text
			// null inside the path; with no matching row the result is null.
			filePath = cursor.getString(cursor.getColumnIndex(SAVED_PATH))+"/"+
					cursor.getString(cursor.getColumnIndex(NAME));
		}
		closeCursor(cursor);
		return filePath;
	}

	/**
	 * 下载完成后根据url获取保存路径
	 * @param url
	 * @return
	 */
	public String getSavePath(String url) {
		// Returns only the directory column, or null when no row matches.
		url = getSaveUrl(url);
		Cursor cursor = mDb.query(DBHelper.TBL_DOWNLOAD_STATUE, null,URL+" =?", new String[]{url}, null, null, null);
		String savePath = null;
		if(cursor!=null && cursor.moveToFirst()){
			savePath = cursor.getString(cursor.getColumnIndex(SAVED_PATH));
		}
		closeCursor(cursor);
		return savePath;
	}

	/**
	 * 根据培训id，读取该培训id下所有推广内容的下载信息
	 * @param clickTrainid
	 * @return
	 */
	public ArrayList<DetailExtrasBean> getDownedExtrasList(String clickTrainid) {
		// Returns an empty list when the trainingid has no rows and null only for a null cursor;
		// state is read as the stored text.
		ArrayList<DetailExtrasBean> alist = null;
		Cursor cursor = mDb.query(DBHelper.TBL_DOWNLOAD_STATUE, null," trainingid=?", new String[]{clickTrainid}, null, null, null);

		if(cursor!=null){
			try {
				alist = new ArrayList<DetailExtrasBean>();
				while(cursor.moveToNext()){
					DetailExtrasBean bean = new DetailExtrasBean();
					bean.trainingId = cursor.getString(cursor.getColumnIndex(TRAININGID));
					bean.url = cursor.getString(cursor.getColumnIndex(URL));
					bean.name = cursor.getString(cursor.getColumnIndex(NAME));
					bean.savePath = cursor.getString(cursor.getColumnIndex(SAVED_PATH));
					bean.state = cursor.getString(cursor.getColumnIndex(STATUS));
					alist.add(bean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				closeCursor(cursor);
			}
		}
		closeCursor(cursor);
		return alist;
	}

	public String getApkNameByUrl(String url) {
		url = getSaveUrl(url);
		String apkName = null;
		// Same lookup as getFullPath, but returns only the name column, or null when no row
		// matches.
		Cursor cursor = mDb.rawQuery("select name from download_extras_status where url=?",new String[]{url});
		if (cursor.moveToFirst()) {
			apkName = cursor.getString(0);
		}
		cursor.close();
		return apkName;
	}

	/**
	 * 根据url删除数据库记录
	 * @param url
	 */
	public void deleteByUrl(String url) {
		url = getSaveUrl(url);
		mDb.delete(DBHelper.TBL_DOWNLOAD_STATUE, URL + "=?",
				new String[]{url});
	}

	/**
	 * 根据培训id删除下载信息
	 * @param clickTrainid
	 */
	public void deleteDownload(String clickTrainid) {
		// Removes every status row for the trainingid, whatever its url.
		mDb.delete(DBHelper.TBL_DOWNLOAD_STATUE,TRAININGID+"=?", new String[]{clickTrainid});
	}

	private void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed())
			cursor.close();
	}

	/**
	 * The garbage collector calls this, which cannot happen while the static single field holds
	 * the instance. Closing mDb also closes DBHelper's shared handle, because they are the same
	 * object.
	 */
	@Override
	protected void finalize() throws Throwable {
		if (mDb!=null&&mDb.isOpen()) {
			mDb.close();
			mDb = null;
		}
		super.finalize();
	}
}
