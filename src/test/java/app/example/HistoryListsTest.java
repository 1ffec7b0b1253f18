/*
 * Robolectric test that signs a user with reward and withdrawal histories into TestBackend and
 * attaches each history fragment to MainActivity's container. It then checks paging: binding row
 * 29 twice after the first 30 items must advance page once and grow the list to 35.
 */
package app.example;

import static com.prirara.money.earn.cash.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentManager;

import com.prirara.cash.earn.money.R;
import com.prirara.money.earn.cash.TestBackend;
import com.prirara.money.earn.cash.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryListsTest {
    static final Object SERVER = TestBackend.SERVER;

    /** A scroll or relayout binds the last row again before its next page has arrived. */
    @Test
    public void theLastRowBoundTwiceAsksForTheNextPageOnce() throws Exception {
        TestBackend.signInWithHistories("Lou");
        FragmentManager screens = Robolectric.buildActivity(MainActivity.class).setup().visible().get().getSupportFragmentManager();

        final AllCoinsListFragment coins = new AllCoinsListFragment();
        screens.beginTransaction().add(R.id.main_frame_container, coins).commitNow();
        // The first page holds 30 items, so row 29 is the last one.
        waitFor(() -> coins.coinItems.size() == 30);
        for (int bound = 0; bound < 2; bound++) coins.listView.getAdapter().getView(29, null, coins.listView);
        // page must read 1, so the second bind did not ask for another page.
        assertEquals(1, coins.page);
        // The next page adds 5 rows, and the last of them is titled "Video 1".
        waitFor(() -> coins.coinItems.size() == 35);
        assertEquals("Video 1", coins.coinItems.get(34).title);

        final CoinHistoryFragment withdrawals = new CoinHistoryFragment();
        screens.beginTransaction().add(R.id.main_frame_container, withdrawals).commitNow();
        waitFor(() -> withdrawals.items.size() == 30);
        // The same double bind on the withdrawal list must also leave page at exactly 1.
        for (int bound = 0; bound < 2; bound++) withdrawals.listView.getAdapter().getView(29, null, withdrawals.listView);
        assertEquals(1, withdrawals.page);
        waitFor(() -> withdrawals.items.size() == 35);
    }
}
