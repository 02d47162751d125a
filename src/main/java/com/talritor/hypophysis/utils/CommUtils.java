package com.talritor.hypophysis.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Small helpers the screens share: input checks, dates and times, device state.
 */
public class CommUtils {

    /** Minimum time between two taps that both count, in milliseconds. */
    private static final long FAST_CLICK_INTERVAL = 1000;
    private static long lastClickTime;

    /** A mainland mobile number: 11 digits starting with 1 and 3 to 9. */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    /** A password of 6 to 19 characters with at least one letter and one digit. */
    public static boolean isPassword(String password) {
        return password != null && Pattern.matches("^(?=.*[A-Za-z])(?=.*\\d)[\\x21-\\x7e]{6,19}$", password);
    }

    /** Hides the middle four digits of a mobile number. */
    public static String changPhoneNumber(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" time (unpadded fields are read too). */
    public static Long dateToStamp(String time) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).getTime();
    }

    /** The time of day now, "HH:mm". */
    public static String getCurrentFormatTime() {
        return format("HH:mm", new Date());
    }

    /** Today's date, "yyyy-MM-dd". */
    public static String getCurrentFormatDate() {
        return format("yyyy-MM-dd", new Date());
    }

    /** This month, "MM". */
    public static String getCurrentFormatTimeByMouth() {
        return format("MM", new Date());
    }

    /** Today's day of the month, "dd". */
    public static String getCurrentFormatTimeByDay() {
        return format("dd", new Date());
    }

    /** The date the given number of days from today, "yyyy-MM-dd". */
    public static String getSysDate(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format("yyyy-MM-dd", calendar.getTime());
    }

    /** True when this tap follows the last one too closely to count. */
    public static boolean isFastDoubleClick(Context context) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** True when the given screen is the one on top of its task. */
    public static boolean isForeground(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return !activity.isFinishing();
        }
        return activity.getClass().getName().equals(tasks.get(0).topActivity.getClassName());
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
