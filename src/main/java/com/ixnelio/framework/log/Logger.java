/*
 * Every call checks LibConfig.isDebug() when it runs, so switching debug takes effect from the
 * next message; with debug off nothing reaches the system log.
 */
package com.ixnelio.framework.log;

import android.util.Log;

import com.ixnelio.framework.LibConfig;

/**
 * android.util.Log that stays quiet unless LibConfig's debug flag is on.
 */
public class Logger {

    public static void d(String tag, String msg) {
        if (LibConfig.isDebug()) {
            // String.valueOf turns a null message into "null", which the system log would
            // otherwise reject with an exception.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (LibConfig.isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (LibConfig.isDebug()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (LibConfig.isDebug()) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }
}
