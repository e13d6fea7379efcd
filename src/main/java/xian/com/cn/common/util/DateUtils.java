/*
 * Formats a message time relative to the current date, comparing calendar year first and then day
 * of year.
 */
package xian.com.cn.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 会话列表里的消息时间文字
 */
public class DateUtils {

	/** 今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "M月d日 HH:mm"，更早 "yyyy年M月d日" */
	public static String getTimestampString(Date date) {
		Calendar msg = Calendar.getInstance();
		msg.setTime(date);
		Calendar now = Calendar.getInstance();
		String pattern;
		if (msg.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			pattern = "yyyy年M月d日";
		} else if (msg.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
			pattern = "HH:mm";
		} else if (msg.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) - 1) {
			pattern = "昨天 HH:mm";
		} else {
			pattern = "M月d日 HH:mm";
		}
		// A new SimpleDateFormat is made for every call because the pattern differs per case and
		// the class is not thread-safe. Locale.CHINA fixes the month and day wording.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}
