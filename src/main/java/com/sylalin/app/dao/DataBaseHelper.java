/*
 * Defines the schema of one SQLite database, with the account, inbox, image, cookie, domain and
 * top_bang tables, plus constants naming the cookie, domain and top_bang columns, and hands out
 * one shared helper created on first request. onCreate builds the first three tables and then
 * calls UpdateDataBaseExecSQL for the rest. onUpgrade reruns that same method inside a transaction
 * and then adds web_url to top_bang if it is absent. The database file name comes from the caller
 * of getInstanse.
 */
package com.sylalin.app.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper{
	public static final String DB_NAME = "account_db";
	
	public static final String IMAGE_TABLE = "image";
	
	public static final String ACCOUNT_TABLE = "account";
	
	public static final String INBOX_TABLE = "inbox";
	
	public static final String COOKIE_TABLE = "cookie";
	
	public static final String COOKIE_KEY = "cookiekey";
	
	public static final String COOKIE_VALUE = "cookievalue";
	
	public static final String DOMAIN_TABLE = "domain";
	
	public static final String DOMAIN_KEY = "urlkey";
	
	public static final String DOMAIN_VALUE = "urlvalue";
	
	public static final String BANG_TOP_TABLE = "top_bang";
	
	public static final String BANG_THREAD_ID = "threadid";
	
	public static final String BANG_THREAD_CONTENT = "content";
	
	public static final String BANG_THREAD_CONTENT_PIC = "content_pics";
	
	public static final String BANG_THREAD_PUBLISH_TIME = "publish_time";
	
	public static final String BANG_THREAD_COMMENT_CNT = "comment_cnt";

	public static final String BANG_THREAD_VISIT_CNT = "visit_cnt";
	
	public static final String BANG_THREAD_IS_TOP = "is_top";
	
	public static final String BANG_THREAD_AREA = "area";
	
	public static final String BANG_THREAD_TYPE = "thread_type";
	
	public static final String BANG_THREAD_LOVE_CNT = "love_cnt";
	
	public static final String BANG_THREAD_USER_ID = "user_id";
	
	public static final String BANG_THREAD_USER_REALNAME = "user_realname";
	
	public static final String BANG_THREAD_USER_AVATAR = "user_avatar";
	
	public static final String BANG_THREAD_USER_LEVEL = "user_level";
	
	public static final String BANG_THREAD_USER_CATAGORY = "user_category";
	
	public static final String BANG_THREAD_WEB_URL = "web_url";
	
	public static final String BANG_THREAD_USER_MAISHOU = "user_maishou";
	
	public static final String BANG_THREAD_USER_VIP = "user_vip";

	/**
	 * Schema version given to SQLiteOpenHelper; raising it makes the platform call onUpgrade with
	 * the stored older number the next time the database is opened.
	 */
	private static final int VERSION = 4;

	/**
	 * Set by the first getInstanse call and kept for the life of the process.
	 */
	private static DataBaseHelper mDataBaseHelper;

	private DataBaseHelper(Context context, String name, CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	
	private DataBaseHelper(Context context, String name) {
	    this(context, name, VERSION);
	}
	
	private DataBaseHelper(Context context, String name, int version) {
	    this(context,name,null,version);
	 }

	/**
	 * Once the helper exists, the context and name passed here are ignored, so a later call with
	 * another name still returns the database opened by the first call.
	 */
	public static DataBaseHelper getInstanse(Context context, String name) {
		if (mDataBaseHelper == null) {
			mDataBaseHelper = new DataBaseHelper(context, name);
		}
		return mDataBaseHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet; an upgraded install never passes
		// through here.
		String sql = "CREATE TABLE IF NOT EXISTS account(id integer primary key autoincrement, account varchar(60), password varchar(60),lastlogintime varchar(60))";
		db.execSQL(sql);
		
		String sql_inbox = "CREATE TABLE IF NOT EXISTS inbox(id integer primary key autoincrement,currentuserid integer,threadid integer,showuserid integer,username varchar(60),useravatar varchar(60),content varchar(60),contentpic varchar(60),type varchar(60),showtime varchar(60),unreadnum integer,chatid integer,createtime long)";
		db.execSQL(sql_inbox);
		
		String sql_view_history = "CREATE TABLE IF NOT EXISTS image(id integer primary key autoincrement,owerid integer,type integer,title varchar(200),threadid integer,clicks integer,replies integer,bigpic varchar(200),smallpic varchar(200))";
		db.execSQL(sql_view_history);
		
		// Shared with onUpgrade, so both fresh installs and upgraded ones end up with the cookie,
		// domain and top_bang tables.
		UpdateDataBaseExecSQL(db);
	}
	
	private void UpdateDataBaseExecSQL(SQLiteDatabase db){
		// IF NOT EXISTS lets onUpgrade run these statements again without failing on tables that
		// are already present.
		String sql = "CREATE TABLE IF NOT EXISTS cookie(id integer primary key autoincrement, cookiekey varchar(200), cookievalue varchar(200))";
		db.execSQL(sql);
		
		String sql_domain = "CREATE TABLE IF NOT EXISTS domain(id integer primary key autoincrement, urlkey varchar(200), urlvalue varchar(200))";
		db.execSQL(sql_domain);

		// Column names here must match the BANG_* constants, which other code uses to read and
		// write this table; SQLite does not enforce varchar lengths.
		String sql_top_bang = "CREATE TABLE IF NOT EXISTS top_bang(id integer primary key autoincrement," +
				"threadid integer," +
				"content varchar(200)," +
				"content_pics varchar(3000)," +
				"publish_time varchar(200)," +
				"comment_cnt integer," +
				"visit_cnt integer," +
				"is_top integer," +
				"area varchar(200)," +
				"thread_type integer," +
				"love_cnt integer," +
				"user_id varchar(200)," +
				"user_realname varchar(200)," +
				"user_avatar varchar(200)," +
				"user_level integer," +
				"user_category integer," +
				"user_maishou integer," +
				"web_url varchar(400),user_vip varchar(200))";
		
		db.execSQL(sql_top_bang);
	}

	private boolean hasColumn(SQLiteDatabase db, String table, String column) {
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			while (cursor.moveToNext()) {
				if (column.equals(cursor.getString(cursor.getColumnIndex("name")))) {
					return true;
				}
			}
			return false;
		} finally {
			cursor.close();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The statements below are committed together only if setTransactionSuccessful is reached
		// before endTransaction.
		db.beginTransaction();
		// An existing top_bang table keeps its columns here, since the CREATE is skipped, which is
		// why web_url may still be missing afterwards.
		UpdateDataBaseExecSQL(db);
		// Only databases created before version 4 whose top_bang table lacks web_url take this
		// step, adding web_url to the top_bang table kept from the older schema.
		if (oldVersion < 4 && !hasColumn(db, BANG_TOP_TABLE, BANG_THREAD_WEB_URL)) {
			String COLUMN_WEB_URL = "ALTER TABLE top_bang ADD COLUMN web_url varchar(200);";
			db.execSQL(COLUMN_WEB_URL);
		}
		db.setTransactionSuccessful();

		// Without the earlier setTransactionSuccessful, this call would roll back every statement
		// since beginTransaction.
		db.endTransaction();

	}
}
