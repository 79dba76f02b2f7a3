/*
 * Builds the cells of the sign-in calendar for one month and remembers which year and month it
 * built last. The constructor starts at today's year and month, getDateEntityList replaces them
 * with the month asked for, and the getters return whichever came last. Each cell is marked as
 * inside or outside the shown month and as today or not, and isSign starts at 0.
 */
package com.torvoro.preschool.activity.home.sign;

import android.content.Context;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 签到日历的数据: 一个月显示为6行7列共42天, 每行从周日开始(与activity_sign的表头一致),
 * 前后补上个月和下个月的日期.
 */
public class CalendarTool {

    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private int mCurrenYear;
    /**
     * 1-12
     */
    private int mCurrenMonth;

    public CalendarTool(Context context) {
        Point now = getNowCalendar();
        mCurrenYear = now.x;
        mCurrenMonth = now.y;
    }

    /**
     * 今天的年月, x为年, y为月(1-12)
     */
    public Point getNowCalendar() {
        Calendar calendar = Calendar.getInstance();
        return new Point(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    /**
     * 一个月的42个日期格子
     *
     * @param year  年
     * @param month 月(1-12)
     */
    public List<DateEntity> getDateEntityList(int year, int month) {
        mCurrenYear = year;
        mCurrenMonth = month;

        Calendar today = Calendar.getInstance();
        int todayYear = today.get(Calendar.YEAR);
        int todayMonth = today.get(Calendar.MONTH) + 1;
        int todayDay = today.get(Calendar.DAY_OF_MONTH);

        // Start on the Sunday on or before the 1st of the month.
        Calendar calendar = Calendar.getInstance();
        // clear() drops the time of day and every other field, so only the date set next counts.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // Example: if the 1st is a Wednesday, DAY_OF_WEEK is 4 and SUNDAY is 1, so the calendar
        // steps back 3 days to the Sunday before. A month that starts on a Sunday does not move.
        calendar.add(Calendar.DAY_OF_MONTH, -(calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));

        List<DateEntity> list = new ArrayList<>();
        // 42 cells cover any month: at most 6 leading days plus 31 days fit in 6 weeks.
        for (int i = 0; i < 42; i++) {
            DateEntity entity = new DateEntity();
            entity.year = calendar.get(Calendar.YEAR);
            entity.month = calendar.get(Calendar.MONTH) + 1;
            entity.day = calendar.get(Calendar.DAY_OF_MONTH);
            // Leading and trailing days from the neighbouring months get false here.
            entity.isSelfMonthDate = entity.year == year && entity.month == month;
            entity.isNowDate = entity.year == todayYear && entity.month == todayMonth && entity.day == todayDay;
            // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so subtracting SUNDAY gives
            // indexes 0 to 6 into WEEK_DAYS.
            entity.weekDay = WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
            entity.isSign = 0;
            list.add(entity);
            // Calendar.add rolls over month and year ends, so a December grid runs on into
            // January.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    public int getmCurrenYear() {
        return mCurrenYear;
    }

    public int getmCurrenMonth() {
        return mCurrenMonth;
    }
}
