/*
 * Date helpers that turn dates into list text and compare calendar days. Each method works on its
 * own and builds its own formatter or Calendar on every call, in the default locale and time zone.
 * A null date gives "" or false.
 */
package com.welverel.chatkit.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for the chat lists. Patterns are SimpleDateFormat patterns, e.g. "HH:mm".
 */
public final class DateFormatter {

    private DateFormatter() {
        // Thrown so that even a reflective call cannot make an instance.
        throw new AssertionError();
    }

    /**
     * Turns a date into the text a list shows, e.g. for date headers.
     */
    public interface Formatter {
        String format(Date date);
    }

    /**
     * "" for a null date.
     */
    public static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // A new formatter is built on every call, so threads never share one SimpleDateFormat
        // instance.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        // Day of year alone would match day 64 of 2023 with day 64 of 2024, so the year check
        // keeps them apart.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(Date date) {
        return isSameDay(date, new Date());
    }

    public static boolean isYesterday(Date date) {
        Calendar yesterday = Calendar.getInstance();
        // Subtracting a day of year rolls over the year, so on 1 January this gives 31 December of
        // the year before.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return isSameDay(date, yesterday.getTime());
    }

    public static boolean isCurrentYear(Date date) {
        if (date == null) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        // The current year is read before setTime reuses the same Calendar for the date.
        int year = c.get(Calendar.YEAR);
        c.setTime(date);
        return c.get(Calendar.YEAR) == year;
    }
}
