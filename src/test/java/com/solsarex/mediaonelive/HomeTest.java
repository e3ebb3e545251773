/*
 * Drives HomeActivity under Robolectric against the local API. setUp loads the categories with
 * ApiAsyncTask and waits for all seven before opening the activity. The tests read each tab's
 * NewsListFragment through getFragment. They check that ad rows sit at fixed adapter positions and
 * that each category tab lists news of its own category. They also check that a pull to refresh
 * reloads the first page, or turns the spinner off when nothing can be loaded. pull imitates the
 * end of a swipe by reading SwipeRefreshLayout's private listener through reflection.
 */
package com.solsarex.mediaonelive;

import static com.solsarex.mediaonelive.AppTestSupport.context;
import static com.solsarex.mediaonelive.AppTestSupport.texts;
import static com.solsarex.mediaonelive.AppTestSupport.url;
import static com.solsarex.mediaonelive.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solsarex.mediaonelive.DataBank.CategoryProvider;
import com.solsarex.mediaonelive.DataBank.NewsProvider;
import com.solsarex.mediaonelive.asynctasks.ApiAsyncTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

/**
 * The home tabs list their feeds from the API with ad rows, refresh on a pull and show
 * the widget banner (paging on scrolling down: PagingTest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends AppTestSupport implements Constants {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        new ApiAsyncTask(context(), CATEGORY_REQUEST).execute(url(R.string.categories_url));
        // The activity is opened only once all seven categories are stored.
        waitFor(() -> CategoryProvider.CATEGORY_KEYS.size() == 7);
        home = AppTestSupport.open(HomeActivity.class, null);
    }

    private ListView list(int tab) {
        // getFragment can return null until the pager has built that tab, which is why the tab
        // loop below checks for null before using it.
        return home.getFragment(tab).getListView();
    }

    private ListAdapter adapter(int tab) {
        return home.getFragment(tab).getListAdapter();
    }

    @Test
    public void tabsListTheirFeedsWithAdRows() throws Exception {
        // More than five items so that positions 0 and 5 both exist, and more than one child view
        // so that rows are actually laid out.
        waitFor(() -> adapter(LATEST).getCount() > 5 && list(LATEST).getChildCount() > 1);
        // Ads sit at positions 0 and 5, with position 1 holding the first news key.
        assertEquals("ADVERTISEMENT", adapter(LATEST).getItem(0));
        assertEquals("ADVERTISEMENT", adapter(LATEST).getItem(5));
        String firstKey = (String) adapter(LATEST).getItem(1);
        // Waits until the news for that key is in NEWS_MAP and its title is shown in the list.
        waitFor(() -> NewsProvider.NEWS_MAP.containsKey(firstKey) && texts(list(LATEST)).contains(NewsProvider.NEWS_MAP.get(firstKey).title));

        // Parallel arrays: categories[i] is the category expected on tabs[i]; trending has no
        // single category, so null skips the check.
        int[] tabs = {TRENDING, KERALA, GULF, NATIONAL, SPORTS, INTERNATIONAL, TECHNOLOGY, ENTERTAINMENT};
        String[] categories = {null, "Kerala", "Gulf", "National", "Sports", "International", "Technology", "Entertainment"};
        for (int i = 0; i < tabs.length; i++) {
            int tab = tabs[i];
            home.viewPager.setCurrentItem(tab);
            // Position 1 is the first news row after the leading ad, and its news must be loaded
            // before its category is read.
            waitFor(() -> home.getFragment(tab) != null && adapter(tab).getCount() > 1
                    && NewsProvider.NEWS_MAP.containsKey((String) adapter(tab).getItem(1)));
            if (categories[i] != null)
                assertEquals(categories[i], NewsProvider.NEWS_MAP.get((String) adapter(tab).getItem(1)).category);
        }
        // The widget banner must be visible once all the tabs have loaded.
        assertTrue(home.findViewById(R.id.widget_imageView).getVisibility() == View.VISIBLE);
    }

    /** The end of a pull on a tab, as SwipeRefreshLayout does it: spinner on, then the listener. */
    static SwipeRefreshLayout pull(NewsListFragment tab) throws Exception {
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) tab.getView().findViewById(R.id.swipeRefreshLayout);
        // mListener is private in SwipeRefreshLayout, so reflection reaches the listener without
        // simulating a real drag.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is turned on first, as the layout does, so the listener is left to turn it
        // off when it is done.
        refreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refreshLayout)).onRefresh();
        return refreshLayout;
    }

    @Test
    public void aPullReloadsTheFirstPage() throws Exception {
        // Waits for the first page: ten keys and a next-page URL.
        waitFor(() -> NewsProvider.LATEST_KEYS.size() == 10 && NewsProvider.latestNext != null);
        // As after the last page: no next page until the first one is loaded again.
        NewsProvider.latestNext = null;

        SwipeRefreshLayout refreshLayout = pull(home.getFragment(LATEST));
        // Passes only if the pull fetched page one again, which restores latestNext, and the
        // spinner has stopped.
        waitFor(() -> NewsProvider.LATEST_KEYS.size() == 10 && NewsProvider.latestNext != null && !refreshLayout.isRefreshing());
    }

    /** A pull that can load nothing, on the recommended tab logged out or with no network, stops its spinner. */
    @Test
    public void aPullThatCannotLoadStopsItsSpinner() throws Exception {
        // No one signs in during this test, so the recommended tab has nothing it can load.
        home.viewPager.setCurrentItem(RECOMMENDED);
        waitFor(() -> home.getFragment(RECOMMENDED) != null && home.getFragment(RECOMMENDED).getView() != null);
        // Asserted straight after onRefresh with no wait, so the spinner must be stopped
        // synchronously.
        assertFalse(pull(home.getFragment(RECOMMENDED)).isRefreshing());

        // Clearing the active network leaves the latest tab's pull unable to load.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(pull(home.getFragment(LATEST)).isRefreshing());
    }
}
