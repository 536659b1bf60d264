/*
 * Holds one lazily created DowmLoadDB that builds a DownLoadAppsDatabaseHelper from the
 * application context; it defines no query or write methods, so the db and c fields stay null.
 */
package com.obsaren.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obsaren.base.MyApplication;
import com.obsaren.db.helper.DownLoadAppsDatabaseHelper;

public class DowmLoadDB{
	private SQLiteDatabase db = null;
	private Cursor c = null;
	private DownLoadAppsDatabaseHelper dh;
	private static DowmLoadDB instanse;
	
	public static synchronized DowmLoadDB getInstanse(){
		if( instanse == null ) 
			 instanse = new DowmLoadDB();
		return instanse;
	}
	
	public DowmLoadDB(){
		dh = new DownLoadAppsDatabaseHelper(MyApplication.getContext());
	}
	
}
