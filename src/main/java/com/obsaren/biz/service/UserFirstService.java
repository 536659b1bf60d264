/*
 * Runs one-off setup when started with the START action: prepares a folder on external storage and
 * creates the search, browsing and user tables, while EXIT just stops the service. Each step runs
 * on its own thread, so startThreads returns at once and the steps finish in no set order. Table
 * creation relies on the create statement failing when the table already exists.
 */
package com.obsaren.biz.service;

import android.app.Service;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.obsaren.base.MyApplication;
import com.obsaren.db.helper.BrowsesDatabaseHelper;
import com.obsaren.db.helper.SearchDatabaseHelper;
import com.obsaren.db.helper.UserDatabaseHelper;

import java.io.File;

/**
 * 完成用户打开App的第一时间操作:
 * 1.检测Sdcard上是否存在自己的私有文件夹，不存在则创建
 * 2.创建用户信息、浏览商品和历史搜索记录的数据表
 */
public class UserFirstService extends Service {
	// 开始和关闭服务的标识
	public static final String START = "com.obsaren.guohongshangchengUserFirstStart";
	public static final String EXIT = "com.obsaren.guohongshangchengUserFirstStop";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// A null intent throws here and is caught below, stopping the service.
			String action = intent.getAction();
			if (START.equals(action)) {
				Log.d("App服务线程", "App服务线程已开启");
				startThreads();
			} else if (EXIT.equals(action)) {
				Log.d("App服务线程", "App服务线程已退出");
				stopSelf();
			}
		} catch (Exception e) {
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * The four steps are independent; none needs another to have finished.
	 */
	private void startThreads() {
		// 1.检测Sdcard上是否存在自己的私有文件夹，不存在则创建
		createSdCard();
		// 2.创建用户信息存储的数据表
		createUserDb();
		// 3.创建用户浏览商品存储的数据表
		createBrowsesDB();
		// 4.创建用户历史搜索记录数据表
		createSearchDB();
	}
	

	/** 创建用户历史搜索记录的数据表 */
	private void createSearchDB() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SearchDatabaseHelper helper = new SearchDatabaseHelper(MyApplication.getContext());
				try {
					SQLiteDatabase db = helper.getWritableDatabase();
					// A plain create statement: on later launches the table exists, execSQL throws
					// SQLException, and the catch treats that as the normal case.
					String sql = "create table Tb_Search" + "(_id integer primary key autoincrement," + "_name text)";
					db.execSQL(sql);
					// Closed right after the single statement, since the thread has no further use
					// for the database.
					db.close();
				} catch (SQLException e) {
					// 表已存在时忽略
					helper.close();
				}
			}
		}).start();
	}

	/** 创建用户浏览商品存储的数据表 */
	private void createBrowsesDB() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				BrowsesDatabaseHelper helper = new BrowsesDatabaseHelper(MyApplication.getContext());
				try {
					SQLiteDatabase db = helper.getWritableDatabase();
					// All product fields, price and sales included, are stored as text.
					String sql = "create table Tb_Browses" + "(_id integer primary key autoincrement, " + "_ProductId text,_StockId text," + "_Name text ,_ImageUrl text," + "_Price text,_Praises text," + "_Sales text,_IsZhe text)";
					db.execSQL(sql);
					db.close();
				} catch (SQLException e) {
					// 表已存在时忽略
					helper.close();
				}
			}
		}).start();
	}

	/** 创建用户信息存储的数据表 */
	private void createUserDb() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserDatabaseHelper helper = null;
				try {
					helper = new UserDatabaseHelper(MyApplication.getContext());
					SQLiteDatabase db = helper.getWritableDatabase();
					// The user table holds one text column per account field sent by the account
					// request.
					String sql = "create table Tb_User" + "(_id integer primary key autoincrement," + "_UserId text,_NickName text,_ImageUrl text ,_Email text,_Phone text,_TelePhone text,_Fax text,_Score text)";
					db.execSQL(sql);
					db.close();
				} catch (SQLException e) {
					// 表已存在时忽略
					helper.close();
				}
			}
		}).start();
	}

	/** 检测Sdcard上是否存在自己的私有文件夹 */
	private void createSdCard() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Nothing is created when external storage is not mounted.
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					File sdcardDir = Environment.getExternalStorageDirectory();
					// mkdirs also creates any missing parent folders under the storage root.
					String path = sdcardDir.getPath() + "/Android/data/cflfeilong/";
					File dir = new File(path);
					if (!dir.exists()) {
						dir.mkdirs();
					}
				}
			}
		}).start();
	}
}
