/*
 * Returns the current wall-clock time in milliseconds since the epoch.
 */
package com.obsaren.utlis;

public class DataUtlis {

	/**
	 * @todo:当前系统时间(毫秒)
	 */
	public static long getSystemTimeOfLong() {
		return System.currentTimeMillis();
	}
}
