/*
 * Picks the index letter for a name: pinyin4j supplies the romanised reading of a Chinese first
 * character, and any other character is returned as it is.
 */
package xian.com.cn.common.select;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * The letter a name sorts under: for a Chinese first character the first letter of its pinyin
 * (lower case), otherwise the first character itself.
 */
public class FirstLetterUtil {

	/**
	 * Returns "#" for a null or empty name.
	 */
	public static String getFirstLetter(String name) {
		if (name == null || name.length() == 0) {
			return "#";
		}
		char first = name.charAt(0);
		// pinyin4j returns null for characters it has no reading for, and one entry per reading
		// for characters with several; only the first reading is used.
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first);
		if (pinyin != null && pinyin.length > 0 && pinyin[0].length() > 0) {
			return pinyin[0].substring(0, 1);
		}
		return String.valueOf(first);
	}
}
