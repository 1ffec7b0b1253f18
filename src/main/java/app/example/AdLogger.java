/*
 * Thin wrappers over android.util.Log, one per level, all under the tag "AdCache", plus a trace
 * that logs its caller.
 */
package app.example;

import android.util.Log;

/**
 * Log output of the ad code, under one tag.
 */
public final class AdLogger {
    static final String TAG = "AdCache";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void exception(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    // Logs the calling method.
    public static void trace() {
        // Frame 0 of a fresh Throwable is trace itself, so frame 1 is the method that called
        // trace.
        Log.v(TAG, String.valueOf(new Throwable().getStackTrace()[1]));
    }
}
