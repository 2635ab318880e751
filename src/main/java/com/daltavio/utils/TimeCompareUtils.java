package com.daltavio.utils;

import java.util.Calendar;

/**
 * Compares a time (epoch milliseconds) or a year with the current date, for relative dates
 * ("今天", "昨天", "前天").
 */
public class TimeCompareUtils {

    public static boolean isSameYear(int year) {
        return Calendar.getInstance().get(Calendar.YEAR) == year;
    }

    public static boolean isSameDay(long time) {
        return daysBefore(time, 0);
    }

    public static boolean isYesterday(long time) {
        return daysBefore(time, 1);
    }

    public static boolean isBeforeYesterday(long time) {
        return daysBefore(time, 2);
    }

    // True when time falls on the calendar day that is the given number of days before today.
    private static boolean daysBefore(long time, int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(time);
        return day.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }
}
