/*
 * Validates a person's name and a mobile number against regular expressions; null input is always
 * rejected.
 */
package xian.com.cn.common.util;

import java.util.regex.Pattern;

/**
 * 输入格式校验：姓名、手机号
 */
public class CheckUtil {

	/** 姓名：2 到 10 个汉字，或 2 到 20 个英文字母（可含空格和点） */
	public static boolean isUserName(String name) {
		return name != null && (Pattern.matches("^[\\u4e00-\\u9fa5·]{2,10}$", name)
				|| Pattern.matches("^[A-Za-z][A-Za-z .]{1,19}$", name));
	}

	/** 手机号：1 开头的 11 位数字 */
	public static boolean isMobileNO(String mobile) {
		// The number is trimmed first, so surrounding spaces pass; the second digit must be 3 to
		// 9.
		return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile.trim());
	}
}
