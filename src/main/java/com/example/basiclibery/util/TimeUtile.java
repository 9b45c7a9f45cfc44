/*
 * Formats the current time with SimpleDateFormat, normalizes time strings to a pattern, and
 * decides whether a stored timestamp is more than a day old.
 */
package com.example.basiclibery.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtile {

    /** 时间选择器使用的默认格式 */
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";

    /** 通讯录缓存的有效时长：一天 */
    private static final long CACHE_VALID_MILLIS = 24L * 60 * 60 * 1000;

    /** getDate(String) 写入缓存时间所用的格式，getTimeDiffer 按同一格式解析 */
    private static final String ADD_TIME_PATTERN = "yyyy-MM-dd hh-mm-ss";

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm
     */
    public static String getDate() {
        return getDate(DEFAULT_PATTERN);
    }

    /**
     * 当前时间，按给定格式
     */
    public static String getDate(String pattern) {
        // A new formatter with the China locale is built per call, so callers share no formatter
        // state.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /**
     * 当前时刻 HH:mm
     */
    public String getHHmm() {
        return getDate("HH:mm");
    }

    /**
     * 把时间字符串整理成给定格式：按该格式从开头解析（多余的尾部忽略，例如
     * "2019-05-06 10:30" 按 "yyyy-MM" 得到 "2019-05"），再按同一格式输出。解析不了时原样返回。
     */
    public static String getsimpleDateForString(String time, String pattern) {
        if (time == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            // Surrounding spaces are trimmed before parsing. Example: "abc" with "yyyy-MM" throws
            // ParseException and comes back unchanged.
            Date date = format.parse(time.trim());
            return format.format(date);
        } catch (ParseException e) {
            return time;
        }
    }

    /**
     * 缓存时间（getDate("yyyy-MM-dd hh-mm-ss") 写入的值）距今是否已超过一天，超过即需重新获取。
     * 解析不了的时间视为过期。
     */
    public static boolean getTimeDiffer(String addTime) {
        if (addTime == null) {
            return true;
        }
        try {
            Date date = new SimpleDateFormat(ADD_TIME_PATTERN, Locale.CHINA).parse(addTime);
            // Uses the absolute difference, so a time more than a day in the future also counts as
            // expired. A gap of exactly 86,400,000 ms is not expired; 86,400,001 ms is.
            return Math.abs(System.currentTimeMillis() - date.getTime()) > CACHE_VALID_MILLIS;
        } catch (ParseException e) {
            return true;
        }
    }
}
