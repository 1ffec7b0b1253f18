/*
 * Downloads the asset at response.url_path to the app cache, under pollfish_cache followed by
 * response.cache_path, then tells the indicator listener. The constructor fixes the target path. d
 * makes the request and returns true only when the whole body has been written. a treats its
 * argument as that Boolean flag: it calls onPath only on true, and calls onClose in every case.
 */
package app.example;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one survey asset into pollfish_cache. A downloaded asset is reported with onPath, so
 * the page uses the local copy; either way onClose counts it as settled.
 */
public final class ResponseSender extends com.pollfish.io.i {
    private final QueuedResponse response;
    private final Callbacks.IndicatorListener listener;
    private String target;

    public ResponseSender(QueuedResponse response, Activity activity, Callbacks.IndicatorListener listener) {
        this.response = response;
        this.listener = listener;
        // With no activity, target stays null and d returns false without making any request.
        if (activity != null) {
            target = activity.getApplicationContext().getCacheDir().getAbsolutePath() + "/pollfish_cache" + response.cache_path;
        }
    }

    @Override
    protected final Object d(Object[] params) {
        if (target == null) {
            return false;
        }
        File file = new File(target);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(response.url_path).openConnection();
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            // Any status other than 200 returns false before a file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // Creates the subdirectories that cache_path names, so the FileOutputStream can open
            // the file.
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            // Deletes a partly written file, so a truncated download is not left in the cache.
            file.delete();
            return false;
        }
    }

    @Override
    protected final void a(Object result) {
        if (listener != null) {
            if ((Boolean) result) {
                listener.onPath(response.cache_path);
            }
            // Called whether or not the download worked, so the listener counts every asset as
            // settled.
            listener.onClose();
        }
    }
}
