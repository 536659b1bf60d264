/*
 * Stores one boolean, the floating window switch, under key isOpen in the private FloatingWindowSP
 * preference file. insert writes it with commit, which blocks until the file is saved, and
 * getIsOpen reads it back, giving true when nothing was ever saved.
 */
package com.obsaren.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.obsaren.base.MyApplication;

/**
 * @todo:数据存储   存储悬浮窗开关
 */
public class FloatingWindowSP {
	
	private SharedPreferences sp;
	private static FloatingWindowSP instanse;
	
	public static FloatingWindowSP getInstanse(){
		if( instanse == null )
			instanse = new FloatingWindowSP();
		return instanse;
	}
	
	public FloatingWindowSP(){
		sp = MyApplication.getContext().getSharedPreferences( "FloatingWindowSP", Context.MODE_PRIVATE );
	}
	
	/**
	 * @todo:插入新数据
	 */
	public void insert( boolean isOpen ){
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isOpen", isOpen);
		editor.commit();
	}
	
	/**
	 * @todo:读取已保存的数据
	 */
	public boolean getIsOpen(){
		return sp.getBoolean( "isOpen", true );
	}
}
