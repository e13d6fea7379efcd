/*
 * Gives the photo folder under external storage and a blank-string test.
 */
package xian.com.cn.common.util;

import android.os.Environment;

import java.io.File;

/**
 * 照片存储目录与字符串判空
 */
public class FileUtils {

	/** 头像等照片的存储目录，以 "/" 结尾 */
	public static String getPhotoPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/xian/Portrait/";
	}

	/** 建好照片存储目录 */
	public static void mkPhotoDir() {
		File dir = new File(getPhotoPath());
		if (!dir.exists()) {
			// mkdirs also creates any missing parent folders.
			dir.mkdirs();
		}
	}

	public static boolean isEmpty(String str) {
		// Strings of only whitespace count as empty as well.
		return str == null || str.trim().length() == 0;
	}
}
