/*
 * Formats timestamps as text in the default time zone, creating a new SimpleDateFormat on each
 * call. Methods taking a long expect milliseconds. The String-taking ones, except getDayOfWeek,
 * expect seconds and multiply by 1000. getChatTime compares local calendar days, while isTodayAsk
 * and getTimeOfDouble measure elapsed time rounded up.
 */
package xian.com.cn.photo.tool;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    /**
     * Milliseconds to a two-digit-year date with hours and minutes.
     */
    public static String getTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm");
        String time_new = format.format(new Date(time));
        return time_new;
    }

    public static String getHourAndMin(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String time_new = format.format(new Date(time));
        return time_new;
    }

    public static String getDateFromtimeNodayTime(String time) {
        // 声明要转化为的时间格式
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Long.valueOf throws NumberFormatException for null or non-numeric text.
        String dd = format.format(new Date(Long.valueOf(time) * 1000));
        return dd;
    }


    // 根据"秒"时间戳,转化为时间格式
    public static String getDateFromtime(String time) {
        // 声明要转化为的时间格式
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dd = format.format(new Date(Long.valueOf(time) * 1000));
        return dd;
    }

    // 根据"秒"时间戳,转化为时间格式
    public static String getDateFromtimeWithOutSS(String time) {
        // 声明要转化为的时间格式
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dd = format.format(new Date(Long.valueOf(time) * 1000));
        return dd;
    }

    /**
     * Current local time with seconds.
     */
    public static String getNowTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"
                + " " + "HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = dateFormat.format(curDate);
        return str;
    }

    // 获取当前日期
    public static String getCurrDate() {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy年MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        return str;
    }

    /**
     * 显示最近消息的时间（今天、昨天、前天或完整日期）
     */
    public static String getChatTime(long timesamp) {
        // Day differences 0, 1 and 2 get the today, yesterday and day-before-yesterday labels plus
        // HH:mm. Anything else, including a future time, which gives a negative difference, gets
        // the full date from getTime.
        String result = "";
        Date today = new Date(System.currentTimeMillis());
        Date otherDay = new Date(timesamp);
        // Whole local calendar days are compared, so month and year boundaries count correctly.
        int temp = (int) (getLocalDayIndex(today) - getLocalDayIndex(otherDay));

        switch (temp) {
            case 0:
                result = "今天 " + getHourAndMin(timesamp);
                break;
            case 1:
                result = "昨天 " + getHourAndMin(timesamp);
                break;
            case 2:
                result = "前天 " + getHourAndMin(timesamp);
                break;

            default:
                result = getTime(timesamp);
                break;
        }

        return result;
    }

    /**
     * Adds the zone and daylight offsets to the UTC millis and divides by one day, so days are
     * counted by local midnights. Example at UTC+8: 23:00 and 01:00 the next local day are two
     * hours apart but get indices differing by 1.
     */
    private static long getLocalDayIndex(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        long local = c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
        return local / 86400000L;
    }

    /**
     * Treats the string as seconds and counts elapsed whole days rounded up. It returns true when
     * the age is at most one day, and also for a future time. Example: 30 hours is 108,000,000 ms,
     * and 108,000,000/24/60/60 is 1250, which /1000f gives 1.25, ceil 2, so false.
     */
    public static boolean isTodayAsk(String timesamp) {
        long t = Long.parseLong(timesamp);
        long time = System.currentTimeMillis() - t * 1000;
        long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000f);
        if (day <= 1) {
            return true;
        }
        return false;
    }

    // 获得 几小时前，几分钟等这样信息
    public static String getTimeOfDouble(String time_temp) {
        StringBuffer sb = new StringBuffer();
        long time, hour, minute, day, mill;
        long t = Long.parseLong(time_temp);
        time = System.currentTimeMillis() - t * 1000;
        // time / 1000 is long division, so the ceil has no effect and seconds are truncated.
        mill = (long) Math.ceil(time / 1000);
        minute = (long) Math.ceil(time / 60 / 1000f);
        hour = (long) Math.ceil(time / 60 / 60 / 1000f);
        day = (long) Math.ceil(time / 24 / 60 / 60 / 1000f);// 天
        if (day - 1 > 0) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String dd = format.format(new Date(Long.valueOf(time_temp) * 1000));
            sb.append(dd);
        } else if (hour - 1 > 0) {
            sb.append(hour + "小时");
        } else if (minute - 1 > 0) {
            sb.append(minute + "分钟");
        } else if (mill - 1 > 0) {
            sb.append(mill + "秒");
        } else {
            sb.append("刚刚");
        }
        if (!sb.toString().equals("刚刚")) {
            if (day <= 1)
                sb.append("前");
        }
        return sb.toString();
    }


    /**
     * Seconds string to local hour and minute.
     */
    public static String get_H_M_Fromtime(String time) {
        // 声明要转化为的时间格式
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String dd = format.format(new Date(Long.valueOf(time) * 1000));
        return dd;
    }

    /**
     * 获取日期对应的星期信息
     *
     * @param frm 显示格式：0为“周X”，1为“星期X”，其他为英文
     */
    public static String getDayOfWeek(String times, int frm) {
        String result = "";

        Calendar c = Calendar.getInstance();
        Date d = new Date(Long.parseLong(times));
        c.setTime(d);
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                result = (frm == 0 ? "周日" : (frm == 1 ? "星期日" : "Sunday"));
                break;
            case 2:
                result = (frm == 0 ? "周一" : (frm == 1 ? "星期一" : "Monday"));
                break;
            case 3:
                result = (frm == 0 ? "周二" : (frm == 1 ? "星期二" : "Tuesday"));
                break;
            case 4:
                result = (frm == 0 ? "周三" : (frm == 1 ? "星期三" : "Wednesday"));
                break;
            case 5:
                result = (frm == 0 ? "周四" : (frm == 1 ? "星期四" : "Thursday"));
                break;
            case 6:
                result = (frm == 0 ? "周五" : (frm == 1 ? "星期五" : "Friday"));
                break;
            case 7:
                result = (frm == 0 ? "周六" : (frm == 1 ? "星期六" : "Saturday"));
                break;
            default:
                break;
        }

        return result;
    }
}
