/*
 * Saves one boolean switch under isOpen in the private MobilePictureSP preference file; insert
 * commits it synchronously, and getIsOpen reads it back.
 */
package com.obsaren.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.obsaren.base.MyApplication;

public class MobilePictureSP {
	private SharedPreferences sp;
	private static MobilePictureSP instanse;

	public static MobilePictureSP getInstanse() {
		if (instanse == null)
			instanse = new MobilePictureSP();
		return instanse;
	}

	public MobilePictureSP() {
		sp = MyApplication.getContext().getSharedPreferences(
				"MobilePictureSP", Context.MODE_PRIVATE);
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
		// The default of true means the switch counts as on until insert has stored a value.
		return sp.getBoolean("isOpen", true);
	}

}
