/*
 * Formats dates in a Chinese style and names the current weekday.
 */
package com.norrorel.hezhisu.commonlibrary.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public final class DateUtils {
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private DateUtils() {
    }

    /**
     * e.g. "2024年05月01日 "; the trailing space separates it from getWeek() when concatenated.
     */
    public static String formatDate(Date date) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy年MM月dd日 ", Locale.CHINA).format(date);
    }

    /**
     * 今天是星期几
     */
    public static String getWeek() {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so Monday (2) maps to index 1, "星期一".
        return WEEK_DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }
}
