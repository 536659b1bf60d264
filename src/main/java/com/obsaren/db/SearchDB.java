/*
 * Records search terms in Tb_Search, one row per distinct _name, and lists or removes them. All
 * work runs synchronously on the caller's thread, and each method opens a database from the helper
 * and closes it before returning. insertSearch calls queryByName first so that terms already
 * present are skipped.
 */
package com.obsaren.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obsaren.base.MyApplication;
import com.obsaren.db.helper.SearchDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchDB {
	private SearchDatabaseHelper dh;
	private SQLiteDatabase db;
	private static SearchDB instanse;

	public static SearchDB getInstanse() {
		if (instanse == null)
			instanse = new SearchDB();
		return instanse;
	}

	public SearchDB() {
		dh = new SearchDatabaseHelper(MyApplication.getContext());
	}

	/**
	 * @param search
	 * @todo:插入搜索记录，已存在则不插入
	 */
	public void insertSearch(String search) {

		List<String> list = queryByName(search);
		// Only a term with no existing row is inserted, so repeating a search adds nothing.
		if (list.size() == 0) {
			db = dh.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("_name", search);

			db.insert("Tb_Search", null, values);
			db.close();
		}
	}

	/**
	 * @todo:查询搜索记录
	 */
	public List<String> getSearchs() {
		List<String> nameList = new ArrayList<String>();
		SQLiteDatabase db = dh.getReadableDatabase();
		// Ordering by _id descending returns the most recently saved terms first.
		Cursor c = db.query("Tb_Search", null, null, null, null, null,
				"_id desc");
		while (c.moveToNext()) {
			String name = c.getString(c
					.getColumnIndex("_name"));
			nameList.add(name);
		}
		c.close();
		db.close();
		return nameList;
	}

	/**
	 * @param nameList
	 * @todo:删除搜索记录
	 */
	public void deleteSearchs(List<String> nameList) {
		SQLiteDatabase db = dh.getReadableDatabase();
		// Each name is deleted with its own statement; an empty list deletes nothing.
		for (int i = 0; i < nameList.size(); i++) {
			db.delete("Tb_Search", "_name=?", new String[] { nameList.get(i) });
		}
		db.close();
	}

	public List<String> queryByName(String searchName) {

		List<String> nameList = new ArrayList<String>();
		SQLiteDatabase db = dh.getWritableDatabase();
		Cursor c = db.query("Tb_Search", null, "_name=?", new String[] { searchName },
				null, null, null);
		// At most one name is collected, so the list size is 0 or 1 and serves as an existence
		// test for insertSearch.
		if (c != null && c.moveToFirst()) {
			String name = c.getString(c.getColumnIndex("_name"));
			nameList.add(name);
		}
		c.close();
		db.close();
		return nameList;
	}
}
