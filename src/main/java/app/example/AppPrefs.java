/*
 * Wraps one private SharedPreferences file named "appData" with typed get and put helpers, keyed
 * by the public key fields declared below. Every call opens the file again through the given
 * Context, and each put commits before returning, so a later get sees the new value. The string
 * getter and the string and boolean setters do nothing, or return an empty string, when the
 * Context is null.
 */
package app.example;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPrefs {

    /**
     * These key names are plain public static fields, so reassigning one changes where all later
     * reads and writes for that setting go.
     */
    public static String NOTI_ON_KEY = "setting_noti_on";

    public static String LAST_CLICK_TIME_KEY = "LAST_CLICK_TIME";

    public static String RECONNECT_ON_KEY = "setting_reconnect_on";

    public static String QUE_COUNT_KEY = "setting_que_count";

    public static String GCM_TOKEN_KEY = "GCM_TOKEN";

    public static String UDID_KEY = "UDID";

    /**
     * Returns an empty string both for a missing key and for a null Context, so callers cannot
     * tell the two apart.
     */
    public static String getString(Context context, String key) {
        if (context != null) {
            SharedPreferences sharedPref = context.getSharedPreferences("appData", Context.MODE_PRIVATE);
            String str = sharedPref.getString(key, "");
            return str;
        } else
            return "";
    }

    /**
     * Returns 0 for a key never written; this method expects a non-null Context.
     */
    public static long getLong(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences("appData", Context.MODE_PRIVATE);
        long l = sharedPref.getLong(key, 0);
        return l;
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences sharedPref = context.getSharedPreferences("appData", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putLong(key, value);
        // commit writes synchronously before returning, and its boolean result is not checked.
        edit.commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context != null) {
            SharedPreferences sharedPref = context.getSharedPreferences("appData", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPref.edit();
            edit.putBoolean(key, value);
            edit.commit();
        }
    }

    public static void putString(Context context, String key, String value) {
        if (context != null) {
            SharedPreferences sharedPref = context.getSharedPreferences("appData", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPref.edit();
            edit.putString(key, value);
            edit.commit();
        }
    }

}
