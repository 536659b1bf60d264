/*
 * Stand-in for the Tencent stats SDK's StatConfig (com.tencent.stat.StatConfig), which no registry serves.
 * Nothing is reported anywhere, so the debug switch changes nothing.
 */
package com.tencent.stat;

public class StatConfig {

	public static void setDebugEnable(boolean enable) {
	}
}
