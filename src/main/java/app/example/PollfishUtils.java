/*
 * Static getters, each reading one device property for the survey server. valueOf turns null or ""
 * into "unknown", and readers that can throw catch the exception and fall back. The int
 * preferences and the device id live in the private "pollfish_prefs" file.
 */
package app.example;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import org.json.JSONObject;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Device values for the survey server, each read defensively (a value that can't be read is
 * "unknown"), and the survey SDK's int preferences.
 */
public final class PollfishUtils {
    static final String PREFS = "pollfish_prefs";
    static final String UNKNOWN = "unknown";

    public static int getIntPref(Context context, String key) {
        // A key that was never written reads as 0.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void putIntPref(Context context, String key, int value) {
        // commit writes before returning, so a read straight after sees the new value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    /** A random id made on first use and kept in the preferences. */
    public static String getDeviceId(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        // Only the first call makes a UUID. Later calls return the stored one until the app's data
        // is cleared.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).commit();
        }
        return id;
    }

    public static String getModel() {
        return valueOf(Build.MODEL);
    }

    public static String getManufacturer(Activity activity) {
        return valueOf(Build.MANUFACTURER);
    }

    public static String getBrand(Activity activity) {
        return valueOf(Build.BRAND);
    }

    public static int getDensityDpi(Activity activity) {
        // The density bucket in dots per inch, such as 480 on an xxhdpi screen.
        return activity.getResources().getDisplayMetrics().densityDpi;
    }

    public static String getCountry() {
        // The default locale's country code, such as "US". A locale without a country gives "",
        // which becomes "unknown".
        return valueOf(Locale.getDefault().getCountry());
    }

    public static String getLanguage() {
        return valueOf(Locale.getDefault().getLanguage());
    }

    /** Read without a context, so the radio is not asked: it is unknown. */
    public static String getNetworkType() {
        return UNKNOWN;
    }

    public static String getPackageName(Activity activity) {
        return activity.getPackageName();
    }

    public static String getAndroidId(Activity activity) {
        return valueOf(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getImei(Activity activity) {
        try {
            // The cast and call sit inside the try. A missing permission or a device without
            // telephony throws, and either way the result is "unknown".
            return valueOf(((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
        } catch (Exception e) {
            return UNKNOWN;
        }
    }

    public static String getUserAgent(Activity activity) {
        try {
            // If the WebView user agent can't be read, falls back to the http.agent property, or
            // "unknown" when that is unset.
            return valueOf(WebSettings.getDefaultUserAgent(activity));
        } catch (Exception e) {
            return valueOf(System.getProperty("http.agent"));
        }
    }

    public static String getBatteryLevel(Activity activity) {
        // Registering a null receiver just returns the last sticky battery broadcast. Nothing is
        // registered, so nothing needs unregistering later.
        Intent battery = activity.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // A missing or zero scale would make the division below divide by zero, so it reports
        // "unknown".
        if (battery == null || battery.getIntExtra(BatteryManager.EXTRA_SCALE, 0) <= 0) {
            return UNKNOWN;
        }
        // Multiplies before dividing to keep integer precision. Level 45 of scale 50 gives 4500 /
        // 50 = 90, while 45 / 50 first would give 0.
        return String.valueOf(100 * battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 0));
    }

    public static String getMemory(Activity activity) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        // Total RAM in bytes.
        return String.valueOf(memory.totalMem);
    }

    public static String getStorage(Activity activity) {
        try {
            // Free bytes on the data partition; any failure to read it gives "unknown".
            return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes());
        } catch (Exception e) {
            return UNKNOWN;
        }
    }

    public static String getIpAddress(Activity activity) {
        try {
            // Returns the first non-loopback IPv4 address in interface order. A null interface
            // list throws inside Collections.list and is caught.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return UNKNOWN;
    }

    /** "wifi", "mobile" or "none", as NetworkUtils finds it. */
    public static String getConnection(Activity activity) {
        int type = NetworkUtils.getConnectionType(activity);
        // Any type other than wifi or mobile, including no network, reads as "none".
        return type == NetworkUtils.TYPE_WIFI ? "wifi" : type == NetworkUtils.TYPE_MOBILE ? "mobile" : "none";
    }

    /** The country and time zone; the app asks for no location. */
    public static JSONObject getGeoJson(Activity activity) {
        JSONObject geo = new JSONObject();
        try {
            geo.put("country", getCountry());
            // The time zone id, such as "Europe/Paris". A put that fails leaves the fields already
            // added.
            geo.put("timezone", TimeZone.getDefault().getID());
        } catch (Exception ignored) {
        }
        return geo;
    }

    public static String getOrientation(Activity activity) {
        // Anything other than landscape, including an undefined orientation, counts as portrait.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
    }

    /** No advertising id service is asked, so it is unknown. */
    public static String getAdId(Activity activity) {
        return UNKNOWN;
    }

    public static Point getScreenSize(Activity activity) {
        Point size = new Point();
        try {
            activity.getWindowManager().getDefaultDisplay().getSize(size);
        } catch (Exception e) {
            // On failure, falls back to the screen size from the display metrics.
            size.set(activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels);
        }
        return size;
    }

    public static String getBuildId() {
        return valueOf(Build.ID);
    }

    public static String getKernel() {
        return valueOf(System.getProperty("os.version"));
    }

    /** When the device booted, in epoch milliseconds. */
    public static String getBootTime() {
        // Now minus the time since boot, which includes deep sleep. At 1,000,000 ms now with
        // 400,000 ms elapsed, it gives 600,000.
        return String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime());
    }

    /** Whether the user has limited background data for this app. */
    public static boolean isRestricted(Activity activity) {
        // getRestrictBackgroundStatus exists from API 24, so older devices always report false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The whitelisted and disabled statuses both give false.
        return connectivity.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    private static String valueOf(String value) {
        return value == null || value.equals("") ? UNKNOWN : value;
    }
}
