/*
 * Creates and upgrades a local SQLite file of nine tables for downloads, favourites, offline
 * study, reading progress, message history and screen switches, and reads and writes three of
 * them: the download list, the extras table and its related files. getInstance builds a helper
 * once and keeps its writable handle in the static db field, and the instance methods write their
 * own getWritableDatabase result into that same field, so all paths share one handle.
 * insertDownDetial and getDownDetail link an extras row to its file rows by trainingid plus the
 * extras title, which is copied into each file row's uniontext column. The download-status table
 * is defined here but is read and written by DownloadManager through the same shared handle.
 */
package com.sellatec.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sellatec.bean.DetailBean;
import com.sellatec.bean.DetailDocBean;
import com.sellatec.bean.PublicBean;

import java.util.ArrayList;

/**
 * Open helper for the local SQLite file. It also keeps one shared database handle in a static
 * field. Each instance method reopens that handle if it has been closed.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Set once by getInstance and overwritten by any instance method that finds it null or closed;
     * DownloadManager stores this same object as its own handle.
     */
    private static SQLiteDatabase db;

    /**
     * Double-checked: the outer test skips the lock once a handle exists, and the inner test stops
     * two first callers from each building a helper. Only null triggers creation, so a handle that
     * has since been closed is returned as it is.
     */
    public static SQLiteDatabase getInstance(Context context) {
       if (db==null){
           synchronized (DBHelper.class){
               if (db==null) {
                   DBHelper helper = new DBHelper(context);
                   db = helper.getWritableDatabase();
               }
           }
       }
        return db;
    }

    private static final String DB_NAME = "unisktrain.db";
    /**
     * Raising VERSION makes SQLiteOpenHelper call onUpgrade on an existing file; onCreate runs
     * only when the file does not exist yet.
     */
    private static final int VERSION = 2;

    /*收藏文件表*/
    public static final String TBL_FAVOURITE="favourite";
    /*下载表*/
    private static final String TBL_DOWNLOAD = "download";
    /*（推广）下载表*/
    public static final String TBL_DOWNEXTRAS = "download_extras";
    /*（推广）相关文件表 */
    public static final String TBL_DOWNLOAD_FILES = "download_extras_files";
    /* 下载信息表 */
    public static final String TBL_DOWNLOAD_STATUE = "download_extras_status";
    /*下线下载表*/
    public static final String TBL_DOWNLOAD_OFFLINE="download_offline";
    /* 直播文件阅读进度 参数 */
    public static final String TBL_EXTRAS_PROGRESS = "extras_learn_progress";
    /*消息表*/
    public static final String TBL_MSG_HISTORY = "msg_history";
    /*切换屏幕表*/
    public static final String TBL_SWITCH_SCREEN = "switch_screen";

    /**
     * Every table has an autoincrement _id key. Apart from the integer columns readed, flag,
     * isSended, switch_limit and progress, all columns are declared text, so numbers written into
     * them are stored as text.
     */
    private static final String CREATE_FAVOURITE = " create table favourite  (_id integer primary key autoincrement,trainingid text , curruserid text, desc text); ";
    private static final String CREATE_DOWNLOAD = " create table download " +
            "(_id integer primary key autoincrement," +
            "summary text," +
            "updatetime text," +
            "noticeid text," +
            "title text," +
            "trainingid text," +
            "picurl text, " +
            "createtime text); ";

    private static final String CREATE_DOWNEXTRAS = " create table download_extras" +
            "(_id integer primary key autoincrement," +
            "curruserid text," +
            "trainingid text," +
            "shareid text," +
            "docid text," +
            "title text, " +
            "userid text," +
            "auditid text," +
            "state text, " +
            "type text, " +
            "url text, " +
            "updatetime text, " +
            "favorite text, " +
            "isStudyed text, " +
            "summary text, " +
            "groupid text, " +
            "tag text, " +
            "createtime text); ";

    /**
     * uniontext holds the title of the parent download_extras row; together with trainingid it
     * ties a file row to its parent, and no foreign key enforces the link.
     */
    private static final String CREATE_DOWNLOAD_FILES = " create table download_extras_files " +
            "(_id integer primary key autoincrement," +
            "docid text , " +
            "title text , " +
            "url text , " +
            "trainingid text , " +
            "type text , " +
            "createtime text , " +
            "filePath text , " +
            "other text," +
            "uniontext text); ";

    /**
     * Used by DownloadManager, which keys rows by url with the query string removed. total_size,
     * current_size and status receive numbers but, being text columns, keep them as text.
     */
    private static final String CREATE_DOWNLOAD_STATUE = " create table download_extras_status " +
            "(_id integer primary key autoincrement," +
            "trainingid text ," +
            "name text, " +
            "url text , " +
            "total_size text , " +
            "current_size text , " +
            "type text ," +
            "saved_path text," +
            "status text); ";

    private static final String CREATE_DOWNLOAD_OFFLINE = " create table download_offline " +
            "(_id integer primary key autoincrement," +
            "curruserid text,"+
            "trainingid text ," +
            "userid text,"+
            "studylogid text,"+
            "title text, " +
            "summary text , " +
            "createtime text , " +
            "updatetime text , " +
            "description text," +
            "progress int); ";

    /* 阅读进度 */
    private static final String CREATE_EXTRAS_PROGRESS = "create table " + TBL_EXTRAS_PROGRESS
            + "(_id integer primary key autoincrement," +
            "userid text," +
            "trainingid text," +
            "docid text," +
            "readed integer" + ");";

    private static final String CREATE_MSG_HISTORY = "create table " + TBL_MSG_HISTORY
            + "(_id integer primary key autoincrement," +
            "userid text," +
            "flag integer," +
            "isSended integer," +
            "issueid text," +
            "pIssueId text," +
            "createtime text," +
            "updatetime text," +
            "state text," +
            "content text" + ");";

    private static final String CREATE_SWITCH_SCREEN = " create table "+TBL_SWITCH_SCREEN+"" +
            "(_id integer primary key autoincrement," +
            "test_id text," +
            "switch_limit integer);";

    /**
     * Opens or creates the file named by DB_NAME at schema VERSION with the default cursor
     * factory.
     */
    public DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    /**
     * Runs once, when the file is first created; a table added here also needs a step in
     * onUpgrade, or existing files never get it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_DOWNLOAD_OFFLINE);
        db.execSQL(CREATE_FAVOURITE);
        db.execSQL(CREATE_DOWNLOAD);
        db.execSQL(CREATE_DOWNEXTRAS);
        db.execSQL(CREATE_DOWNLOAD_FILES);
        db.execSQL(CREATE_DOWNLOAD_STATUE);
        db.execSQL(CREATE_EXTRAS_PROGRESS); // 文件阅读进度
        db.execSQL(CREATE_MSG_HISTORY);
        db.execSQL(CREATE_SWITCH_SCREEN);
    }

    /* 下载返回数据 */
    public void insertDown(PublicBean bean) {
        // Each method reopens the shared handle before use if it has been closed.
        if (db == null || !db.isOpen()) {
            db = this.getWritableDatabase();
        }
        // Bean fields are copied as they are; a null field is stored as SQL NULL.
        ContentValues cv = new ContentValues();
        cv.put("updatetime", bean.updatetime);
        cv.put("noticeid", bean.noticeid);
        cv.put("title", bean.title);
        cv.put("trainingid", bean.trainingid);
        cv.put("summary", bean.summary);
        cv.put("picurl", bean.picurl);
        cv.put("createtime", bean.createtime);
        // The table has no unique constraint, so repeated calls with the same trainingid add
        // separate rows, and getDownList then returns all of them.
        db.insert(TBL_DOWNLOAD, null, cv);
        // closeDb leaves the static handle that getInstance hands out open, since callers may
        // still hold it.
        closeDb(db);
    }

    /* 相关文件和信息 */
    public void insertDownDetial(DetailBean bean) {
        if (db == null || !db.isOpen()) {
            db = this.getWritableDatabase();
        }
        ContentValues cv = new ContentValues();
        cv.put("updatetime", bean.updatetime);
        cv.put("title", bean.title);
        cv.put("trainingid", bean.trainingid);
        cv.put("favorite", bean.favorite);
        cv.put("isStudyed", bean.isStudyed);
        cv.put("summary", bean.summary);
        cv.put("groupid", bean.groupid);
        cv.put("tag", bean.tag);
        cv.put("createtime", bean.createtime);
        // Only the descriptive fields are saved here; the user, share, doc, audit, state, type and
        // url columns of download_extras stay NULL.
        db.insert(TBL_DOWNEXTRAS, null, cv);

        // A null or empty doclist stores the parent row alone; getDownDetail then leaves doclist
        // unset on the bean it returns.
        if (bean.doclist != null && !bean.doclist.isEmpty()) {
            for (DetailDocBean bean2 : bean.doclist) {
                ContentValues cv2 = new ContentValues();
                cv2.put("docid", bean2.docid);
                cv2.put("title", bean2.title);
                cv2.put("url", bean2.url);
                cv2.put("trainingid", bean2.trainingid);
                cv2.put("type", bean2.type);
                cv2.put("createtime", bean2.createtime);
                cv2.put("filePath", bean2.filePath);
                cv2.put("other", bean2.other);
                // Concatenating with an empty string stores a null title as the text "null", so
                // uniontext is never NULL.
                cv2.put("uniontext", "" + bean.title);
                db.insert(TBL_DOWNLOAD_FILES, null, cv2);
            }

        }
        closeDb(db);
    }

    /**
     * Sets filePath on every file row whose url equals otherStr exactly, query string included,
     * and whose uniontext equals the parent title; when nothing matches, nothing changes.
     */
    public void updateExtras(String otherStr, String uniontext, String filePath) {
        if (db == null || !db.isOpen()) {
            db = this.getWritableDatabase();
        }
        ContentValues cv2 = new ContentValues();
        cv2.put("filePath", filePath);
        db.update(TBL_DOWNLOAD_FILES, cv2, " url=? and uniontext=?", new String[]{otherStr, uniontext});

    }
    /* 查询是否存在 */
    public boolean queryDown(String trainingid) {
        if (db == null || !db.isOpen()) {
            db = this.getWritableDatabase();
        }
        // Any matching row makes the result true; an exception or no match gives false, and the
        // finally block closes the cursor on both paths.
        Cursor cursor = db.query(TBL_DOWNLOAD, null, " trainingid=? ", new String[]{trainingid}, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            closeCursor(cursor);
            closeDb(db);
        }
        return false;
    }

    /**
     * Returns every download row in table order, an empty list when there are none, and null only
     * if the query gives back a null cursor; an exception midway keeps the beans read so far.
     */
    public ArrayList<PublicBean> getDownList() {
        if (db == null || !db.isOpen()) {
            db = this.getWritableDatabase();
        }
        ArrayList<PublicBean> alist = null;
        Cursor cursor = db.query(TBL_DOWNLOAD, null, null, null, null, null, null);
        if (cursor != null) {
            try {
                alist = new ArrayList<PublicBean>();
                while (cursor.moveToNext()) {
                    PublicBean bean = new PublicBean();
                    bean.updatetime = cursor.getString(cursor.getColumnIndex("updatetime"));
                    bean.noticeid = cursor.getString(cursor.getColumnIndex("noticeid"));
                    bean.title = cursor.getString(cursor.getColumnIndex("title"));
                    bean.trainingid = cursor.getString(cursor.getColumnIndex("trainingid"));
                    bean.summary = cursor.getString(cursor.getColumnIndex("summary"));
                    bean.picurl = cursor.getString(cursor.getColumnIndex("picurl"));
                    bean.createtime = cursor.getString(cursor.getColumnIndex("createtime"));
                    alist.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
                closeDb(db);
            }
        }
        // Closing again after the finally block is harmless: closeCursor skips a cursor that is
        // already closed, and closeDb leaves the shared handle open.
        closeCursor(cursor);
        closeDb(db);
        return alist;
    }

    /**
     * Both tables are matched on trainingid and title: the parent by its own title column, the
     * files by uniontext. Example: a bean saved with trainingid "t1", title "A" and two docs comes
     * back from getDownDetail("t1", "A") with a two-item doclist. When several parent rows match,
     * only the first is used.
     */
    public DetailBean getDownDetail(String clickTrainid, String title) {
        if (db == null || !db.isOpen()) {
            db = this.getWritableDatabase();
        }
        DetailBean bean = null;
        // Columns are listed explicitly so the reads below can use fixed indexes 0 to 8;
        // reordering this array changes which field each index fills.
        Cursor cursor = db.query(TBL_DOWNEXTRAS, new String[]{"updatetime", "title",
                        "trainingid", "favorite", "isStudyed", "summary", "groupid", "tag", "createtime"},
                " trainingid=? and title=?", new String[]{clickTrainid, title}, null, null, null);

        // The loop below reads these columns by position, so its indexes follow this projection's
        // order.
        Cursor cursor2 = db.query(TBL_DOWNLOAD_FILES,
                new String[]{"docid", "title", "url", "trainingid", "type", "createtime", "filePath", "other", "uniontext"},
                " trainingid=? and uniontext=?", new String[]{clickTrainid, title}, null, null, null);
        try {
            // If no parent row matches, the method returns null.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                bean = new DetailBean();
                bean.updatetime = cursor.getString(0);
                bean.title = cursor.getString(1);
                bean.trainingid = cursor.getString(2);
                bean.favorite = cursor.getString(3);
                bean.isStudyed = cursor.getString(4);
                bean.summary = cursor.getString(5);
                bean.groupid = cursor.getString(6);
                bean.tag = cursor.getString(7);
                bean.createtime = cursor.getString(8);
            }
            if (cursor2 != null && cursor2.getCount() > 0) {
                ArrayList<DetailDocBean> doclist = new ArrayList<DetailDocBean>();
                while (cursor2.moveToNext()) {
                    DetailDocBean bean2 = new DetailDocBean();
                    bean2.docid = cursor2.getString(0);
                    bean2.title = cursor2.getString(1);
                    bean2.url = cursor2.getString(2);
                    bean2.trainingid = cursor2.getString(3);
                    bean2.type = cursor2.getString(4);
                    bean2.createtime = cursor2.getString(5);
                    bean2.filePath = cursor2.getString(6);
                    bean2.other = cursor2.getString(7);
                    bean2.uniontext = cursor2.getString(8);
                    doclist.add(bean2);
                }
                bean.doclist = doclist;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeCursor(cursor2);
            closeDb(db);
        }
        return bean;
    }

    /**
     * Skips null and already closed cursors, so one cursor may be passed here more than once.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) cursor.close();
    }

    /**
     * The argument must be non-null. The shared static handle is left open, since getInstance
     * callers may still hold it.
     */
    private void closeDb(SQLiteDatabase tv) {
        // Every caller in this class passes the static field itself, so tv != db is false and
        // nothing is closed.
        if (tv.isOpen() && tv != db) tv.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // onUpgrade is only called when the stored version is below VERSION. Every upgrade to
        // version 2 meets this test, so the switch_screen table is created and the other eight
        // tables are left as they are.
        if (newVersion>= 2){
            String sql = CREATE_SWITCH_SCREEN;
            db.execSQL(sql);
        }
    }
}
