/*
 * Wraps insert, delete and raw queries. Each call opens the helper's database, runs one statement
 * and closes the database in finally, even when the statement throws.
 */
package utan.android.melleMex.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Table access for the DAOs of the older screens, on one UtanDBHelper.
 */
public class BaseDao {
	private UtanDBHelper mHelper;

	public BaseDao(UtanDBHelper helper) {
		mHelper = helper;
	}

	protected long insert(String table, ContentValues values) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		try {
			// SQLiteDatabase.insert returns the new row id, or -1 on failure.
			return db.insert(table, null, values);
		} finally {
			db.close();
		}
	}

	protected int delete(String table, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		try {
			return db.delete(table, whereClause, whereArgs);
		} finally {
			db.close();
		}
	}

	/** Every row of the query, each as its column values in text. */
	protected List<String[]> rawQuery(String sql, String[] selectionArgs) {
		List<String[]> rows = new ArrayList<String[]>();
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				String[] row = new String[cursor.getColumnCount()];
				for (int i = 0; i < row.length; i++) {
					// getString gives numbers as text and SQL NULL as null.
					row[i] = cursor.getString(i);
				}
				rows.add(row);
			}
		} finally {
			if (cursor != null) {
				// The cursor is closed before the database it reads from.
				cursor.close();
			}
			db.close();
		}
		return rows;
	}
}
