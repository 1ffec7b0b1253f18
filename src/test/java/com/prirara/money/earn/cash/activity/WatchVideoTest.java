/*
 * Robolectric tests of the watch-video page: each test signs a user in through TestBackend, opens
 * MainActivity, takes its page 1 (WatchVideoFragment) and taps a card. A loopback HTTP server is
 * started before each test. It counts every request it gets as one smartwall request and answers
 * it with a VAST root that holds no ad. The app finds that server through the "ad.videoreq.url"
 * system property, which setup overrides and restore puts back. Restore also clears
 * RewardedVideoAd's static switches, since statics outlive a test in the same JVM. awaitSmartwall
 * is how each step checks that exactly one more smartwall request followed.
 */
package com.prirara.money.earn.cash.activity;

import static com.prirara.money.earn.cash.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import app.example.WatchVideoFragment;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.prirara.money.earn.cash.TestBackend;
import com.prirara.cash.earn.money.R;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WatchVideoTest {
    static final Object SERVER = TestBackend.SERVER;
    /**
     * Incremented on the server's handler thread and read on the test thread, hence atomic.
     */
    final AtomicInteger smartwallRequests = new AtomicInteger();
    HttpServer adServer;
    String vastUrl;

    /** Counts the smartwall requests; it has no ad to give. */
    @Before
    public void countSmartwallRequests() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress() below;
        // binding to loopback keeps the server off the network.
        adServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The "/" context matches every path, so the "/vast" path set below and any other path are
        // counted alike.
        adServer.createContext("/", exchange -> {
            smartwallRequests.incrementAndGet();
            byte[] body = "<VAST version=\"2.0\"></VAST>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        adServer.start();
        // Kept so restore can put the earlier value back.
        vastUrl = System.getProperty("ad.videoreq.url");
        System.setProperty("ad.videoreq.url", "http://127.0.0.1:" + adServer.getAddress().getPort() + "/vast");
    }

    @After
    public void restore() {
        adServer.stop(0);
        System.setProperty("ad.videoreq.url", vastUrl);
        RewardedVideoAd.noFill = false;
        RewardedVideoAd.closedEarly = false;
    }

    /**
     * Waits until at least `requests` have arrived, then sleeps and idles the main looper so that
     * any extra request has time to land before the exact count is asserted; e.g. with before = 0,
     * awaitSmartwall(1) fails if two requests came.
     */
    void awaitSmartwall(int requests) throws Exception {
        waitFor(() -> smartwallRequests.get() >= requests);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(requests, smartwallRequests.get());
    }

    /**
     * Only ProgressDialogs that are still showing fail; dismissed ones stay in the shown list and
     * pass.
     */
    static void assertNoProgressShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void adColonyCardPlaysItsVideoThenTheSmartwall() throws Exception {
        TestBackend.signIn("Bea");
        MainActivity main = MainScreenTest.open(new Intent());
        View page = MainScreenTest.page(main, 1, WatchVideoFragment.class);
        int before = smartwallRequests.get();
        page.findViewById(R.id.card_view_watch_video1).performClick();
        // The tap is expected to show a progress dialog at once; the cast fails otherwise.
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Idling runs the posted ad request; afterwards no alert dialog may be the latest one.
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        awaitSmartwall(before + 1);
        assertFalse(wait.isShowing());
    }

    @Test
    public void rewardedVideoCardCreditsACoinEachTimeThenTheSmartwall() throws Exception {
        JSONObject user = TestBackend.signIn("Cal");
        MainActivity main = MainScreenTest.open(new Intent());
        View page = MainScreenTest.page(main, 1, WatchVideoFragment.class);
        int before = smartwallRequests.get();
        // Each pass credits one coin, so the balance follows the count: 1 after the first watch
        // and 2 after the second, which assumes the new user starts at 0.
        for (int watched = 1; watched <= 2; watched++) {
            // A copy the lambda can capture, since the loop variable changes.
            final int balance = watched;
            page.findViewById(R.id.card_view_watch_video2).performClick();
            ShadowLooper.idleMainLooper();
            // Polls the backend until the credit lands, because it arrives asynchronously.
            waitFor(() -> TestBackend.post("user_details", "user_id", user.getString("user_id")).getInt("balance") == balance);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
            SweetAlertDialog reply = (SweetAlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(SweetAlertDialog.SUCCESS_TYPE, reply.getAlerType());
            assertEquals("1 coins added", reply.getContentText());
            reply.dismiss();
            awaitSmartwall(before + watched);
            assertNoProgressShowing();
        }
        // With the video closed before its reward, the smartwall still follows, but no coin or
        // history entry should be added.
        RewardedVideoAd.closedEarly = true;
        page.findViewById(R.id.card_view_watch_video2).performClick();
        ShadowLooper.idleMainLooper();
        awaitSmartwall(before + 3);
        assertNoProgressShowing();
        RewardedVideoAd.closedEarly = false;
        JSONObject history = TestBackend.post("coin_history", "user_id", user.getString("user_id"), "page", "0");
        // Two entries, one per rewarded watch; the early-closed watch added none.
        assertEquals(2, history.getJSONArray("data").length());
        assertEquals("Watch video 1", history.getJSONArray("data").getJSONObject(0).getString("title"));

        RewardedVideoAd.noFill = true;
        page.findViewById(R.id.card_view_watch_video2).performClick();
        ShadowLooper.idleMainLooper();
        // Collects every showing alert rather than only the latest one, so a duplicate "No
        // Video..." alert fails the size check.
        List<SweetAlertDialog> noVideos = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SweetAlertDialog && dialog.isShowing()) noVideos.add((SweetAlertDialog) dialog);
        }
        assertEquals(1, noVideos.size());
        SweetAlertDialog noVideo = noVideos.get(0);
        assertEquals("No Video...", noVideo.getTitleText());
        // Confirming the alert is what leads to the fourth smartwall request awaited below.
        noVideo.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        awaitSmartwall(before + 4);
        assertNoProgressShowing();
        // Neither the early close nor the failed load changed the balance from 2.
        assertEquals(2, TestBackend.post("user_details", "user_id", user.getString("user_id")).getInt("balance"));
    }
}
