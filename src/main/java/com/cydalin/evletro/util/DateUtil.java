/*
 * Computes calendar dates relative to the current time, mostly as strings of the form yyyy-MM-dd
 * 00:00:00 whose time part is literal text, not the real time. getDateForOffset picks a month mode
 * for positive offsets and a week mode otherwise, using getDayOfMonth and getDayOfWeek to decide
 * which of getLastMonthDate, getThisWeekDate and getWeekStartDate to call.
 */
package com.cydalin.evletro.util;

import com.cydalin.evletro.logging.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static int getDayOfMonth(Date date) {
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.setTime(date);
        int day = aCalendar.get(Calendar.DATE);
        return day;
    }

    public static String getLastMonthDate(int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        // The default Calendar is lenient, so a day past the end of last month rolls forward: in a
        // non-leap March, dayOfMonth 31 gives March 3.
        cal.add(Calendar.MONTH, -1);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime());
    }

    public static String getWeekStartDate(int yesterday) {
        //获取当前日期
        Calendar cal = Calendar.getInstance();
        //设置一个星期的第一天为周一
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        // Steps back one week, then setting DAY_OF_WEEK moves within that Monday-first week: 1 to
        // 7 map to Monday to Sunday, and any other value leaves the date exactly seven days ago.
        cal.add(Calendar.DATE, -7);
        switch (yesterday) {
            case 1:
                cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                break;
            case 2:
                cal.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
                break;
            case 3:
                cal.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
                break;
            case 4:
                cal.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
                break;
            case 5:
                cal.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
                break;
            case 6:
                cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                break;
            case 7:
                cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                break;
        }

        return new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.US).format(cal.getTime());
    }


    /**
     * 周一开始
     */
    public static String getThisWeekDate(int dayOfWeek) {
        Calendar cal = Calendar.getInstance();
        //周日为0，转换为7，使周一为1
        int day_of_week = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (0 == day_of_week) {
            day_of_week = 7;
        }
        // Moves from today's 1-to-7 weekday to the requested one, e.g. on a Thursday (4) a
        // dayOfWeek of 1 adds -3 and gives this week's Monday.
        cal.add(Calendar.DATE, -day_of_week + dayOfWeek);
        return new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.US).format(cal.getTime());
    }

    public static String getDateForOffset(int offset) {
        Calendar cal = Calendar.getInstance();
        String res;
        if (offset > 0) {
            /*月*/
            if (offset < getDayOfMonth(new Date())) {
                cal.set(Calendar.DATE, offset + 1);
                res = new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.US).format(cal.getTime());
            } else {
                res = getLastMonthDate(offset) + " 00:00:00";
            }
        } else {
            /*周*/
            if (-offset < getDayOfWeek(new Date()) - 1) {
                res = getThisWeekDate(-offset + 1);
            } else if (-offset < 7) {
                res = getWeekStartDate(-offset + 1);
            } else {
                res = getThisWeekDate(1);
            }
        }

        return res;
    }

    public static int getWeekOfYear(long currentSaveDate) {
        //w - 年中的周数   从当前时间得到当前是一年中的第几个星期
        int weekNumber = Integer.parseInt(new SimpleDateFormat("w", Locale.US).format(new Date(currentSaveDate)));
        Logger.info("测试,当前保存的时间为一年中第" + weekNumber + "个星期");
        return weekNumber;
    }

    public static int getDayOfWeek(Date dt) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        int day = cal.get(Calendar.DAY_OF_WEEK);
        return day;
    }

    public static Date subtractDays(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Lenient day arithmetic: a day that falls to zero or below resolves into the previous
        // month, so subtracting 5 from the 2nd still gives the date 5 days earlier.
        c.set(Calendar.DATE, c.get(Calendar.DATE) - days);
        return c.getTime();
    }

    public static int getMonthOfYear(long currentSaveDate) {
        // Pattern M yields 1 to 12, unlike Calendar.MONTH, which counts from 0.
        int monthNumber = Integer.parseInt(new SimpleDateFormat("M", Locale.US).format(new Date(currentSaveDate)));
        Logger.info("测试,当前保存的时间为" + monthNumber + "月");
        return monthNumber;
    }


}
