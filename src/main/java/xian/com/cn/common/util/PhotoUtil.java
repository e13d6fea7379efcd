/*
 * Writes a bitmap to disk as a full-quality JPEG file, creating the target directory when needed.
 */
package xian.com.cn.common.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 照片存到本地
 */
public class PhotoUtil {

	/** 把位图以 JPEG 存成 path 目录下的 name，成功返回 true */
	public static boolean savePhotoToLocal(Bitmap bitmap, String path, String name) {
		File dir = new File(path);
		// If the directory cannot be created there is nowhere to write, so false is returned
		// without opening a file.
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, name));
			// The result is compress's own success flag; an existing file of the same name is
			// overwritten, and the stream is closed in finally either way.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
