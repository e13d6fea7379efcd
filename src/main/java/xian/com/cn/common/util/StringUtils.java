/*
 * Two string helpers: a blank test and a comma split.
 */
package xian.com.cn.common.util;

/**
 * String helpers.
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		// Whitespace-only strings count as empty, so "  " gives true.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 将逗号分隔的字符串转换为数组
	 */
	public static String[] converStrToArray(String str) {
		return str.split(",");
	}
}
