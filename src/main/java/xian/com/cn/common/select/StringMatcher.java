/*
 * Case-sensitive prefix test used to match index text; a null argument never matches.
 */
package xian.com.cn.common.select;

/**
 * Text matching for the index of a list.
 */
public class StringMatcher {

	/**
	 * True when value starts with keyword; false when either is null.
	 */
	public static boolean match(String value, String keyword) {
		return value != null && keyword != null && value.startsWith(keyword);
	}
}
