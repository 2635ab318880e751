package com.daltavio.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting for performance start times.
 */
public class DataUtils {

    /**
     * Formats epoch milliseconds as "yyyy.MM.dd HH:mm".
     */
    public static String getDateToString(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA);
        return format.format(new Date(time));
    }
}
