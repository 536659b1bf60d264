/*
 * Empties the app's internal cache directory recursively and keeps the directory itself.
 */
package com.obsaren.utlis;

import android.content.Context;

import java.io.File;

public class DataCleanManager {

	/**
	 * @todo:清除本应用内部缓存(/data/data/包名/cache)
	 */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	private static void deleteFilesByDirectory(File directory) {
		for (File item : directory.listFiles()) {
			if (item.isDirectory()) {
				// Children go first because File.delete removes a directory only when it is empty.
				deleteFilesByDirectory(item);
			}
			item.delete();
		}
	}
}
