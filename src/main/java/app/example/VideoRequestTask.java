/*
 * Runnable that performs one form-encoded HTTP request and reports the outcome to
 * DownloadCallback.onComplete, whose first argument is true for an error. The second argument is
 * the body on a 200, or a message when there is no network, another status comes back, or an
 * exception is thrown.
 */
package app.example;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the params it is handed to the URL, form-encoded (POST, or GET when post is false), and
 * reports the body of an HTTP 200 to the callback, or a message for anything else.
 */
public final class VideoRequestTask implements Runnable {
    final Context context;
    final DownloadCallback callback;
    final HashMap<String, Object> params;
    final String url;
    final boolean post;

    public VideoRequestTask(Context context, DownloadCallback callback, HashMap<String, Object> params, String url, boolean post) {
        this.context = context;
        this.callback = callback;
        this.params = params;
        this.url = url;
        this.post = post;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.getConnectionType(context) != NetworkUtils.TYPE_NONE;
    }

    @Override
    public void run() {
        // Checked first, so an offline device gets a message without any connection attempt.
        if (!isNetworkAvailable(context)) {
            callback.onComplete(true, "No network connection");
            return;
        }
        try {
            StringBuilder query = new StringBuilder();
            // For example, {a=1, b="x y"} gives a=1&b=x+y. Pairs come in HashMap iteration order,
            // not insertion order.
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            // For GET the query follows "?"; with no params the URL ends in a bare "?".
            HttpURLConnection connection = (HttpURLConnection) new URL(post ? url : url + "?" + query).openConnection();
            connection.setConnectTimeout(7000);
            connection.setReadTimeout(7000);
            // POST sends the same encoded query as the request body.
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            // Sends the request and waits for the status, within the 7-second timeouts.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                callback.onComplete(true, "HTTP " + status);
                return;
            }
            InputStream in = connection.getInputStream();
            // Collects the raw bytes and decodes them as UTF-8 once, so a multibyte character
            // split across two reads stays intact.
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, read);
            }
            in.close();
            callback.onComplete(false, body.toString("UTF-8"));
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null".
            callback.onComplete(true, String.valueOf(e.getMessage()));
        }
    }
}
