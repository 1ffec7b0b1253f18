/*
 * Holds one fetched ad response and its downloaded video path in static fields, shared by every
 * instance and guarded by the class lock. loadAd starts a request through AdRequestHandler.
 * requestAd reads the cached pair and hands it to AdRequestHandler.launchAdActivity. The cache
 * must be filled with cacheVideo first, plus setCached(true) for a smartwall, or requestAd throws
 * IllegalStateException.
 */
package app.example;

import android.content.Context;

import com.peoaoavwnx.pjihcsmdjb290673.AdConfig;
import com.peoaoavwnx.pjihcsmdjb290673.AdListener;

/**
 * Fetches a video ad and keeps it until it is shown. The cache is shared by every instance and is
 * written from the request and download threads.
 */
public final class AdCache {
    private static String cachedResponse;
    private static String cachedVideoPath;
    /**
     * Changed only by setCached and clear. requestAd checks it only for a smartwall. cacheVideo
     * and saveResponse leave it as it was.
     */
    private static boolean cached;
    final Context context;
    final AdListener listener;

    public AdCache(Context context, AdListener listener) {
        // Keeps the application context, so an instance never holds on to an activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public static void init(Context context, boolean caching) {
        AdConfig.au(caching);
    }

    /**
     * Requests an ad on a background thread; the outcome reaches the listener on the main thread.
     */
    public void loadAd(AdConfig.AdType type, AdListener listener) {
        // The type and the listener given to the constructor play no part here. Each call wraps
        // its own listener in a new AdResultListener, which gets a fresh request id.
        new AdRequestHandler(context, this, new AdResultListener(listener)).load();
    }

    /**
     * Shows the cached ad and empties the cache; throws when nothing is cached, or, for a smartwall,
     * when the cached ad was not marked as one.
     */
    public void requestAd(AdConfig.AdType type, AdListener listener) {
        String response;
        String videoPath;
        // Both fields are read under the same lock that cacheVideo takes. A concurrent cacheVideo
        // therefore can't pair one ad's response with another ad's video.
        synchronized (AdCache.class) {
            if (cachedResponse == null || cachedVideoPath == null || (type == AdConfig.AdType.smartwall && !cached)) {
                throw new IllegalStateException("No " + type + " ad is cached");
            }
            response = cachedResponse;
            videoPath = cachedVideoPath;
        }
        // The launch runs after the lock is released, so a slow launch never blocks the writers of
        // the cache.
        new AdRequestHandler(context, this, new AdResultListener(listener)).launchAdActivity(response, videoPath);
    }

    public static synchronized void clear() {
        cachedResponse = null;
        cachedVideoPath = null;
        cached = false;
    }

    /**
     * Keeps the video with its response, whatever the ad type; refuses an empty response or path.
     */
    public static synchronized boolean cacheVideo(String response, String videoPath) {
        // Null and "" are both refused. On refusal the cache keeps its previous pair untouched.
        if (response == null || response.equals("") || videoPath == null || videoPath.equals("")) {
            return false;
        }
        cachedResponse = response;
        cachedVideoPath = videoPath;
        return true;
    }

    public static synchronized void saveResponse(AdConfig.AdType type, String response) {
        // The type is ignored and the video path is left as it was. The new response may therefore
        // be paired with a video cached for an earlier one.
        cachedResponse = response;
    }

    public static synchronized void setCached(boolean isCached) {
        cached = isCached;
    }
}
