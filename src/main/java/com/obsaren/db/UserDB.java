/*
 * Caches user profiles in Tb_User, one row per _UserId, with eight text columns taken from a User.
 * A single shared instance owns the UserDatabaseHelper, and each method locks on it, opens the
 * database and closes it in finally, reusing the db and c fields. queryById reads on the caller's
 * thread and returns a User. insertUser, updataUser and deleteUser hand the write to a new thread
 * and return at once, so a read right after one of them may not see the change.
 */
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
	private Cursor c = null;
	private UserDatabaseHelper dh;
	private static UserDB instanse;
	
	public static synchronized UserDB getInstanse(){
		if( instanse == null ) 
			 instanse = new UserDB();
		return instanse;
	}
	
	public UserDB(){
		dh = new UserDatabaseHelper(MyApplication.getContext());
	}
	
	/**
	 * @param user
	 * @todo:插入新数据，已存在则修改
	 */
	public void insertUser(final User user) { 	
		// The existence check runs synchronously; a stored user goes to updataUser, otherwise a
		// new thread writes the row.
		User usr = queryById(user.getUserId());
		if (usr != null) {
			updataUser(user);
		}else{
				new Thread(new Runnable() {
						
					@Override
					public void run() {
						synchronized (dh) {
						try {
							db = dh.getWritableDatabase();
							ContentValues cv = new ContentValues();
							cv.put( "_UserId", user.getUserId() );
							cv.put( "_NickName", user.getNickName() );
							cv.put( "_ImageUrl", user.getImageUrl() );
							cv.put( "_Email", user.getEmail());
							cv.put( "_Phone",user.getPhone());
							cv.put( "_TelePhone", user.getTelePhone());
							cv.put( "_Fax", user.getFax() );
							cv.put( "_Score", user.getScore() );
							
							// Trying an update before the insert keeps _UserId unique even if a
							// row for this id appeared between the check and this thread running.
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
				synchronized (dh) {
				try {
					db = dh.getWritableDatabase();
					ContentValues cv = new ContentValues();
					cv.put( "_UserId", user.getUserId() );
					cv.put( "_NickName", user.getNickName() );
					cv.put( "_ImageUrl", user.getImageUrl() );
					cv.put( "_Email", user.getEmail());
					cv.put( "_Phone",user.getPhone());
					cv.put( "_TelePhone", user.getTelePhone());
					cv.put( "_Fax", user.getFax() );
					cv.put( "_Score", user.getScore() );
					// Overwrites all eight columns of the matching row; when no row has this id,
					// the update changes nothing and adds no row.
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
		synchronized (dh) {
		try {
			db = dh.getWritableDatabase();
			// 按条件查询用户Id
			c = db.query( "Tb_User", null,
					"_UserId=?", new String[]{ userId }, null, null, null );
			// No matching row gives null; the database and cursor are still closed in finally.
			if( c == null || !c.moveToFirst() ) return null;
			
			// Only the user id goes through String.valueOf, which turns a null column into the
			// text "null"; the other columns keep null as null.
			String UserId =String.valueOf(c.getString( c.getColumnIndex( "_UserId" ) ));
			String NickName =c.getString( c.getColumnIndex( "_NickName" ) );
			String ImageUrl =c.getString( c.getColumnIndex( "_ImageUrl" ) );
			String Email =c.getString( c.getColumnIndex( "_Email" ) );
			String Phone =c.getString( c.getColumnIndex( "_Phone" ) );
			String TelePhone =c.getString( c.getColumnIndex( "_TelePhone") );
			String Fax =c.getString( c.getColumnIndex( "_Fax" ) );
			String Score =c.getString( c.getColumnIndex( "_Score" ) );
			
			// Arguments follow the User constructor's order, which puts Phone, TelePhone and Fax
			// before Email, unlike the column order used when writing.
			return new User(UserId,NickName,ImageUrl,Phone,TelePhone,Fax,Email,Score);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if( db != null )
				db.close();
			if( c != null )
				c.close();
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
				synchronized (dh) {
				try {
					db = dh.getReadableDatabase();
					// Removes the row for this id; an unknown id removes nothing.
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
