package com.obsaren.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obsaren.base.MyApplication;
import com.obsaren.biz.entity.User;
import com.obsaren.db.helper.UserDatabaseHelper;

/**
* @todo:用户信息数据库类
*/
public class UserDB{
	private SQLiteDatabase db = null;
	private Cursor cursor = null;
	private UserDatabaseHelper helper;
	private static UserDB instanse;
	
	public static synchronized UserDB getInstanse(){
		if( instanse == null ) 
			 instanse = new UserDB();
		return instanse;
	}
	
	public UserDB(){
		helper = new UserDatabaseHelper(MyApplication.getContext());
	}
	
	/**
	 * @param user
	 * @todo:插入新数据，已存在则修改
	 */
	public void insertUser(final User user) { 	
		User usr = queryById(user.getUserId());
		if (usr != null) {
			updataUser(user);
		}else{
				new Thread(new Runnable() {
						
					@Override
					public void run() {
						synchronized (helper) {
						try {
							db = helper.getWritableDatabase();
							ContentValues cv = new ContentValues();
							cv.put( "_UserId", user.getUserId() );
							cv.put( "_NickName", user.getNickName() );
							cv.put( "_ImageUrl", user.getImageUrl() );
							cv.put( "_Email", user.getEmail());
							cv.put( "_Phone",user.getPhone());
							cv.put( "_TelePhone", user.getTelePhone());
							cv.put( "_Fax", user.getFax() );
							cv.put( "_Score", user.getScore() );
							
							if( db.update( "Tb_User", cv, "_UserId=?", new String[]{ user.getUserId() } ) == 0 )
								db.insert( "Tb_User", null, cv );
						} catch (Exception e) {
							e.printStackTrace();
						}
						finally{
							if( db != null )
								db.close();
						}
						}
					}
				}).start();
		}
	}
	
	/**
	 * @param user
	 * @todo:根据user_id修改数据
	 */
	public void updataUser(final User user) {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				synchronized (helper) {
				try {
					db = helper.getWritableDatabase();
					ContentValues cv = new ContentValues();
					cv.put( "_UserId", user.getUserId() );
					cv.put( "_NickName", user.getNickName() );
					cv.put( "_ImageUrl", user.getImageUrl() );
					cv.put( "_Email", user.getEmail());
					cv.put( "_Phone",user.getPhone());
					cv.put( "_TelePhone", user.getTelePhone());
					cv.put( "_Fax", user.getFax() );
					cv.put( "_Score", user.getScore() );
					db.update( "Tb_User", cv, "_UserId=?",new String[]{ user.getUserId() } );
				} catch (Exception e) {
					e.printStackTrace();
				}
				finally{
					if( db != null )
						db.close();
				}
				}
				}
			}).start();
	}
	
	/**
	 * @param userId
	 * @todo:根据user_id查询保存数据
	 */
	public User queryById( final String userId ){
		synchronized (helper) {
		try {
			db = helper.getWritableDatabase();
			// 按条件查询用户Id
			cursor = db.query( "Tb_User", null,
					"_UserId=?", new String[]{ userId }, null, null, null );
			if( cursor == null || !cursor.moveToFirst() ) return null;
			
			String UserId =String.valueOf(cursor.getString( cursor.getColumnIndex( "_UserId" ) ));
			String NickName =cursor.getString( cursor.getColumnIndex( "_NickName" ) );
			String ImageUrl =cursor.getString( cursor.getColumnIndex( "_ImageUrl" ) );
			String Email =cursor.getString( cursor.getColumnIndex( "_Email" ) );
			String Phone =cursor.getString( cursor.getColumnIndex( "_Phone" ) );
			String TelePhone =cursor.getString( cursor.getColumnIndex( "_TelePhone") );
			String Fax =cursor.getString( cursor.getColumnIndex( "_Fax" ) );
			String Score =cursor.getString( cursor.getColumnIndex( "_Score" ) );
			
			return new User(UserId,NickName,ImageUrl,Phone,TelePhone,Fax,Email,Score);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if( db != null )
				db.close();
			if( cursor != null )
				cursor.close();
		}
		return null;
		}
	}
	
	/**
	 * @param userId
	 * @todo:根据user_id删除单个记录
	 */
	public void deleteUser( final String userId ){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				synchronized (helper) {
				try {
					db = helper.getReadableDatabase();
					db.delete( "Tb_User",
							"_UserId=?", new String[]{ userId } );
				} catch (Exception e) { 
					e.printStackTrace();
				}
				finally{
					if( db != null )
						db.close();
				}
				}
				}
			}).start();
	}
	
	
	
}
