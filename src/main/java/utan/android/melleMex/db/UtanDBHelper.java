/*
 * Opens the local database utan_db at schema version 1 and creates its one table on first use.
 */
package utan.android.melleMex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database of the older screens: the cached bang list (mabang_list).
 */
public class UtanDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "utan_db";
	private static final int VERSION = 1;

	public UtanDBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS mabang_list(id integer primary key autoincrement, data text, maxOffsetid integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Because the create uses IF NOT EXISTS, an upgrade leaves an existing mabang_list with
		// its old columns and rows.
		onCreate(db);
	}
}
