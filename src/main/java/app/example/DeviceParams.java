/*
 * Snapshot of device, app and settings values gathered once from an activity. The constructor
 * fills most fields with one static utility getter per value and copies the caller's key, modes,
 * position and ratio. Fields it does not assign keep their Java defaults until other code sets
 * them. With a null activity it returns at once, so every field keeps its default. getResponses
 * reads responses while holding the public lock object, so code that synchronizes on the same
 * object is ordered with it.
 */
package app.example;

import android.app.Activity;
import android.graphics.Point;

import com.pollfish.constants.Position;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceParams {
    public String appId;
    public String sessionId;
    public String deviceId;
    public String sdkVersion;
    public String brand;
    public String model;
    public String manufacturer;
    public String country;
    public String language;
    public String timezone;
    public String platform;
    public String osVersion;
    public String buildId;
    public String kernel;
    public String bootTime;
    public String userAgent;
    public String androidId;
    public String locale;
    public String imei;
    public String connection;
    public String packageName;
    public String adId;
    public String carrier;
    public int densityDpi;
    public int ratio;
    public String networkType;
    private String token = null;
    public JSONObject geoJson;
    public JSONArray pendingJson;
    public JSONArray responses;
    public JSONArray requestJson = null;
    public JSONArray cacheJson = null;
    public boolean sent = false;
    /**
     * Public so that code writing responses or the other JSON fields can synchronize on the same
     * monitor that getResponses takes.
     */
    public final Object lock = new Object();
    /**
     * Boxed so it can tell the cases apart: null when the constructor returned early for a null
     * activity, true otherwise.
     */
    public Boolean isValid;
    public String deviceName;
    public Position position;
    public boolean debugMode;
    public boolean testMode;
    public String orientation;
    public boolean restricted;
    public JSONObject extraJson;
    public Point screenSize;
    public String batteryLevel;
    public String memory;
    public String storage;
    public String ipAddress;

    public DeviceParams(Activity activity, String apiKey, boolean pollfishDebugMode, Position pollfishPosition, int responseRatio, boolean pollfishTestMode)
    {
        if(activity == null)
        {
            return;
        }

        this.sessionId = null;
        this.isValid = true;

        this.appId = apiKey;
        this.deviceId = PollfishUtils.getDeviceId(activity);

        this.sdkVersion = "18";
        this.model = PollfishUtils.getModel();
        this.manufacturer = PollfishUtils.getManufacturer(activity);
        this.brand = PollfishUtils.getBrand(activity);
        this.platform = "0";

        this.densityDpi = PollfishUtils.getDensityDpi(activity);

        this.country = PollfishUtils.getCountry();
        this.language = PollfishUtils.getLanguage();
        this.networkType = PollfishUtils.getNetworkType();

        this.packageName = PollfishUtils.getPackageName(activity);

        this.androidId = PollfishUtils.getAndroidId(activity);
        this.imei = PollfishUtils.getImei(activity);
        this.userAgent = PollfishUtils.getUserAgent(activity);
        this.batteryLevel = PollfishUtils.getBatteryLevel(activity);
        this.memory = PollfishUtils.getMemory(activity);
        this.storage = PollfishUtils.getStorage(activity);

        this.ipAddress = PollfishUtils.getIpAddress(activity);

        this.connection = PollfishUtils.getConnection(activity);

        this.geoJson = PollfishUtils.getGeoJson(activity);

        this.orientation = PollfishUtils.getOrientation(activity);

        this.adId = PollfishUtils.getAdId(activity);

        this.screenSize = PollfishUtils.getScreenSize(activity);

        this.buildId = PollfishUtils.getBuildId();
        this.kernel = PollfishUtils.getKernel();
        this.bootTime = PollfishUtils.getBootTime();

        this.debugMode = pollfishDebugMode;
        this.testMode = pollfishTestMode;

        this.position = pollfishPosition;
        this.ratio = responseRatio;

        this.restricted = PollfishUtils.isRestricted(activity);
    }

    /**
     * Gives the x size as decimal text, or "unknown" when no screen size was obtained; a
     * Point(1080, 1920) yields "1080" here and "1920" from getScreenHeight.
     */
    public final String getScreenWidth()
    {
        return (this.screenSize != null) ? String.valueOf(this.screenSize.x) : "unknown";
    }

    public final String getScreenHeight()
    {
        return (this.screenSize != null) ? String.valueOf(this.screenSize.y) : "unknown";
    }

    /**
     * The array reference itself is returned, so the lock covers only reading the field, not later
     * use of the array.
     */
    public final JSONArray getResponses()
    {
        synchronized (this.lock)
        {
            return responses;
        }
    }
}
