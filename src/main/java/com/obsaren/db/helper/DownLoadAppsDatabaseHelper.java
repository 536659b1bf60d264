/*
 * Opening downloadapps.db through this helper creates an empty database file at version 1.
 * onCreate and onUpgrade both do nothing, so no table is ever made here.
 */
package com.obsaren.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @todo:下载应用的数据库，代码中只构造，没有表
 */
public class DownLoadAppsDatabaseHelper extends SQLiteOpenHelper {

	private static final String NAME = "downloadapps.db";
	private static final int VERSION = 1;

	public DownLoadAppsDatabaseHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
