/*
 * Starts one local BackendServer when the class is first used and offers helpers that put starting
 * data on it over HTTP. Reading SERVER runs the static start, which sets the api.base.url and
 * ad.videoreq.url system properties, so test classes touch SERVER before app code runs. post sends
 * a form to the base URL and parses the JSON reply. signUp, signIn, reward and signInWithHistories
 * build on post, and signIn also writes the user into the UserDetailes preferences. waitFor is the
 * polling loop every test uses.
 */
package com.prirara.money.earn.cash;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.BackendServer;

/**
 * Starts the stand-in back end once on a free port and points the app's base-URL setting (before
 * EncodedData reads it) and the video ad request setting at it. Tests reach it through the app's own screens; post() only makes
 * the data a test starts from.
 */
public final class TestBackend {
    /**
     * Test classes read this field to trigger the static initialisation.
     */
    public static final BackendServer SERVER = start();

    private static BackendServer start() {
        try {
            // Port 0 makes the server take a free port, so parallel runs don't clash.
            BackendServer server = new BackendServer(0);
            // The trailing slash lets post append an endpoint directly, for example "signup"
            // becomes ".../api/signup".
            System.setProperty("api.base.url", "http://127.0.0.1:" + server.port() + "/api/");
            System.setProperty("ad.videoreq.url", "http://127.0.0.1:" + server.port() + "/api/vast");
            return server;
        } catch (Exception e) {
            // A static initializer can't throw checked exceptions. A failure here reaches the
            // first user of TestBackend as ExceptionInInitializerError.
            throw new IllegalStateException(e);
        }
    }

    /** The app reads ANDROID_ID for device_info; on a device it is never null. */
    public static Context context() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        return context;
    }

    /** Lets the HTTP threads answer and runs what they post to the main looper. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each pause, so a condition that is already true returns
        // at once. After 300 failed checks, about 6 s of sleeping, it throws AssertionError.
        for (int i = 0; !condition.call(); i++) {
            if (i == 300) throw new AssertionError("timed out");
            Thread.sleep(20);
            // Each pause also moves the main looper 10 ms forward and runs what the HTTP threads
            // posted to it.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * keysAndValues alternate name and value, and an odd count throws
     * ArrayIndexOutOfBoundsException. Only values are URL-encoded: ("email", "a@b", "password",
     * "pw") becomes "email=a%40b&password=pw".
     */
    public static JSONObject post(String endpoint, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("api.base.url") + endpoint).openConnection();
        // Writing a body through getOutputStream makes HttpURLConnection send a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // For an HTTP error status, getInputStream throws IOException, so a failed setup request
        // fails the test.
        try (InputStream in = connection.getInputStream()) {
            for (int b; (b = in.read()) != -1; ) body.write(b);
        }
        return new JSONObject(body.toString("UTF-8"));
    }

    /** Signs a user up on the server and stores it the way LoginActivity does. */
    public static JSONObject signIn(String name) throws Exception {
        // The random address avoids an "already registered" refusal from accounts left by earlier
        // tests; the password is always "pw".
        JSONObject user = signUp(name, UUID.randomUUID() + "@example.com", "pw");
        // commit() writes synchronously, so the preferences are in place before any screen is
        // built.
        context().getSharedPreferences("UserDetailes", 0).edit().putString("UserId", user.getString("user_id"))
                .putString("Name", name).putString("Email", user.getString("email")).putString("PhoneNumber", "5550100").commit();
        return user;
    }

    /** Signs a user in with 35 coin and 35 withdraw rows, so that each history has a second page. */
    public static JSONObject signInWithHistories(String name) throws Exception {
        JSONObject user = signIn(name);
        for (int i = 1; i <= 35; i++) {
            reward(user, 1, "Video " + i);
            post("withdraw", "user_id", user.getString("user_id"), "method", "paytm", "email", "9999999999", "coins", "1");
        }
        return user;
    }

    /** Credits coins the way a watched video does (WatchVideoFragment's signature). */
    public static void reward(JSONObject user, int coins, String title) throws Exception {
        String id = user.getString("user_id");
        // The MD5 digest of the user id plus the salt string, as 32 lowercase hex digits; "%032x"
        // keeps the leading zeros that BigInteger.toString(16) would drop.
        String sig = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest((id + "YOUR_SIGNATURE_SALT").getBytes("UTF-8"))));
        post("video_reward", "user_id", id, "coins", String.valueOf(coins), "title", title, "sig", sig);
    }

    /** Signs a user up on the server and returns its data object. */
    public static JSONObject signUp(String name, String email, String password) throws Exception {
        // Throws JSONException if the reply has no "data" object, for example when the sign-up is
        // refused.
        return post("signup", "name", name, "email", email, "phone_number", "5550100", "password", password).getJSONObject("data");
    }
}
