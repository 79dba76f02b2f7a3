/*
 * Static helpers that read current date fields from a fresh Calendar and format or parse dates
 * with SimpleDateFormat. Each call builds its own formatter, so threads share no formatter state.
 */
package com.example.lx.commlib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间工具. Formats use the default time zone.
 */
public class DateTimeUtils {

    /**
     * 默认的日期时间格式
     */
    private static final String DEFAULT_DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * 默认的日期格式
     */
    private static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd";

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 当前月份, 1-12
     */
    public static int getCurrentMouth() {
        // Calendar.MONTH counts from 0, so January, stored as 0, is returned as 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static Date getCurrDate() {
        return new Date();
    }

    /**
     * 按pattern格式化日期, 例如 "mm:ss" 把 new Date(95000) 格式化为 "01:35"
     */
    public static String getFormatDate(Date date, String pattern) {
        // Java's pattern letters apply: MM is the month, mm is the minute and HH is the 0-23 hour.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 按 yyyy-MM-dd HH:mm:ss 格式化日期
     */
    public static String getFormatDate(Date date) {
        return getFormatDate(date, DEFAULT_DATE_TIME_PATTERN);
    }

    /**
     * 解析 yyyy-MM-dd 格式的日期
     */
    public static Date getFormatDate(String date) throws ParseException {
        // Throws ParseException when the start of the text does not match. The formatter is
        // lenient, so "2019-13-01" rolls over to 2020-01-01.
        return new SimpleDateFormat(DEFAULT_DATE_PATTERN).parse(date);
    }

    public static String getFormatDateTime(Date date, String pattern) {
        return getFormatDate(date, pattern);
    }
}
