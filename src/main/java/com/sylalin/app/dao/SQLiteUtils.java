/*
 * Keeps the app's local records in SQLite tables, reached through DataBaseHelper.getInstanse with
 * the name "account_db": saved logins, inbox conversations, cached top_bang threads, per-owner
 * image and movie entries, cookies and domain mappings. The public add-or-update and check-or-add
 * methods first query for an existing row by a key column. They then call a private insert or
 * update helper, which opens its own writable database, so one logical save opens the database
 * twice. Readers walk a Cursor row by row and rebuild data objects into a ListEntry or a HashMap.
 * The class holds no fields, and every method is static and takes a Context.
 */
package com.sylalin.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sylalin.app.data.DynamicMovieData;
import com.sylalin.app.data.DynamicPicData;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ImageData;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.ThreadDetailData;
import com.sylalin.app.data.User;
import com.sylalin.app.data.account.AccountData;
import com.sylalin.app.data.message.MessageInboxData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import utan.android.melleMex.util.StringUtils;

public class SQLiteUtils {
	/**
	 * Inserts one account row, with the login time kept as text. It does no lookup of its own, so
	 * the only caller, AddOrUpdateAccount, reaches it after finding no row for this account.
	 */
	private static void addAccount(Context context, String account, String password, String lastLoginTime){
		ContentValues values = new ContentValues();
		values.put("account", account);
		values.put("password", password);
		values.put("lastlogintime", lastLoginTime);
		
		DataBaseHelper dbHelper = DataBaseHelper.getInstanse(context, "account_db");
		SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
		sqLiteDatabase.insert("account", null, values);
		if(sqLiteDatabase!=null)
			sqLiteDatabase.close();
	}
	
	/**
	 * Overwrites password and lastlogintime on every row whose account column equals the given
	 * account. When no row matches, nothing changes.
	 */
	private static void updateAccount(Context context, String account, String password, String lastLoginTime){
		ContentValues values = new ContentValues();
		values.put("account", account);
		values.put("password", password);
		values.put("lastlogintime", lastLoginTime);
		
		DataBaseHelper dbHelper = DataBaseHelper.getInstanse(context, "account_db");
		SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
		sqLiteDatabase.update("account", values, "account=?", new String[]{account});
		if(sqLiteDatabase!=null)
			sqLiteDatabase.close();
	}
	
	/**
	 * A null or empty account, as judged by StringUtils.isEmpty, returns before any query runs.
	 */
	public static void delAccount(Context context, String account){
		if(StringUtils.isEmpty(account))
			return;
		
		DataBaseHelper dataBaseHelper = DataBaseHelper.getInstanse(context, "account_db");
		SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase();
		Cursor cursor = sqLiteDatabase.query("account", 
				new String[]{"id", "account", "password", "lastlogintime"}, 
				"account=?", new String[]{account}, null, null, null, null);
		// The first pass deletes all rows for the account at once. Any later iterations issue a
		// delete that finds nothing left, so the net effect is one delete whenever at least one
		// row exists.
		while (cursor.moveToNext()) {
			sqLiteDatabase.delete("account", "account=?", new String[]{account});
		}
		if(cursor!=null)
			cursor.close();
		if(sqLiteDatabase!=null)
			sqLiteDatabase.close();
		
	}
	
	/**
	 * Both account and password must be non-empty, or nothing is written. Example: saving "alice"
	 * to an empty table inserts one row. Saving "alice" again finds a count of 1 and updates that
	 * row's password and time instead of adding a second row.
	 */
	public static void AddOrUpdateAccount(Context context, String account, String password, String lastLoginTime){
		if(StringUtils.isEmpty(account) || StringUtils.isEmpty(password))
			return;
		
		DataBaseHelper dataBaseHelper = DataBaseHelper.getInstanse(context, "account_db");
		SQLiteDatabase sqLiteDatabase = dataBaseHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.query("account", 
				new String[]{"id", "account", "password", "lastlogintime"},
				"account=?", new String[]{account}, null, null, null);
		// Only the row count is used to choose between update and insert. The selected columns do
		// not affect the choice.
		if(cursor.getCount() > 0){
			updateAccount(context, account, password, lastLoginTime);
		} else {
			addAccount(context, account, password, lastLoginTime);
		}
		if(cursor!=null)
			cursor.close();
		if(sqLiteDatabase!=null)
			sqLiteDatabase.close();
		
	}
	
	/**
	 * Returns every saved account with no filter or sort order, so rows come back in the order
	 * SQLite yields them. An empty table gives an empty ListEntry.
	 */
	public static ListEntry getAccounts(Context context){
		ListEntry mListEntry = new ListEntry();
		DataBaseHelper dataBaseHelper = DataBaseHelper.getInstanse(context, "account_db");
		SQLiteDatabase sqLiteDatabase = dataBaseHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.query("account", 
				new String[]{"id", "account", "password", "lastlogintime"}, 
				null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			AccountData data = new AccountData();
			data.setAccount(cursor.getString(cursor.getColumnIndex("account")));
			data.setPassWord(cursor.getString(cursor.getColumnIndex("password")));
			String lastLoginTime = cursor.getString(cursor.getColumnIndex("lastlogintime"));
			// lastlogintime is stored as a string and parsed back to a long here. An empty or null
			// value becomes 0. A non-numeric string would make Long.valueOf throw
			// NumberFormatException.
			if(!StringUtils.isEmpty(lastLoginTime))
				data.setLastLoginTime(Long.valueOf(lastLoginTime));
			else 
				data.setLastLoginTime(0l);
			mListEntry.add(data);
		}
		if(cursor!=null)
			cursor.close();
		if(sqLiteDatabase!=null)
			sqLiteDatabase.close();
		return mListEntry;
	}
	
	
	/*******************inbox表相关操作********************************************************************************/
	private static void addInboxMessage(Context context, MessageInboxData inboxData, int currentUserId){
		// Copies every inbox field plus the caller's user id into a new row. It is reached from
		// AddOrUpdateInboxMessage only when no row matches the threadid, type and currentuserid
		// key.
		ContentValues values = new ContentValues();
		values.put("threadid", inboxData.getThreadId());
		values.put("currentuserid", currentUserId);
		values.put("showuserid", inboxData.getShowUserid());
		values.put("username", inboxData.getUserName());
		values.put("useravatar", inboxData.getUserAvatar());
		values.put("content", inboxData.getContent());
		values.put("contentpic", inboxData.getContentPic());
		values.put("type", inboxData.getType());
		values.put("showtime", inboxData.getShowTime());
		values.put("unreadnum", inboxData.getUnReadNum());
		values.put("chatid", inboxData.getChatId());
		values.put("createtime", inboxData.getCreateTime());
		DataBaseHelper dbHelper = DataBaseHelper.getInstanse(context, "account_db");
		SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
		sqLiteDatabase.insert("inbox", null, values);
		if(sqLiteDatabase!=null)
			sqLiteDatabase.close();
	}
	

	/**
	 * Rewrites all columns of the rows matching the same three-column key that
	 * AddOrUpdateInboxMessage looks up. threadid and currentuserid are bound as strings through
	 * String.valueOf.
	 */
	private static void updateInboxMessage(Context context, MessageInboxData inboxData, int currentUserId){
		ContentValues values = new ContentValues();
		values.put("threadid", inboxData.getThreadId());
		values.put("currentuserid", currentUserId);
		values.put("showuserid", inboxData.getShowUserid());
		values.put("username", inboxData.getUserName());
		values.put("useravatar", inboxData.getUserAvatar());
		values.put("content",inboxData.getContent());
		values.put("contentpic", inboxData.getContentPic());
		values.put("type", inboxData.getType());
		values.put("showtime", inboxData.getShowTime());
		values.put("unreadnum", inboxData.getUnReadNum());
		values.put("chatid", inboxData.getChatId());
		values.put("createtime", inboxData.getCreateTime());
		DataBaseHelper dbHelper = DataBaseHelper.getInstanse(context, "account_db");
		SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
		sqLiteDatabase.update("inbox", values, "threadid=? and type=? and currentuserid=?",
							new String[]{String.valueOf(inboxData.getThreadId()), inboxData.getType(), String.valueOf(currentUserId)});
		if(sqLiteDatabase!=null)
			sqLiteDatabase.close();
	}
	
	/**
	 * A null inboxData returns at once. Rows are keyed by threadid, type and currentuserid
	 * together. One thread id can therefore hold separate rows for each type and for each
	 * logged-in user. A match updates those rows; no match inserts one.
	 */
	public static void AddOrUpdateInboxMessage(Context context, MessageInboxData inboxData, int currentUserId){
		if(inboxData == null)
			return;
		DataBaseHelper dataBaseHelper = DataBaseHelper.getInstanse(context, "account_db");
		SQLiteDatabase sqLiteDatabase = dataBaseHelper.getReadableDatabase();
		// The column list here leaves out showtime, but only getCount is read from this cursor, so
		// that does not change the outcome.
		Cursor cursor = sqLiteDatabase.query("inbox", 
				new String[]{"id", "currentuserid", "threadid",
							"showuserid", "username", "useravatar",
							"content", "contentpic", "type",
							"unreadnum", "chatid", "createtime"},
				"threadid=? and type=? and currentuserid=?",
				new String[]{String.valueOf(inboxData.getThreadId()), inboxData.getType(), String.valueOf(currentUserId)}, 
				null, null, null);
		if(cursor.getCount() > 0){
			updateInboxMessage(context, inboxData, currentUserId);
		}else {
			addInboxMessage(context, inboxData, currentUserId);
		}
		if(cursor!=null)
			cursor.close();
		if(sqLiteDatabase!=null)
			sqLiteDatabase.close();
	}
	
	/**
	 * currentPage is 1-based. With pageSize 20, page 1 gives offset 0 and page 3 gives offset 40,
	 * which reads rows 41 to 60. The query has no where clause and no ORDER BY, so pages span
	 * every user's rows in SQLite's return order. currentuserid and showtime are not read back
	 * here.
	 */
	public static ListEntry getInboxMessagesByLimit(Context context, int currentPage, int pageSize){
		int firstResult = (currentPage -1) * pageSize;
		ListEntry mListEntry = new ListEntry();
		DataBaseHelper dataBaseHelper = DataBaseHelper.getInstanse(context, "account_db");
		SQLiteDatabase sqLiteDatabase = dataBaseHelper.getReadableDatabase();
		// limit takes offset and row count
		final String sql = "select * from inbox limit ?,?";
		Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(firstResult), String.valueOf(pageSize)});
		while (cursor.moveToNext()) {
			MessageInboxData inboxData = new MessageInboxData();
			inboxData.setThreadId(cursor.getInt(cursor.getColumnIndex("threadid")));
			inboxData.setShowUserid(cursor.getInt(cursor.getColumnIndex("showuserid")));
			inboxData.setUserName(cursor.getString(cursor.getColumnIndex("username")));
			inboxData.setUserAvatar(cursor.getString(cursor.getColumnIndex("useravatar")));
			inboxData.setContent(cursor.getString(cursor.getColumnIndex("content")));
			inboxData.setContentPic(cursor.getString(cursor.getColumnIndex("contentpic")));
			inboxData.setType(cursor.getString(cursor.getColumnIndex("type")));
			inboxData.setUnReadNum(cursor.getInt(cursor.getColumnIndex("unreadnum")));
			inboxData.setChatId(cursor.getInt(cursor.getColumnIndex("chatid")));
			inboxData.setCreateTime(cursor.getLong(cursor.getColumnIndex("createtime")));
			mListEntry.add(inboxData);
		}
		if(cursor!=null)
			cursor.close();
		if(sqLiteDatabase!=null)
			sqLiteDatabase.close();
		return mListEntry;
	}
	
	/**
	 * Returns one user's conversations, newest first by createtime. Unlike the paged reader, it
	 * also fills currentuserid and showtime on each object.
	 */
	public static ListEntry getInboxMessages(Context context, int currentuserid){
		ListEntry mListEntry = new ListEntry();
		DataBaseHelper dataBaseHelper = DataBaseHelper.getInstanse(context, "account_db");
		SQLiteDatabase sqLiteDatabase = dataBaseHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.query("inbox", 
				new String[]{"id", "currentuserid", "threadid",
							"showuserid", "username", "useravatar",
							"content", "contentpic", "type",
							"unreadnum", "chatid", "createtime", "showtime"},
				"currentuserid=?", new String[]{String.valueOf(currentuserid)},
				null, null, "createtime desc");
		while (cursor.moveToNext()) {
			MessageInboxData inboxData = new MessageInboxData();
			inboxData.setThreadId(cursor.getInt(cursor.getColumnIndex("threadid")));
			inboxData.setShowUserid(cursor.getInt(cursor.getColumnIndex("showuserid")));
			inboxData.setUserName(cursor.getString(cursor.getColumnIndex("username")));
			inboxData.setUserAvatar(cursor.getString(cursor.getColumnIndex("useravatar")));
			inboxData.setContent(cursor.getString(cursor.getColumnIndex("content")));
			inboxData.setContentPic(cursor.getString(cursor.getColumnIndex("contentpic")));
			inboxData.setType(cursor.getString(cursor.getColumnIndex("type")));
			inboxData.setUnReadNum(cursor.getInt(cursor.getColumnIndex("unreadnum")));
			inboxData.setChatId(cursor.getInt(cursor.getColumnIndex("chatid")));
			inboxData.setCreateTime(cursor.getLong(cursor.getColumnIndex("createtime")));
			inboxData.setCurrentUserId(cursor.getInt(cursor.getColumnIndex("currentuserid")));
			inboxData.setShowTime(cursor.getString(cursor.getColumnIndex("showtime")));
			mListEntry.add(inboxData);
		}
		if(cursor!=null)
			cursor.close();
		if(sqLiteDatabase!=null)
			sqLiteDatabase.close();
		return mListEntry;
	}
	
	/**
	 * Counts inbox rows for all users together. count(*) without grouping always yields exactly
	 * one row, so moveToFirst followed by getInt(0) reads the total.
	 */
	public static int getCount(Context context){
		DataBaseHelper dataBaseHelper = DataBaseHelper.getInstanse(context, "account_db");
		SQLiteDatabase sqLiteDatabase = dataBaseHelper.getReadableDatabase();
		final String sql = "select count(*) from inbox";
		Cursor c = sqLiteDatabase.rawQuery(sql, null); 
		c.moveToFirst(); 
		int length = c.getInt(0);
		c.close();
		return length;
	}
	
	/**
	 * Removes every inbox row for the given user id, which is bound as a string argument.
	 */
	public static void delAllInbox(Context context, String userid){
		DataBaseHelper dataBaseHelper = DataBaseHelper.getInstanse(context, "account_db");
		SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase(); 
		String sql = "delete from inbox where currentuserid=?";
		sqLiteDatabase.execSQL(sql, new Object[]{userid});
		if(sqLiteDatabase!=null)
			sqLiteDatabase.close();
	}
	
	/**
	 * Deletes one user's rows for a single thread. The thread id from inboxData is appended into
	 * the SQL text, while the user id is bound as an argument. inboxData must be non-null because
	 * getThreadId is called on it.
	 */
	public static void delMessageInboxByUserId(Context context, String userid, MessageInboxData inboxData){
		DataBaseHelper dataBaseHelper = DataBaseHelper.getInstanse(context, "account_db");
		SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase(); 
		String sql = "delete from inbox where threadid=" + 
				inboxData.getThreadId() + " and currentuserid=?";
		sqLiteDatabase.execSQL(sql, new Object[]{userid});
		if(sqLiteDatabase!=null)
			sqLiteDatabase.close();
	}
	
	/********************bang表相关操作******************************************************************************/
	
	public static void checkOrAddBangData(Context context, ThreadDetailData detailData){
		// Caches a thread only when no top_bang row has its threadid. An existing row is left as
		// it is, so later counts or content for that thread are not written. detailData must be
		// non-null.
		DataBaseHelper dataBaseHelper = DataBaseHelper.getInstanse(context, "account_db");
		SQLiteDatabase sqLiteDatabase = dataBaseHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.query("top_bang", 
				new String[]{"id", "threadid", "content", 
							"content_pics", "publish_time",
							"comment_cnt", "visit_cnt",
							"is_top", "area", 
							"thread_type", "love_cnt",
							"user_id", "user_realname",
							"user_avatar", "user_level",
							"user_category", "user_maishou", 
							"web_url", "user_vip"}, 
				"threadid=?", new String[]{String.valueOf(detailData.getThreadId())},
				null, null, null);
		// A count of exactly 0 triggers the insert. Any existing row, even one of several, skips
		// it.
		if(cursor.getCount() == 0){
			addTopBangData(context, detailData);
		}
		if(cursor!=null)
			cursor.close();
		if(sqLiteDatabase!=null)
			sqLiteDatabase.close();
	}
	
	/**
	 * Flattens a ThreadDetailData into one top_bang row. The top flag becomes 0 or 1, the images
	 * become one comma-joined string, and the user fields become user_* columns. getTopBangDatas
	 * reverses each of these encodings.
	 */
	private static void addTopBangData(Context context, ThreadDetailData detailData){
		ContentValues values = new ContentValues();
		values.put("threadid", detailData.getThreadId());
		values.put("content", detailData.getContent());
		values.put("publish_time", detailData.getPublishTime());
		values.put("comment_cnt", detailData.getCommentCnt());
		values.put("visit_cnt", detailData.getVisitCnt());
		values.put("web_url", detailData.getUrl());
		
		// The image list takes priority over the single image. Example: big pics a.jpg and b.jpg
		// build "a.jpg,b.jpg," and become "a.jpg,b.jpg" after the trailing comma is cut. When
		// there is neither a list nor a non-empty image, content_pics is left out of the insert.
		if(detailData.getImageList() != null){
			StringBuffer sb = new StringBuffer();
			ListEntry entry = detailData.getImageList();
			for (Entry data : entry.getEntries()) {
				ImageData imageData = (ImageData)data;
				sb.append(imageData.getBigPic());
				sb.append(",");
			}
			String images = sb.toString();
			// Cuts the one trailing comma. An empty list yields an empty string, which skips the
			// cut, so substring is never asked for an end of -1.
			if(!TextUtils.isEmpty(images)){
				images = images.substring(0, images.length() -1);
			}
			values.put("content_pics", images);
		} else if(!TextUtils.isEmpty(detailData.getImage())) {
				values.put("content_pics", detailData.getImage());
		}
		// The boolean is stored as 1 or 0 because the reader treats only the integer 1 as true.
		if(detailData.getIsTop()){
			values.put("is_top", 1);
		} else {
			values.put("is_top", 0);
		}
		values.put("area", detailData.getArea());
		values.put("thread_type", detailData.getType());
		values.put("love_cnt", detailData.getLoveCnt());
		// Without a User, all user_* columns are left out of the row.
		if(detailData.getUser() != null){
			values.put("user_id", detailData.getUser().getUserId());
			values.put("user_realname", detailData.getUser().getRealName());
			values.put("user_avatar", detailData.getUser().getAvatar());
			values.put("user_level", detailData.getUser().getLevel());
			values.put("user_category", detailData.getUser().getCategory());
			values.put("user_maishou", detailData.getUser().getMaiShou());
			values.put("user_vip", detailData.getUser().getVip());
		}
		DataBaseHelper dbHelper = DataBaseHelper.getInstanse(context, "account_db");
		SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
		sqLiteDatabase.insert("top_bang", null, values);
		if(sqLiteDatabase!=null)
			sqLiteDatabase.close();
	}
	
	/**
	 * Rebuilds every cached thread, with no filter or sort, undoing the encodings that
	 * addTopBangData applies.
	 */
	public static ListEntry getTopBangDatas(Context context){
		ListEntry mListEntry = new ListEntry();
		DataBaseHelper dataBaseHelper = DataBaseHelper.getInstanse(context, "account_db");
		SQLiteDatabase sqLiteDatabase = dataBaseHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.query("top_bang", 
				new String[]{"id", "threadid", "content", 
				"content_pics", "publish_time",
				"comment_cnt", "visit_cnt",
				"is_top", "area", 
				"thread_type", "love_cnt",
				"user_id", "user_realname",
				"user_avatar", "user_level",
				"user_category", "user_maishou", 
				"web_url", "user_vip"}, 
				null,
				null, null, null, null);
		while (cursor.moveToNext()) {
			ThreadDetailData detailData = new ThreadDetailData();
			detailData.setThreadId(cursor.getInt(cursor.getColumnIndex("threadid")));
			detailData.setContent(cursor.getString(cursor.getColumnIndex("content")));
			detailData.setPublishTime(cursor.getString(cursor.getColumnIndex("publish_time")));
			detailData.setCommentCnt(cursor.getInt(cursor.getColumnIndex("comment_cnt")));
			detailData.setVisitCnt(cursor.getInt(cursor.getColumnIndex("visit_cnt")));
			detailData.setUrl(cursor.getString(cursor.getColumnIndex("web_url")));
			// Only the stored value 1 means top; any other integer gives false.
			int isTop = cursor.getInt(cursor.getColumnIndex("is_top"));
			if(isTop == 1){
				detailData.setIsTop(true);
			} else {
				detailData.setIsTop(false);
			}
			// Splits the stored string on commas. The first piece also becomes the single image,
			// and every piece becomes an ImageData with that bigPic. Example: "a.jpg,b.jpg" gives
			// image a.jpg and a two-entry list. An empty or null column leaves both unset.
			String contentPics = cursor.getString(cursor.getColumnIndex("content_pics"));
			if(!TextUtils.isEmpty(contentPics)){
				ListEntry picsEntry = new ListEntry();
				String[] imagePics = contentPics.split(",");
				for (int i=0; i<imagePics.length; i++) {
					if(i == 0)
						detailData.setImage(imagePics[i]);
					ImageData data = new ImageData();
					data.setBigPic(imagePics[i]);
					picsEntry.add(data);
				}
				detailData.setImageList(picsEntry);
			}
			detailData.setArea(cursor.getString(cursor.getColumnIndex("area")));
			detailData.setType(cursor.getInt(cursor.getColumnIndex("thread_type")));
			detailData.setLoveCnt(cursor.getInt(cursor.getColumnIndex("love_cnt")));
			
			// A User is attached to every thread, even when all user_* columns are empty. Text
			// fields are set only when non-empty. Level, category and maishou are set from getInt
			// on every row.
			User user = new User();
			
			String userId = cursor.getString(cursor.getColumnIndex("user_id"));
			if(!TextUtils.isEmpty(userId)){
				user.setUserId(userId);
			}
			String realName = cursor.getString(cursor.getColumnIndex("user_realname"));
			if(!TextUtils.isEmpty(realName)){
				user.setRealName(realName);
			}
			String avatar = cursor.getString(cursor.getColumnIndex("user_avatar"));
			if(!TextUtils.isEmpty(avatar)){
				user.setAvatar(avatar);
			}
			int level = cursor.getInt(cursor.getColumnIndex("user_level"));
			user.setLevel(level);
			int category = cursor.getInt(cursor.getColumnIndex("user_category"));
			user.setCategory(category);
			int maiShou = cursor.getInt(cursor.getColumnIndex("user_maishou"));
			user.setMaiShou(maiShou);
			String vip = cursor.getString(cursor.getColumnIndex("user_vip"));
			if(!TextUtils.isEmpty(vip)){
				user.setVip(vip);
			}
			detailData.setUser(user);
			mListEntry.add(detailData);
		}
		if(cursor!=null)
			cursor.close();
		if(sqLiteDatabase!=null)
			sqLiteDatabase.close();
		return mListEntry; 
	}
	
	/**
	 * Clears the whole top_bang table. Any exception is caught and dropped, so a caller gets no
	 * signal when the delete fails.
	 */
	public static void delTopBangData(Context context){
		try {
			DataBaseHelper dataBaseHelper = DataBaseHelper.getInstanse(context, "account_db");
			SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase(); 
			String sql = "delete from top_bang";
			sqLiteDatabase.execSQL(sql);
			if(sqLiteDatabase!=null)
				sqLiteDatabase.close();
		} catch (Exception e) {
		}
		
	}
	
	/****************************image表相关操作********************************************************************************/
	private static void addImage2DB(Context context, Entry entry, int owerId){
		// Writes one image row with a type code that getImagesFromDB uses to pick the class back:
		// 0 for DynamicPicData, 20 for DynamicMovieData. Pictures store an empty title. Movies
		// store an empty bigpic and put their small URL in the smallpic column.
		ContentValues values = new ContentValues();
		if(entry instanceof DynamicPicData){
			DynamicPicData picData = (DynamicPicData)entry;
			values.put("type", 0);
			values.put("threadid", picData.getThreadId());
			values.put("owerid", owerId);
			values.put("title", "");
			values.put("clicks", picData.getClicks());
			values.put("replies", picData.getReplies());
			values.put("bigpic", picData.getBigPic());
			values.put("smallpic", picData.getSmallPic());
		} else if(entry instanceof DynamicMovieData){
			DynamicMovieData movieData = (DynamicMovieData)entry;
			values.put("type", 20);
			values.put("threadid", movieData.getThreadId());
			values.put("owerid", owerId);
			values.put("title", movieData.getTitle());
			values.put("clicks", movieData.getClicks());
			values.put("replies", movieData.getReplies());
			values.put("bigpic", "");
			values.put("smallpic", movieData.getSamllUrl());
		}
		DataBaseHelper dbHelper = DataBaseHelper.getInstanse(context, "account_db");
		SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
		sqLiteDatabase.insert("image", null, values);
		if(sqLiteDatabase!=null)
			sqLiteDatabase.close();
	}
	
	/**
	 * A null entry returns at once. Duplicates are found by smallpic alone, whatever the owner, so
	 * a small URL already stored under one owner is not stored again for another. For any other
	 * Entry subtype, smallUrl stays empty and the lookup matches rows whose smallpic is empty.
	 * currentUserId becomes the owerid column of a new row.
	 */
	public static void checkOrAddImage(Context context, Entry entry, int currentUserId){
		if(entry == null)
			return;
		DataBaseHelper dataBaseHelper = DataBaseHelper.getInstanse(context, "account_db");
		SQLiteDatabase sqLiteDatabase = dataBaseHelper.getReadableDatabase();
		String smallUrl = "";
		if(entry instanceof DynamicPicData){
			smallUrl = ((DynamicPicData)entry).getSmallPic();
		} else if(entry instanceof DynamicMovieData){
			smallUrl = ((DynamicMovieData)entry).getSamllUrl();
		}
		Cursor cursor = sqLiteDatabase.query("image", 
				new String[]{"id", "owerid", "type",
							"title", "threadid", "clicks",
							"replies", "bigpic", "smallpic"},
							"smallpic=?", new String[]{smallUrl},
							null, null, null);
		if(cursor.getCount() <= 0){
			addImage2DB(context, entry, currentUserId);
		}
		if(cursor!=null)
			cursor.close();
		if(sqLiteDatabase!=null)
			sqLiteDatabase.close();
	}
	
	/**
	 * Deletes every image row stored under this owner id, which is passed as a string and bound as
	 * an argument.
	 */
	public static void delImageByUserId(Context context, String owerId){
		DataBaseHelper dataBaseHelper = DataBaseHelper.getInstanse(context, "account_db");
		SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase();
		sqLiteDatabase.delete("image", "owerid=?",
				new String[]{owerId});
	}
	
	/**
	 * Returns one owner's entries in table order. Type 0 becomes DynamicPicData and type 20
	 * becomes DynamicMovieData; rows with any other type are skipped. Movies read their URL back
	 * from smallpic and have no bigpic set.
	 */
	public static ListEntry getImagesFromDB(Context context, int owerId){
		ListEntry mListEntry = new ListEntry();
		DataBaseHelper dataBaseHelper = DataBaseHelper.getInstanse(context, "account_db");
		SQLiteDatabase sqLiteDatabase = dataBaseHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.query("image", 
				new String []{"id", "owerid", "type",
							"title", "threadid", "clicks",
							"replies", "bigpic", "smallpic"},
							"owerid=?", new String[]{String.valueOf(owerId)}, 
							null, null, null);
		while (cursor.moveToNext()) {
			int type = cursor.getInt(cursor.getColumnIndex("type"));
			if(type == 0){
				DynamicPicData picData = new DynamicPicData();
				picData.setType(type);
				picData.setThreadId(cursor.getInt(cursor.getColumnIndex("threadid")));
				picData.setClicks(cursor.getInt(cursor.getColumnIndex("clicks")));
				picData.setReplies(cursor.getInt(cursor.getColumnIndex("replies")));
				picData.setBigPic(cursor.getString(cursor.getColumnIndex("bigpic")));
				picData.setSmallPic(cursor.getString(cursor.getColumnIndex("smallpic")));
				mListEntry.add(picData);
			} else if(type == 20){
				DynamicMovieData movieData = new DynamicMovieData();
				movieData.setType(type);
				movieData.setThreadId(cursor.getInt(cursor.getColumnIndex("threadid")));
				movieData.setClicks(cursor.getInt(cursor.getColumnIndex("clicks")));
				movieData.setReplies(cursor.getInt(cursor.getColumnIndex("replies")));
				movieData.setSamllUrl(cursor.getString(cursor.getColumnIndex("smallpic")));
				movieData.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				mListEntry.add(movieData);
			}
		}
		if(cursor!=null)
			cursor.close();
		if(sqLiteDatabase!=null)
			sqLiteDatabase.close();
		
		return mListEntry;
	}
	
	/**
	 * Empties the cookie table. addCookies only inserts, so rows from earlier calls stay unless
	 * this runs first.
	 */
	public static void delCookies(Context context){
		DataBaseHelper dataBaseHelper = DataBaseHelper.getInstanse(context, "account_db");
		SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase();
		sqLiteDatabase.delete("cookie", null, null);
	}
	
	/**
	 * Inserts one row per map entry on one open database, then closes it. cookies must be
	 * non-null, and an empty map writes nothing.
	 */
	public static void addCookies(Context context, HashMap<String, String> cookies){
		DataBaseHelper dataBaseHelper = DataBaseHelper.getInstanse(context, "account_db");
		SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase();
		Iterator<Map.Entry<String, String>> cookiesItt = cookies.entrySet().iterator();
		while(cookiesItt.hasNext()) {
			Map.Entry<String, String> entry = cookiesItt.next();
			ContentValues values = new ContentValues();
			values.put("cookiekey", entry.getKey());
			values.put("cookievalue", entry.getValue());
			sqLiteDatabase.insert("cookie", null, values);
		}
		if(sqLiteDatabase!=null)
			sqLiteDatabase.close();
	}
	
	/**
	 * Follows addCookies for the domain table, writing urlkey and urlvalue. Rows from earlier
	 * calls are kept, since nothing here removes them.
	 */
	public static void addDomains(Context context, HashMap<String, String> doamins){
		DataBaseHelper dataBaseHelper = DataBaseHelper.getInstanse(context, "account_db");
		SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase();
		Iterator<Map.Entry<String, String>> cookiesItt = doamins.entrySet().iterator();
		while(cookiesItt.hasNext()) {
			Map.Entry<String, String> entry = cookiesItt.next();
			ContentValues values = new ContentValues();
			values.put("urlkey", entry.getKey());
			values.put("urlvalue", entry.getValue());
			sqLiteDatabase.insert("domain", null, values);
		}
		if(sqLiteDatabase!=null)
			sqLiteDatabase.close();
	}
	
	/**
	 * Loads every cookie row into a new map. When several rows share a key, the row read last
	 * wins, because HashMap.put replaces the earlier value. An empty table returns an empty map.
	 */
	public static HashMap<String, String> getCookies(Context context){
		HashMap<String, String> cookies = new HashMap<String, String>();
		DataBaseHelper dataBaseHelper = DataBaseHelper.getInstanse(context, "account_db");
		SQLiteDatabase sqLiteDatabase = dataBaseHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.query("cookie", 
				new String[]{"cookiekey", "cookievalue"}, 
				null, null, null, null, null);
		while (cursor.moveToNext()) {
			cookies.put(cursor.getString(cursor.getColumnIndex("cookiekey")),cursor.getString(cursor.getColumnIndex("cookievalue")));
		}
		if(cursor!=null)
			cursor.close();
		if(sqLiteDatabase!=null)
			sqLiteDatabase.close();
		return cookies; 
	}
	
	/**
	 * Reads the domain table into a new map in the same way as getCookies. Repeated keys follow
	 * the same rule, with the last row read winning.
	 */
	public static HashMap<String, String> getDomains(Context context){
		HashMap<String, String> cookies = new HashMap<String, String>();
		DataBaseHelper dataBaseHelper = DataBaseHelper.getInstanse(context, "account_db");
		SQLiteDatabase sqLiteDatabase = dataBaseHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.query("domain", 
				new String[]{"urlkey", "urlvalue"}, 
				null, null, null, null, null);
		while (cursor.moveToNext()) {
			cookies.put(cursor.getString(cursor.getColumnIndex("urlkey")),cursor.getString(cursor.getColumnIndex("urlvalue")));
		}
		if(cursor!=null)
			cursor.close();
		if(sqLiteDatabase!=null)
			sqLiteDatabase.close();
		return cookies; 
	}
	
	
}
