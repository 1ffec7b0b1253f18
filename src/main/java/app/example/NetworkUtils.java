/*
 * Reports the active connection as one of three int codes: 1 for Wi-Fi, 2 for mobile and 0 for
 * none. detectNetworkType does the lookup and turns errors into 0, and getConnectionType passes
 * its result through.
 */
package app.example;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NONE = 0;

    /**
     * Ethernet, VPN or any other network type also gives TYPE_NONE, as does any exception such as
     * a missing connectivity service.
     */
    private static int detectNetworkType(Context context) {
        int type = TYPE_NONE;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

            if (activeNetwork != null) {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    type = TYPE_WIFI;
                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    type = TYPE_MOBILE;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    public static int getConnectionType(Context context) {
        // Stays -1 only if the detected value matches none of the three codes, which can happen
        // only if those public fields are reassigned.
        int result = -1;
        try {
            int type = detectNetworkType(context);

            if (type == TYPE_WIFI) {
                result = TYPE_WIFI;
            } else if (type == TYPE_MOBILE) {
                result = TYPE_MOBILE;
            } else if (type == TYPE_NONE) {
                result = TYPE_NONE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
