/*
 * Keeps search keyword history as BangHotKeyWordData rows in an xUtils DbUtils database, reached
 * through a lazily created shared instance. Inserting skips a keyword equal to the row with the
 * highest id, querying returns rows from highest id down, and removing clears the table. Database
 * errors are logged and never thrown to the caller.
 */
package com.sylalin.app.dao;

import android.content.Context;

import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.bang.BangHotKeyWordData;
import com.sylalin.app.model.Logger;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class SearchHistoryDb {
	
	private static final String DB_NAME = "search_history.db";
	
	private static SearchHistoryDb mSearchHistoryDb;
	
	private DbUtils dbUtils;
	
	public SearchHistoryDb(Context context){
		dbUtils = DbUtils.create(context, DB_NAME);
	}
	
	public static SearchHistoryDb getInstance(Context context){
		if(mSearchHistoryDb == null){
			mSearchHistoryDb = new SearchHistoryDb(context);
		}
		return mSearchHistoryDb;
	}
	
	@SuppressWarnings("unchecked")
	public void insertSearchHistory(BangHotKeyWordData data){
		try {
			if (data != null) {
				// Ordering by id puts the most recently saved row last, so the comparison below
				// looks only at that row.
				List<BangHotKeyWordData> datas = dbUtils.findAll(Selector
						.from(BangHotKeyWordData.class).orderBy("id"));
				if (datas != null && datas.size() > 0) {
					// Only the last row is checked, so a keyword repeated after another search is
					// saved again: history "a","b" followed by "a" gives a third row.
					if (data.getKeyWords().equals(
							datas.get(datas.size() - 1).getKeyWords())) {
						// The same keyword searched as another type: the newest row takes the type.
						if (!data.getKeyType().equals(
								datas.get(datas.size() - 1).getKeyType())) {
							// Copying the last row's id makes update overwrite that row instead of
							// adding one.
							data.setId(datas.get(datas.size() - 1).getId());
							dbUtils.update(data);
						}
						return;
					}
				}
				dbUtils.save(data);
			}
		} catch (DbException e) {
			Logger.e("sql_insert", e.getMessage());
		}
	}
	
	@SuppressWarnings("unchecked")
	public ListEntry querySearchHistory(){
		try {
			List<BangHotKeyWordData> datas = dbUtils.findAll(Selector.from(BangHotKeyWordData.class).orderBy("id"));
			if(datas != null && datas.size() > 0){
				ListEntry entry = new ListEntry();
				// Walks backwards so the highest id, the newest search, comes first in the entry.
				for (int i = datas.size() - 1; i > -1; i--) {
					entry.add(datas.get(i));
				}
				return entry;
			}
		} catch (DbException e) {
			Logger.e("sql_query", e.getMessage());
		}
		// Returns null both when the table is empty and when the query fails, never an empty
		// ListEntry.
		return null;
	}
	public void removeSearchHistory(){
		try {
			dbUtils.deleteAll(BangHotKeyWordData.class);
		} catch (DbException e) {
			Logger.e("deleteAll", e.getMessage());
		}
	}

}
