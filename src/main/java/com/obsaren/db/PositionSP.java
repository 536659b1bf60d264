/*
 * Keeps one boolean under key isOpen in the private PositionSP preference file; insert commits it
 * before returning, and getIsOpen reads it, returning true when no value has been stored yet.
 */
package com.obsaren.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.obsaren.base.MyApplication;

public class PositionSP {
	private SharedPreferences sp;
	private static PositionSP instanse;

	public static PositionSP getInstanse() {
		if (instanse == null)
			instanse = new PositionSP();
		return instanse;
	}

	public PositionSP() {
		sp = MyApplication.getContext().getSharedPreferences("PositionSP",
				Context.MODE_PRIVATE);
	}

	/**
	 * @todo:插入新数据
	 */
	public void insert(boolean isOpen) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isOpen", isOpen);
		editor.commit();
	}

	/**
	 * @todo:读取已保存的数据
	 */
	public boolean getIsOpen() {
		return sp.getBoolean("isOpen", true);
	}
}
