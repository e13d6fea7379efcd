// Stand-in for the Easemob chat SDK (com.easemob): where chat files are kept.
package com.easemob.util;

import java.io.File;

/**
 * Folders for chat files, under java.io.tmpdir (the app's cache folder on a device).
 */
public class PathUtil {

	private static final PathUtil instance = new PathUtil();

	public static PathUtil getInstance() {
		return instance;
	}

	/** The folder for chat pictures; callers create it. */
	public File getImagePath() {
		return new File(System.getProperty("java.io.tmpdir"), "chat/image");
	}
}
