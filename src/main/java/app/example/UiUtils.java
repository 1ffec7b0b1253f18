/*
 * Main-thread helpers: a guard that throws when an activity can't host UI, and a delayed post onto
 * the main looper of any context.
 */
package app.example;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

/**
 * Main-thread helpers of the survey overlay.
 */
public final class UiUtils {

    /**
     * Throws IllegalArgumentException when the activity is gone or finishing, so that callers keep
     * their defaults.
     */
    public static void checkActivity(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            throw new IllegalArgumentException("The host activity is gone");
        }
    }

    public static void postOnMainThread(Context context, Runnable runnable, long delayMillis) {
        // Creates a new Handler on each call. The delay is in milliseconds, and 0 queues the
        // runnable to run next.
        new Handler(context.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
