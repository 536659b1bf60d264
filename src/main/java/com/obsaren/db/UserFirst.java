/*
 * Remembers one boolean under key FIRST in the private userFirst.ini preference file; query
 * returns true until insert stores another value, and insert commits the change synchronously
 * before returning.
 */
package com.obsaren.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.obsaren.base.MyApplication;

public class UserFirst {

	private SharedPreferences sp;
	private static UserFirst instanse;

	public static UserFirst getInstanse() {
		if (instanse == null) {
			instanse = new UserFirst();
		}
		return instanse;
	}

	public UserFirst() {
		sp = MyApplication.getContext().getSharedPreferences("userFirst.ini",
				Context.MODE_PRIVATE);
	}

	/**
	 * @param isFirst
	 * @todo:插入新数据
	 */
	public void insert(boolean isFirst) {
		sp.edit().putBoolean("FIRST", isFirst).commit();
	}

	/**
	 * @todo:查询保存数据
	 */
	public boolean query() {
		return sp.getBoolean("FIRST", true);
	}

}
