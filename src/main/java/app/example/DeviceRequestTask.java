/*
 * payload() copies the caller's body and adds the device, session, survey, project and version
 * fields. d POSTs that JSON with 10-second connect and read timeouts and reads the reply body,
 * whether it succeeds or fails. a hands the resulting ResponseData to the listener. When the send
 * throws on a first attempt, the payload is written to a queue file along with its URL. A resend,
 * marked by a non-null queueFileName, is never queued again, so one request never gets two files.
 */
package app.example;

import android.app.Activity;

import com.pollfish.constants.UserProperties;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The JSON POST that every survey server call goes through. Its reply reaches the listener on the
 * main thread as a ResponseData: the status, the body and the request URL as given. A request
 * that does not get through is flagged, and kept in pollfish_queue for QueueSender unless it came
 * from there; one that came from there carries its queue file name.
 */
public final class DeviceRequestTask extends com.pollfish.io.i {
    private final DeviceParams params;
    private final String url;
    private final int projectId;
    private final String deviceKey;
    private final JSONObject body;
    private final Callbacks.ResponseListener listener;
    private final boolean skippable;
    private final String queueFileName;
    private final IndicatorLoader panel;
    private final String label;
    private final String extra;
    private final int versionCode;
    /**
     * Null when no activity was given; a failed request is then not kept for resending.
     */
    private String queueDir;

    public DeviceRequestTask(DeviceParams params, String url, int projectId, String deviceKey, JSONObject body,
                             Callbacks.ResponseListener listener, Activity activity, boolean skippable, String queueFileName,
                             IndicatorLoader panel, String label, String extra, int versionCode, UserProperties userProperties) {
        this.params = params;
        this.url = url;
        this.projectId = projectId;
        this.deviceKey = deviceKey;
        this.body = body;
        this.listener = listener;
        this.skippable = skippable;
        this.queueFileName = queueFileName;
        this.panel = panel;
        this.label = label;
        this.extra = extra;
        this.versionCode = versionCode;
        if (activity != null) {
            queueDir = activity.getApplicationContext().getCacheDir().getAbsolutePath() + "/pollfish_queue";
        }
    }

    public final void executeRequest() {
        // Starts the task through the base class. d builds and sends the request, and a passes its
        // ResponseData on.
        executeTask(new Void[0]);
    }

    // The body as given, with the device, session and survey it concerns; a resent body keeps its
    // API key.
    private JSONObject payload() throws Exception {
        // Copied through its string form, so the puts below never change the caller's body.
        JSONObject payload = body != null ? new JSONObject(body.toString()) : new JSONObject();
        if (params != null) {
            // JSONObject.put with a null value removes the key, while putOpt below skips nulls.
            // That is why a null deviceKey leaves a resent body's api_key in place.
            payload.put("device_id", params.deviceId);
            payload.put("session_id", params.sessionId);
        }
        if (panel != null) {
            payload.put("survey_id", panel.name);
        }
        // project_id and version_code are always written, overriding any values the body carried.
        payload.put("project_id", projectId);
        payload.putOpt("api_key", deviceKey);
        payload.put("version_code", versionCode);
        payload.putOpt("label", label);
        payload.putOpt("extra", extra);
        return payload;
    }

    @Override
    protected final Object d(Object[] ignored) {
        // Declared outside the try so the catch can tell whether the payload was built. If
        // payload() itself throws, nothing is queued.
        String payload = null;
        try {
            payload = payload().toString();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(payload.getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            // getInputStream throws for status 400 and above, so the error stream is read instead.
            // It can be null, hence the check below.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream, which ends the loop.
                for (int read; (read = in.read(buffer)) > 0; ) {
                    response.write(buffer, 0, read);
                }
                in.close();
            }
            // The sixth argument false means the request got through, even with a status such as
            // 500. The last argument is true exactly when the request came from the queue.
            return new ResponseData(status, response.toString("UTF-8"), url, false, queueFileName, false, skippable, label, extra, queueFileName != null);
        } catch (Exception e) {
            // Only a first attempt with a built payload is stored; a resend keeps its existing
            // file.
            if (queueFileName == null && payload != null) {
                enqueue(payload);
            }
            // Status -1 marks a request that never got through. The body is the exception message,
            // or "null" when the exception has none.
            return new ResponseData(-1, String.valueOf(e.getMessage()), url, false, queueFileName, true, skippable, label, extra, queueFileName != null);
        }
    }

    // Keeps the request as a file that names its URL under "serverUrl", as QueueSender reads it.
    private void enqueue(String payload) {
        if (queueDir == null) {
            return;
        }
        try {
            JSONObject queued = new JSONObject(payload);
            // Stored with the payload so that the file alone says where to send it.
            queued.put("serverUrl", url);
            File dir = new File(queueDir);
            dir.mkdirs();
            // The file is named after System.nanoTime, so files written one after another get
            // rising names.
            FileOutputStream out = new FileOutputStream(new File(dir, String.valueOf(System.nanoTime())));
            out.write(queued.toString().getBytes("UTF-8"));
            out.close();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected final void a(Object result) {
        // With no listener, the response is simply dropped.
        if (listener != null) {
            listener.onResponse((ResponseData) result);
        }
    }
}
