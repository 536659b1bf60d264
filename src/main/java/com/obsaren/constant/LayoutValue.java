/*
 * Screen size and status bar height in pixels, shared statically and 0 until something assigns
 * them.
 */
package com.obsaren.constant;

public class LayoutValue {
	// 屏幕宽高 (px)
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	// 状态栏高度 (px)
	public static int SCREEN_RECT;
}
