/*
 * Sends the package name and the store name to the update source with loopj. The handler reads the
 * version field, compares it with the installed versionName through isNewer, and when it is newer
 * bumps a persisted counter before deciding whether to show. show builds an AlertDialog only for
 * Display.DIALOG. The configuration fields are read when the reply arrives, not when start is
 * called.
 */
package app.example;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * Asks the update source for the latest version of this package and compares it with the
 * installed versionName. A newer version is shown on every showEvery-th check that finds one (the
 * count is kept in prefs); when the app is up to date, that is shown only with showAppUpdated.
 */
public final class UpdateChecker {
    /** The update source; the system property update.url points it at this machine. */
    static final String UPDATE_URL = System.getProperty("update.url", EncodedData.baseUrl + "latest_version");
    final Context context;
    public UpdateFrom updateFrom = UpdateFrom.GOOGLE_PLAY;
    public Display display = Display.DIALOG;
    public boolean showAppUpdated = false;
    public String titleOnUpdateAvailable;
    public String contentOnUpdateAvailable;
    public String contentOnUpdateNotAvailable;
    public int showEvery = 1;
    public int iconResId;

    public UpdateChecker(Context context) {
        this.context = context;
    }

    public void start() {
        RequestParams params = new RequestParams();
        params.put("package", context.getPackageName());
        params.put("store", updateFrom.name());
        // The request is asynchronous, so start returns before any reply. A failed request only
        // reaches ResponseHandler's empty onFailure.
        new AsyncHttpClient().get(UPDATE_URL, params, new ResponseHandler() {
            @Override
            public void onSuccess(byte[] responseBody) {
                try {
                    // getString throws when version is missing, which ends in the catch with
                    // nothing shown.
                    String latest = new JSONObject(new String(responseBody)).getString("version");
                    String installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                    if (isNewer(latest, installed)) {
                        SharedPreferences prefs = context.getSharedPreferences("UpdateChecker", Context.MODE_PRIVATE);
                        // Counted only when an update exists, and written with commit so the next
                        // check reads the new count.
                        int checks = prefs.getInt("checks_with_update", 0) + 1;
                        prefs.edit().putInt("checks_with_update", checks).commit();
                        // With showEvery 3, the first and second checks that find an update stay
                        // silent and the third shows. With 1, every such check shows.
                        if (checks % showEvery == 0) {
                            // Each null text field falls back to its built-in wording, and the
                            // default content names the latest version.
                            show(titleOnUpdateAvailable != null ? titleOnUpdateAvailable : "Update available",
                                    contentOnUpdateAvailable != null ? contentOnUpdateAvailable : "Version " + latest + " is available.", true);
                        }
                    } else if (showAppUpdated) {
                        show("No update available", contentOnUpdateNotAvailable != null ? contentOnUpdateNotAvailable : "You have the latest version.", false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void show(String title, String content, boolean update) {
        // Any display mode other than DIALOG shows nothing.
        if (display != Display.DIALOG) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(content);
        // 0 means no icon resource was set.
        if (iconResId != 0) {
            builder.setIcon(iconResId);
        }
        if (update) {
            builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the store page for this package. The Later and OK buttons only dismiss
                    // the dialog.
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
            }).setNegativeButton("Later", null);
        } else {
            builder.setPositiveButton("OK", null);
        }
        builder.show();
    }

    /** Compares dotted versions part by part, so 2.10 is newer than 2.9. */
    static boolean isNewer(String latest, String installed) {
        String[] a = latest.split("\\.");
        String[] b = installed.split("\\.");
        // Trace for 2.10 against 2.9: the first parts are equal at 2, then 10 > 9, so the result
        // is newer. Missing parts count as 0, so 1.2 against 1.2.0 is not newer.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Each non-digit character becomes 0 before parsing, so a part "3b" reads as 30.
            int x = i < a.length ? Integer.parseInt(a[i].replaceAll("\\D", "0")) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].replaceAll("\\D", "0")) : 0;
            if (x != y) {
                return x > y;
            }
        }
        // Equal versions are not newer.
        return false;
    }
}
