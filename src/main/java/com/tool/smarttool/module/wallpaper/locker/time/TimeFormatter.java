/*
 * Formats a timestamp as hours and minutes, in 12-hour form only when the system 12/24 setting is
 * "12".
 */
package com.tool.smarttool.module.wallpaper.locker.time;

import android.content.Context;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeFormatter {

    private static SimpleDateFormat format24h = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * hh gives 01..12 without an AM/PM marker.
     */
    private static SimpleDateFormat format12h = new SimpleDateFormat("hh:mm", Locale.getDefault());

    public static String formatTime(Context context, long time) {
        String value = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        // Any value other than "12", including an unset null, means 24-hour format.
        boolean is24h = !("12".equals(value));
        if (!is24h) {
            try {
                return format12h.format(time);
            } catch (Exception e) {
                // If 12-hour formatting throws, the 24-hour form is used instead.
                return format24h.format(time);
            }
        } else {
            return format24h.format(time);
        }
    }
}
