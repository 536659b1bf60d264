/*
 * Path of the app's folder on external storage, computed once when the class loads; callers append
 * file names directly.
 */
package com.obsaren.utlis.image;

import android.os.Environment;

/**
 * @todo:应用在 SD 卡上的私有文件夹(UserFirstService 创建的那个)，以 "/" 结尾
 */
public class SDCard {

	public static final String SDCARD = Environment.getExternalStorageDirectory()
			.getPath() + "/Android/data/cflfeilong/";
}
