/*
 * Keeps the signed-in user's name, ticket and user id in the private _userInfo.ini preference
 * file. insert writes them on a new thread and returns before the commit, so a query made right
 * after may still return the old values. query always returns a map with the four keys username,
 * passwrod, ticket and userId, using an empty string for any entry not stored.
 */
package com.obsaren.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.obsaren.base.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class UserSP {
	// 存储用户名、Ticket、用户Id（密码不存）
	private final String USERNAME_STRING = "_username";
	private final String PASSWORD_STRING = "_passwrod";
	private final String TICKET_STRING = "_ticket";
	private final String USERID_STRING = "_userId";

	private SharedPreferences sp;
	private static UserSP instanse;

	public static UserSP getInstanse() {
		if (instanse == null) {
			instanse = new UserSP();
		}
		return instanse;
	}

	public UserSP() {
		sp = MyApplication.getContext().getSharedPreferences("_userInfo.ini",
				Context.MODE_PRIVATE);
	}

	/**
	 * @param username
	 * @param passwrod
	 * @param ticket
	 * @param userId
	 * @todo:插入新数据
	 */
	public void insert(final String username, final String passwrod,
			final String ticket, final String userId) {
		new Thread(new Runnable() { // 在子线程中写入

					@Override
					public void run() {
						SharedPreferences.Editor editor = sp.edit();
						editor.putString(USERNAME_STRING, username);
						editor.remove(PASSWORD_STRING); // 不存密码：之后只用 ticket 和 userId
						editor.putString(TICKET_STRING, ticket);
						editor.putString(USERID_STRING, userId);
						editor.commit();
					}
				}).start();
	}

	/**
	 * @todo:查询保存数据
	 */
	public Map<String, String> query() {
		Map<String, String> map = new HashMap<String, String>();

		map.put("username", sp.getString(USERNAME_STRING, ""));
		// Because insert removes this entry, the value read here is empty once any insert has
		// finished.
		map.put("passwrod", sp.getString(PASSWORD_STRING, ""));
		map.put("ticket", sp.getString(TICKET_STRING, ""));
		map.put("userId", sp.getString(USERID_STRING, ""));

		return map;
	}

	/**
	 * @todo:清空数据
	 */
	public void clear() {
		SharedPreferences.Editor editor = sp.edit();
		// Removes every entry, so each later query value is an empty string until insert runs
		// again.
		editor.clear();
		editor.commit();
	}
}
