/*
 * Opens browses.db and creates the Tb_Browses table only when the database file is first made;
 * every column besides _id is text, including price, praise and sales counts.
 */
package com.obsaren.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @todo:Tb_Browses 所在的数据库。新建数据库时就建表，UserFirstService 再建时表已存在而被忽略
 */
public class BrowsesDatabaseHelper extends SQLiteOpenHelper {

	private static final String NAME = "browses.db";
	private static final int VERSION = 1;

	public BrowsesDatabaseHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table Tb_Browses(_id integer primary key autoincrement,_ProductId text,_StockId text,_Name text,_ImageUrl text,_Price text,_Praises text,_Sales text,_IsZhe text)");
	}

	/**
	 * Empty, so raising VERSION would run this and change nothing; schema changes need code here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
