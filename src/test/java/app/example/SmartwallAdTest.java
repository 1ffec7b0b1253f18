/*
 * Checks how AdCache reports failures. Requesting with an empty cache throws
 * IllegalStateException. Each of four failures (no fill, a reply that is not VAST, an address
 * where no server answers, no network) must reach the listener's error callback once, with the
 * expected ErrorType. Finally it starts MainActivity with no fill and asserts that no AdActivity
 * was started. restore runs after each case and after the test, resetting fill, the VAST URL
 * property and the cache.
 */
package app.example;

import static com.prirara.money.earn.cash.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.peoaoavwnx.pjihcsmdjb290673.AdActivity;
import com.peoaoavwnx.pjihcsmdjb290673.AdConfig;
import com.peoaoavwnx.pjihcsmdjb290673.AdListener;
import com.prirara.money.earn.cash.TestBackend;
import com.prirara.money.earn.cash.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SmartwallAdTest {
    static final Object SERVER = TestBackend.SERVER;
    /**
     * Read once, so restore can put the property back after a case changes it.
     */
    static final String VAST_URL = System.getProperty("ad.videoreq.url");

    /** Records what AdCache reports, as the app's listeners receive it. */
    static final class Outcomes implements AdListener {
        final List<String> seen = new ArrayList<>();
        public void onAdLoaded() {}
        public void onAdClosed() {}
        public void onAdClicked() {}
        public void tZ() {}
        public void ua() {}
        /**
         * Every report is appended, so a second callback shows up as an extra entry.
         */
        public void a(AdConfig.AdType adType) { seen.add("cached"); }
        public void a(ErrorType errorType, String message) { seen.add(errorType.name()); }
    }

    @After
    public void restore() {
        TestBackend.SERVER.fillAds(true);
        System.setProperty("ad.videoreq.url", VAST_URL);
        AdCache.clear();
    }

    static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void failuresReachTheErrorCallbackOnceAndAnEmptyCacheThrows() throws Exception {
        Context context = TestBackend.context();
        // The cache is set up before any request, so the first requestAd finds it empty.
        AdCache.init(context, true);
        try {
            new AdCache(context, new Outcomes()).requestAd(AdConfig.AdType.smartwall, new Outcomes());
            fail("shown with nothing cached");
        } catch (IllegalStateException expected) {
        }
        // Each pair holds a failure and the only entry expected in seen for it.
        String[][] cases = {{"fill none", "INTERNAL"}, {"not vast", "INTERNAL"}, {"server down", "NETWORK"}, {"offline", "NETWORK"}};
        for (String[] failure : cases) {
            if (failure[0].equals("fill none")) TestBackend.SERVER.fillAds(false);
            // Points the request at the user_details endpoint, whose reply is not VAST.
            if (failure[0].equals("not vast")) System.setProperty("ad.videoreq.url", VAST_URL.replace("vast", "user_details"));
            // An address where no server answers, so the request fails as a network error.
            if (failure[0].equals("server down")) System.setProperty("ad.videoreq.url", "http://127.0.0.1:9/api/vast");
            if (failure[0].equals("offline")) {
                // A null active network makes the device look offline.
                Shadows.shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            }
            final Outcomes outcomes = new Outcomes();
            new AdCache(context, outcomes).loadAd(AdConfig.AdType.smartwall, outcomes);
            waitFor(() -> !outcomes.seen.isEmpty());
            // The sleep and the main-looper idle after the first report give any late second
            // callback time to arrive before the list is compared.
            Thread.sleep(200);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(failure[0], "[" + failure[1] + "]", outcomes.seen.toString());
            // Undoes this case's change before the next case runs.
            restore();
        }
        // The main screen's own load: its error callback asks the empty cache once, which throws.
        TestBackend.SERVER.fillAds(false);
        TestBackend.signIn("Al");
        Robolectric.buildActivity(MainActivity.class).setup();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent started;
        // Drains every started intent, and none of them may be the ad screen.
        while ((started = nextStarted()) != null) {
            assertTrue(!started.getComponent().getClassName().equals(AdActivity.class.getName()));
        }
    }
}
