package com.obsaren.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obsaren.base.MyApplication;
import com.obsaren.db.helper.SearchDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchDB {
	private SearchDatabaseHelper helper;
	private SQLiteDatabase db;
	private static SearchDB instanse;

	public static SearchDB getInstanse() {
		if (instanse == null)
			instanse = new SearchDB();
		return instanse;
	}

	public SearchDB() {
		helper = new SearchDatabaseHelper(MyApplication.getContext());
	}

	/**
	 * @param search
	 * @todo:插入搜索记录，已存在则不插入
	 */
	public void insertSearch(String search) {

		List<String> list = queryByName(search);
		if (list.size() == 0) {
			db = helper.getWritableDatabase();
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
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("Tb_Search", null, null, null, null, null,
				"_id desc");
		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor
					.getColumnIndex("_name"));
			nameList.add(name);
		}
		cursor.close();
		db.close();
		return nameList;
	}

	/**
	 * @param nameList
	 * @todo:删除搜索记录
	 */
	public void deleteSearchs(List<String> nameList) {
		SQLiteDatabase db = helper.getReadableDatabase();
		for (int i = 0; i < nameList.size(); i++) {
			db.delete("Tb_Search", "_name=?", new String[] { nameList.get(i) });
		}
		db.close();
	}

	public List<String> queryByName(String searchName) {

		List<String> nameList = new ArrayList<String>();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("Tb_Search", null, "_name=?", new String[] { searchName },
				null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			String name = cursor.getString(cursor.getColumnIndex("_name"));
			nameList.add(name);
		}
		cursor.close();
		db.close();
		return nameList;
	}
}
