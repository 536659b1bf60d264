/*
 * Persists a single on/off switch under key isOpen in the private _IsOpenSP preference file;
 * insert saves it synchronously with commit, and getIsOpen returns it, defaulting to false until
 * insert has been called once.
 */
package com.obsaren.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.obsaren.base.MyApplication;

/**
 * @todo:数据存储 开关状态，默认关闭
 */
public class IsOpenSP {
	
	private SharedPreferences sp;
	private static IsOpenSP instanse;
	
	public static IsOpenSP getInstanse(){
		if( instanse == null )
			instanse = new IsOpenSP();
		return instanse;
	}
	
	public IsOpenSP(){
		sp = MyApplication.getContext().getSharedPreferences( "_IsOpenSP", Context.MODE_PRIVATE );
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
		return sp.getBoolean( "isOpen", false );
	}
	
}
