/*
 * Converts between the backend's date strings and Date using one fixed pattern, and turns a past
 * time into a localised relative phrase from plural resources.
 */
package garvoria.cat.politicat.ui.utils;

import android.content.Context;

import garvoria.cat.politicat.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyDateUtils {

    /** The backend's post_date format. */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String transformDateToString(Date date) {
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
        // Locale.US keeps the digits ASCII, and the default time zone applies.
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    public static Date transformStringToDate(String date) throws ParseException {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date);
    }

    /** The time from millis to now, as "fa 5 minuts"; under a minute, or in the future, "ara mateix". */
    public static String getTimeAgo(long millis, Context ctx) {
        // Integer division truncates: 119 minutes ago gives 1 hour, 1500 minutes gives 1 day and
        // 3000 minutes gives 2 days.
        long minutes = (System.currentTimeMillis() - millis) / 60000;
        if (minutes < 1) {
            return ctx.getString(R.string.time_now);
        } else if (minutes < 60) {
            // The int selects the plural form; the long is the number formatted into it.
            return ctx.getResources().getQuantityString(R.plurals.time_minutes, (int) minutes, minutes);
        } else if (minutes < 24 * 60) {
            return ctx.getResources().getQuantityString(R.plurals.time_hours, (int) (minutes / 60), minutes / 60);
        }
        long days = minutes / (24 * 60);
        return ctx.getResources().getQuantityString(R.plurals.time_days, (int) days, days);
    }
}
