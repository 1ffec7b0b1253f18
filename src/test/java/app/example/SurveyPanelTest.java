/*
 * Drives the survey overlay end to end under Robolectric against the shared local BackendServer.
 * build makes a SurveyManager on a fresh visible activity, and start hands it a successful session
 * so the SurveyView overlay appears. loaded waits for the page HTML and fires the page's load
 * callback through its JavaScript bridge, and settle lets HTTP threads reply and runs what they
 * post to the main looper. calls and queue read what reached the server or was kept on disk. The
 * server log and the cache-dir queue are shared by every test, so log checks filter by device id
 * and queue checks count files.
 */
package app.example;

import static com.prirara.money.earn.cash.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.pollfish.constants.Position;
import com.pollfish.constants.a;
import com.prirara.money.earn.cash.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SurveyPanelTest {
    /**
     * Reading TestBackend.SERVER runs TestBackend's static setup first, so the server is up and
     * its URL properties are set before any app code runs.
     */
    static final BackendServer SERVER = TestBackend.SERVER;
    /**
     * Tests that need a refusing or unreachable server pass their own URL instead of this one.
     */
    static final String SURVEY_URL = "http://127.0.0.1:" + SERVER.port() + "/survey";

    /** What a host activity does to start the panel (the README's example), but for the session. */
    static SurveyManager build(String serverUrl, String apiKey, boolean testMode, boolean localOnly, final SurveyView[] overlay) {
        // Called only for its side effect of setting ANDROID_ID before the manager reads device
        // data.
        TestBackend.context();
        // The overlay is attached to a started, resumed and visible activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        // The lambda stores the SurveyView the manager creates in overlay[0], which is how callers
        // get hold of it; serverUrl and localOnly choose where the survey comes from.
        SurveyManager manager = new SurveyManager(activity, apiKey, testMode, Position.BOTTOM_RIGHT, 5, false,
                view -> overlay[0] = view, null, null, null, null, null, null,
                serverUrl, 0, null, apiKey, 1, localOnly, false, null);
        // The overlay exists once this returns, so a caller can use overlay[0] before any session
        // result arrives, as attributesWaitForTheSessionThenReachTheServer does.
        manager.createOverlay();
        return manager;
    }

    /**
     * Builds the manager and at once reports session "session-1" as successful, then returns
     * whatever overlay build captured. With a wrong key or an unreachable server that overlay may
     * never get a panel.
     */
    static SurveyView start(String serverUrl, String apiKey, boolean testMode, boolean localOnly) {
        SurveyView[] overlay = new SurveyView[1];
        build(serverUrl, apiKey, testMode, localOnly, overlay).responseCallback.onResult(new StringBooleanPair("session-1", true));
        return overlay[0];
    }

    /** Waits for the survey page to be in the panel, then runs the page's Native.webViewLoaded(). */
    static SurveyWebView.Native loaded(final SurveyView overlay) throws Exception {
        // The condition holds once the web view exists and HTML has gone in through
        // loadDataWithBaseURL. waitFor gives up after 300 tries, about 6 s.
        waitFor(() -> overlay.webView != null && Shadows.shadowOf(overlay.webView).getLastLoadDataWithBaseURL() != null);
        // The bridge object is looked up under the JavaScript name "Native" that the web view
        // registered.
        SurveyWebView.Native page = (SurveyWebView.Native) Shadows.shadowOf(overlay.webView).getJavascriptInterface("Native");
        // The shadow web view runs no script, so the test makes the call the page's own script
        // would make after loading.
        page.webViewLoaded();
        settle();
        return page;
    }

    /**
     * Each of the 20 rounds sleeps 25 ms of real time for the HTTP threads, then runs main-looper
     * work due within the next 100 ms. That is about half a second of real time and 2 s of looper
     * time, so replies and short delayed UI steps are handled.
     */
    static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Keeps only the log entries that mention this device, so requests from other tests on the
     * same server don't count. The entries stay in order, and the exact-sequence asserts depend on
     * that.
     */
    static List<String> calls(String device) {
        List<String> calls = SERVER.surveyLog();
        calls.removeIf(call -> !call.contains(device));
        return calls;
    }

    /**
     * listFiles returns null when the folder doesn't exist, and that case counts as an empty
     * queue.
     */
    static File[] queue() {
        File[] files = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pollfish_queue").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void indicatorOpensThePanelAndBackClosesIt() throws Exception {
        SurveyView overlay = start(SURVEY_URL, BackendServer.SURVEY_API_KEY, false, false);
        // The device id is read now so that later calls(device) checks find only this overlay's
        // requests.
        String device = overlay.config.deviceId;
        loaded(overlay);
        assertTrue(Shadows.shadowOf(overlay.webView).getLastLoadDataWithBaseURL().data.contains("How do you like the app?"));
        // Loading the page also stores its stylesheet under the app's cache dir.
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pollfish_cache/assets/survey.css").exists());
        assertEquals(a.INDICATOR_SHOWN, overlay.getPollfishViewStatus());
        assertEquals(View.VISIBLE, overlay.indicatorButton.getVisibility());
        // The panel starts closed: the indicator is visible and the web view stays invisible until
        // the indicator is tapped.
        assertEquals(View.INVISIBLE, overlay.webView.getVisibility());

        overlay.indicatorButton.performClick();
        settle();
        assertEquals(a.PANEL_OPEN, overlay.getPollfishViewStatus());
        assertEquals(View.VISIBLE, overlay.webView.getVisibility());
        // Back is sent as a key-down event to the activity the overlay reports as current.
        overlay.getCurrentPollfishActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertFalse(overlay.getPollfishViewStatus() == a.PANEL_OPEN);
        // Exactly three requests in this order: registration, viewed when the panel opened, hidden
        // when back closed it.
        assertEquals(Arrays.asList("register " + device, "viewed " + device, "hidden " + device), calls(device));
    }

    @Test
    public void twoSurveysDownloadingTheirIndicatorsAtOnceAreBothReady() throws Exception {
        // The image handler holds every request until both surveys are parsed, so both downloads
        // are in flight at once. The 5 s limit on await keeps a stuck test from hanging.
        final CountDownLatch secondBuilt = new CountDownLatch(1);
        // Port 0 on the loopback address lets the system pick a free port.
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/", exchange -> {
            try {
                secondBuilt.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // A blank 4x4 RGB PNG is enough for a decodable image.
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        // A cached pool lets both held requests wait in parallel. With the default executor the
        // second request would queue behind the first, and the first would wait for a countDown
        // that only comes once parsing is done.
        images.setExecutor(Executors.newCachedThreadPool());
        images.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            DeviceParams params = new DeviceParams(activity, BackendServer.SURVEY_API_KEY, false, Position.BOTTOM_RIGHT, 5, false);
            final List<IndicatorLoader> ready = new CopyOnWriteArrayList<>();
            for (String image : new String[]{"first.png", "second.png"}) {
                // Each survey JSON asks for a custom indicator whose right-side image is one of
                // the two URLs. ready::add receives an IndicatorLoader once that indicator is
                // ready.
                SurveyUtils.parseSurvey("{\"custom_indicator\":true,\"indicator_image_right\":\"http://127.0.0.1:" + images.getAddress().getPort() + "/" + image + "\"}",
                        params, ready::add, null, activity, false);
            }
            // Releases both held image requests at the same time.
            secondBuilt.countDown();
            // Both callbacks must arrive; if the two downloads interfered, ready would stay below
            // 2 and waitFor would fail after about 6 s.
            waitFor(() -> ready.size() == 2);
        } finally {
            images.stop(0);
        }
    }

    @Test
    public void testModeOpensAtOnceAndLocalOnlyNeedsNoServer() throws Exception {
        SurveyView overlay = start(SURVEY_URL, BackendServer.SURVEY_API_KEY, true, false);
        loaded(overlay);
        // In test mode the panel is open right after loading, with no tap on the indicator.
        assertEquals(a.PANEL_OPEN, overlay.getPollfishViewStatus());

        // No server answers at port 9 on loopback, so with localOnly the page has to come from the
        // app itself.
        SurveyView local = start("http://127.0.0.1:9/survey", BackendServer.SURVEY_API_KEY, false, true);
        loaded(local);
        assertTrue(Shadows.shadowOf(local.webView).getLastLoadDataWithBaseURL().data.contains("SET SURVEY COMPLETED"));
        assertEquals(a.INDICATOR_SHOWN, local.getPollfishViewStatus());
        // Nothing was left in the queue by the local-only overlay.
        assertEquals(0, queue().length);
    }

    @Test
    public void wrongKeyOrNoServerShowsNothing() throws Exception {
        SurveyView refused = start(SURVEY_URL, "wrong-key", false, false);
        settle();
        // A refused key gives no panel, and the log has no request for that device.
        assertNull(refused.panelObj);
        assertEquals(Collections.emptyList(), calls(refused.config.deviceId));

        SurveyView down = start("http://127.0.0.1:9/survey", BackendServer.SURVEY_API_KEY, false, false);
        settle();
        assertNull(down.panelObj);
        // With no server at the URL, the failed request is kept as one queued file.
        assertEquals(1, queue().length);
    }

    @Test
    public void queuedRequestsAreResentOnceTheServerIsUp() throws Exception {
        int port;
        // Opening and closing a socket on port 0 yields a port that is free now, so the first
        // overlay finds no server there.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/survey";
        SurveyView offline = start(url, BackendServer.SURVEY_API_KEY, false, false);
        offline.setAttributesMap(Collections.singletonMap("gender", "female"));
        // Two files are expected, one for each request that failed while offline.
        waitFor(() -> queue().length == 2);

        // The server now starts on the same port the offline overlay used.
        BackendServer up = new BackendServer(port);
        try {
            // A new overlay pointed at the running server causes the queued attributes to be sent
            // with the earlier values.
            SurveyView online = start(url, BackendServer.SURVEY_API_KEY, false, false);
            String device = online.config.deviceId;
            waitFor(() -> up.surveyLog().contains("attributes " + device + " {\"gender\":\"female\"}"));
            // Once the attributes are delivered, the queue shrinks from two files to one.
            waitFor(() -> queue().length == 1);
            assertTrue(up.surveyLog().contains("register " + device));
        } finally {
            // Stopping the server in finally frees the port even if a wait times out.
            up.stop();
        }
    }

    @Test
    public void attributesWaitForTheSessionThenReachTheServer() throws Exception {
        SurveyView[] overlay = new SurveyView[1];
        SurveyManager manager = build(SURVEY_URL, BackendServer.SURVEY_API_KEY, false, false, overlay);
        // Attributes are set after the overlay exists but before any session result.
        overlay[0].setAttributesMap(Collections.singletonMap("age", "30"));
        ShadowLooper.idleMainLooper();
        // Posted work runs and HTTP threads get 800 ms, so a request sent too early would already
        // be in the log.
        Thread.sleep(800);
        String device = overlay[0].config.deviceId;
        assertFalse(calls(device).toString().contains("attributes"));
        // Only now does the session arrive. The next steps give the attributes time to go out,
        // including looper work delayed by up to 2 s.
        manager.responseCallback.onResult(new StringBooleanPair("session-1", true));
        Thread.sleep(800);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> calls(device).contains("attributes " + device + " {\"age\":\"30\"}"));
    }

    @Test
    public void pageBridgeAnswersAndClosesThePanel() throws Exception {
        SurveyView overlay = start(SURVEY_URL, BackendServer.SURVEY_API_KEY, false, false);
        String device = overlay.config.deviceId;
        SurveyWebView.Native page = loaded(overlay);
        // The survey id JSON carries the server URL as its "host" field.
        assertTrue(page.getSurveyId().contains("\"host\": \"" + SURVEY_URL + "\""));
        assertEquals("{}", page.getToken());
        page.setVisible(true);
        // Telling the bridge that the page is visible sets config.sent.
        assertTrue(overlay.config.sent);
        // Produces the "log" entry that the sequence check below expects before "viewed".
        page.postLog("/v2/device/set/log", "{\"step\":1}", "false");
        page.sendEvent("example.com/terms");
        assertEquals("http://example.com/terms", Shadows.shadowOf(overlay.getCurrentPollfishActivity()).getNextStartedActivity().getDataString());

        overlay.indicatorButton.performClick();
        settle();
        page.setSurveyCompleted();
        page.close();
        settle();
        assertFalse(overlay.getPollfishViewStatus() == a.PANEL_OPEN);
        // After completion and close, the indicator is not left showing either.
        assertFalse(overlay.indicatorButton.getVisibility() == View.VISIBLE && overlay.getPollfishViewStatus() == a.INDICATOR_SHOWN);
        // "log" comes before "viewed" because postLog ran before the indicator was tapped.
        assertEquals(Arrays.asList("register " + device, "log " + device, "viewed " + device, "hidden " + device), calls(device));

        // A new start after the survey was completed gets no panel.
        SurveyView again = start(SURVEY_URL, BackendServer.SURVEY_API_KEY, false, false);
        settle();
        assertNull(again.panelObj);
    }
}
