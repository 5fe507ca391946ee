/*
 * Writes debug-level messages to the Android log, all under one fixed tag.
 */
package com.tool.smarttool.files;

import android.util.Log;

/**
 * Debug log under one tag.
 */
public class Logger {

    private static final String TAG = "SmartTool";

    public static void log(String message) {
        // A null message is logged as the text "null" instead of being passed on.
        Log.d(TAG, message == null ? "null" : message);
    }
}
