/*
 * Converts server time text to dates and back, and formats durations. Every parse goes through one
 * helper that accepts date-time and date-only text. When the text cannot be read, callers get 0,
 * false or the input back.
 */
package com.torletec.b.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具，服务器时间格式为 yyyy-MM-dd HH:mm:ss
 */
public class DateUtils {

    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** 当前时间，如 2024-05-01 13:20:00 */
    public static String currentDateTime() {
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(new Date());
    }

    /** Parses a server time ('T' separator and a date alone are accepted); null when unreadable. */
    private static Date parse(String text) {
        if (text == null) {
            return null;
        }
        String value = text.trim().replace('T', ' ');
        // The full pattern is tried first because the date-only pattern would also accept a
        // date-time by reading just its leading date, and the time would be lost.
        for (String format : new String[]{DATE_TIME_FORMAT, "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(format, Locale.US).parse(value);
            } catch (ParseException ignored) {
                // try the next format
            }
        }
        return null;
    }

    /** end - start 的毫秒数；任一无法解析时为 0 */
    public static long dateDiffMillis(String start, String end) {
        Date startDate = parse(start);
        Date endDate = parse(end);
        // Equal times also give 0. Example: 10:00:00 to 10:01:30 on the same day gives 90000.
        return startDate == null || endDate == null ? 0 : endDate.getTime() - startDate.getTime();
    }

    /** 毫秒转 {时, 分, 秒}，两位补零，小时不封顶 */
    public static String[] millisToHms(long millis) {
        // Negative spans show as zero. Example: 3725000 ms is 3725 s, giving {"01", "02", "05"},
        // and 100 hours gives "100".
        long seconds = Math.max(0, millis) / 1000;
        return new String[]{String.format(Locale.US, "%02d", seconds / 3600),
                String.format(Locale.US, "%02d", seconds / 60 % 60), String.format(Locale.US, "%02d", seconds % 60)};
    }

    /** 时间已经过去时为 true；无法解析时为 false */
    public static boolean isBeforeNow(String dateTime) {
        Date date = parse(dateTime);
        return date != null && date.getTime() < System.currentTimeMillis();
    }

    /** 中文日期，如 2024年5月1日；无法解析时原样返回 */
    public static String formatChineseDate(String dateTime) {
        Date date = parse(dateTime);
        return date == null ? dateTime : new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(date);
    }
}
