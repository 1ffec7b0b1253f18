/*
 * Builds the JSON a device registration sends from DeviceParams, and turns a registration reply
 * into an IndicatorLoader. It returns null when the reply can't be parsed or an activity is
 * missing. Also converts dp to pixels with the display density.
 */
package app.example;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

/**
 * The survey server's payloads: what registering a device sends, and the survey a reply holds.
 */
public final class SurveyUtils {

    public static JSONObject buildRegisterPayload(DeviceParams params) {
        JSONObject payload = new JSONObject();
        // JSONObject.put throws only for a null key or a non-finite number. Such a failure is
        // swallowed, and the keys put before it are still returned.
        try {
            payload.put("api_key", params.appId);
            payload.put("session_id", params.sessionId);
            payload.put("device_id", params.deviceId);
            payload.put("sdk_version", params.sdkVersion);
            payload.put("platform", params.platform);
            payload.put("manufacturer", params.manufacturer);
            payload.put("brand", params.brand);
            payload.put("model", params.model);
            payload.put("os_version", params.osVersion);
            payload.put("country", params.country);
            payload.put("language", params.language);
            payload.put("network_type", params.networkType);
            payload.put("connection", params.connection);
            payload.put("package_name", params.packageName);
            payload.put("screen_width", params.getScreenWidth());
            payload.put("screen_height", params.getScreenHeight());
            payload.put("density_dpi", params.densityDpi);
            payload.put("orientation", params.orientation);
            payload.put("test", params.testMode);
            payload.put("restricted", params.restricted);
        } catch (Exception ignored) {
        }
        return payload;
    }

    /**
     * Builds the survey of a register reply. Its assets are queued for download, and its ready
     * listener hears when the indicator images are at hand.
     */
    public static IndicatorLoader parseSurvey(String body, DeviceParams params, Callbacks.ReadyListener readyListener,
                                              Callbacks.IndicatorListener indicatorListener, Activity activity, boolean refresh) {
        try {
            // A body that is not a JSON object throws here, and the method returns null.
            JSONObject survey = new JSONObject(body);
            // Missing keys fall back to defaults: strings become empty, ints become 0, booleans
            // become false. Width and height default to 100, and mobile_data, assets and
            // background_color have their own defaults. short_survey is inverted before it is
            // passed. A null activity throws inside the try, so it also gives null.
            return new IndicatorLoader(survey.optString("s_id"), activity.getApplicationContext().getCacheDir().getAbsolutePath() + "/pollfish_cache",
                    survey.optInt("intrusion"), survey.optString("content"), survey.optBoolean("custom_indicator"),
                    survey.optString("indicator_image_left"), survey.optString("indicator_image_right"),
                    survey.optInt("width_percentage", 100), survey.optInt("height_percentage", 100), params.position, readyListener,
                    survey.optString("mobile_data", "{}"), survey.optString("assets", "[]"), indicatorListener, activity,
                    survey.optString("background_color", "#55000000"), survey.optBoolean("has_accepted_terms"), true, 0,
                    SurveyView.serverToConnect, survey.optBoolean("video"), !survey.optBoolean("short_survey"), refresh);
        } catch (Exception e) {
            return null;
        }
    }

    public static int dpToPx(int dp, Context context) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which gives 5.
        return Math.round(dpToPxExact(dp, context));
    }

    public static float dpToPxExact(float dp, Context context) {
        // Keeps the fraction: 10 dp at density 2.75 is 27.5.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
