/*
 * Tests paging of the latest tab. openLatestTab waits until the first page of ten keys, its next
 * URL, the trending keys and every listed item's news have all loaded. Each test then fires the
 * list's down-scroll callback directly. scrollDown swaps the paused AsyncTask executor for a list
 * so it can count the requests those scrolls start, and only then runs them on plain threads. The
 * test then polls NewsProvider's static lists until they grow. tearDown clears the executor
 * override, so a test that fails mid-scroll cannot leave tasks being captured for the next test.
 */
package com.solsarex.mediaonelive;

import static com.solsarex.mediaonelive.AppTestSupport.context;
import static com.solsarex.mediaonelive.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.solsarex.mediaonelive.DataBank.NewsProvider;
import com.solsarex.mediaonelive.interfaces.OnDetectScrollListener;
import com.solsarex.mediaonelive.views.ScrollAwareListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Next pages of the latest tab, asked for by scrolling down. */
@RunWith(RobolectricTestRunner.class)
public class PagingTest extends AppTestSupport {

    /**
     * Page URLs of the latest feed are this prefix plus a page number; LATEST + "2" is the second
     * page.
     */
    private static final String LATEST = "http://127.0.0.1:18765/api/news-keys/?order_by=published_on&page=";

    @After
    public void tearDown() {
        // Passing null puts back the normal executor. Otherwise a failure inside scrollDown would
        // keep later tasks queued and never run.
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    /** Scrolls down this many net times from a fresh count; returns how many background tasks that started, then lets them run. */
    private int scrollDown(NewsListFragment tab, OnDetectScrollListener listener, int times) {
        List<Runnable> started = new ArrayList<>();
        // The counter starts at zero so the number of scrolls needed to start a load does not
        // depend on scrolls made earlier in the test.
        tab.downScrollingCount = 0;
        // While the override is set, every task that is executed is added to started instead of
        // running, so started.size() is the number of requests the scrolls began.
        ShadowPausedAsyncTask.overrideExecutor(started::add);
        for (int i = 0; i < times; i++)
            listener.onDownScrolling();
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The captured tasks run only after the loop ends, so no page can arrive between scrolls.
        // The caller polls for the result rather than joining the threads.
        started.forEach(task -> new Thread(task).start());
        return started.size();
    }

    /** Opens the home screen and waits until its first two tabs and their news have loaded. */
    static HomeActivity openLatestTab() {
        HomeActivity home = AppTestSupport.open(HomeActivity.class, null);
        // Waiting for every one of these keeps first-page and trending loads from finishing during
        // the paging steps and changing the counts.
        waitFor(() -> home.getFragment(0) != null && home.getFragment(0).getView() != null && NewsProvider.LATEST_KEYS.size() == 10
                && NewsProvider.latestNext != null && !NewsProvider.TRENDING_KEYS.isEmpty() && newsLoaded());
        return home;
    }

    private static boolean newsLoaded() {
        return NewsProvider.NEWS_MAP.keySet().containsAll(NewsProvider.LATEST_KEYS) && NewsProvider.NEWS_MAP.keySet().containsAll(NewsProvider.TRENDING_KEYS);
    }

    private static OnDetectScrollListener scrollListener(NewsListFragment tab) throws Exception {
        // The listener sits in a private field of ScrollAwareListView, so reflection fetches it
        // and the test calls the same callback a real scroll would.
        Field field = ScrollAwareListView.class.getDeclaredField("onDetectScrollListener");
        field.setAccessible(true);
        return (OnDetectScrollListener) field.get(tab.getListView());
    }

    /** Each next URL is asked once; the last page keeps the previous next URL, which is not asked again. */
    @Test
    public void latestTabAsksEachNextPageOnce() throws Exception {
        NewsListFragment tab = openLatestTab().getFragment(0);
        OnDetectScrollListener listener = scrollListener(tab);
        assertEquals(LATEST + "2", NewsProvider.latestNext);

        // Fifteen scrolls still start one request, because further scrolls before the page arrives
        // add none. The result takes the list from 10 to 20 keys and moves the next URL to page 3.
        assertEquals(1, scrollDown(tab, listener, 4 + 11));
        waitFor(() -> NewsProvider.LATEST_KEYS.size() == 20);
        assertEquals(LATEST + "3", NewsProvider.latestNext);
        assertEquals(1, scrollDown(tab, listener, 4));
        waitFor(() -> NewsProvider.LATEST_KEYS.size() == 30);
        // Page 4 adds only six keys, 30 to 36, and being the last page it leaves latestNext at
        // page 4.
        assertEquals(1, scrollDown(tab, listener, 4));
        waitFor(() -> NewsProvider.LATEST_KEYS.size() == 36);
        assertEquals(LATEST + "4", NewsProvider.latestNext);
        // A set of the same size as the list shows that no page added a key twice.
        assertEquals(36, new HashSet<>(NewsProvider.LATEST_KEYS).size());

        // The next URL is page 4, which was already asked for, so four more scrolls start nothing
        // and the list stays at 36.
        assertEquals(0, scrollDown(tab, listener, 4));
        assertEquals(36, NewsProvider.LATEST_KEYS.size());
        // Waits until the news of every listed key has arrived, so loads started by the pages end
        // inside this test.
        waitFor(PagingTest::newsLoaded);
    }

    /** Without a network a next-page scroll says so and asks for nothing. */
    @Test
    public void offlineScrollSaysSo() throws Exception {
        NewsListFragment tab = openLatestTab().getFragment(0);
        OnDetectScrollListener listener = scrollListener(tab);
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        assertEquals(0, scrollDown(tab, listener, 4));
        assertEquals("Network not connected !", ShadowToast.getTextOfLatestToast());
        // Still only the first page's ten keys.
        assertEquals(10, NewsProvider.LATEST_KEYS.size());
    }
}
