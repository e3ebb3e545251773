/*
 * Checks which in-memory key list and database table NewsKeyRequestAsyncTask fills with a page of
 * news keys, chosen by markers in the URL or, for a category task, by the category's name. setUp
 * seeds the seven categories through CategoryProvider so that name lookup has something to find.
 * Each test runs a task through request. It waits for the target list to fill, compares the list
 * in order and the table as a set with the expected keys, then waits until NEWS_MAP holds the news
 * for every key. The tests also check the next-page URLs left in NewsProvider and that feeds not
 * targeted keep their contents.
 */
package com.solsarex.mediaonelive;

import static com.solsarex.mediaonelive.AppTestSupport.context;
import static com.solsarex.mediaonelive.AppTestSupport.url;
import static com.solsarex.mediaonelive.AppTestSupport.waitFor;
import static com.solsarex.mediaonelive.DBHelperTest.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.solsarex.mediaonelive.DataBank.CategoryProvider;
import com.solsarex.mediaonelive.DataBank.NewsProvider;
import com.solsarex.mediaonelive.asynctasks.NewsKeyRequestAsyncTask;
import com.solsarex.mediaonelive.dbUtils.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.Supplier;

/** Which list and table a page of news keys lands in, chosen by URL or by category name. */
@RunWith(RobolectricTestRunner.class)
public class FeedRoutingTest extends AppTestSupport {

    /**
     * Prefix for every URL the tests request and for the next-page URLs they expect back.
     */
    static final String BASE = "http://127.0.0.1:18765/";
    /**
     * The expected first page of the news-keys feed, in server order; order matters because
     * assertStored compares lists with equals.
     */
    static final List<String> LATEST_PAGE_1 = Arrays.asList("16", "28", "10", "3", "18", "36", "15", "2", "22", "33");
    /**
     * Both the vote_count and the published_on request on the nearme Kochi URL expect this same
     * page.
     */
    static final List<String> KOCHI_PAGE_1 = Arrays.asList("10", "3", "2", "34", "35", "11", "30", "7", "9", "29");

    private final DBHelper db = new DBHelper(context());

    /** The seven categories by name, as the categories request stores them. */
    @Before
    public void setUp() throws Exception {
        // Ids and names in no particular order; the category test below relies on id 5 being
        // stored as Gulf and id 6 as Technology.
        String[][] seed = {{"3", "Kerala"}, {"5", "Gulf"}, {"1", "National"}, {"7", "Sports"}, {"2", "International"}, {"6", "Technology"}, {"4", "Entertainment"}};
        for (String[] category : seed)
            CategoryProvider.addCategory(category[0], category[1]);
    }

    /** Runs the task on url and checks the keys land, in order, in that list and its table, and their news is fetched. */
    private void request(NewsKeyRequestAsyncTask task, String url, List<String> target, Supplier<Cursor> table, List<String> expected) {
        task.execute(url);
        // Waits only until the list is long enough; the exact, ordered comparison comes next, so
        // extra or reordered keys still fail.
        waitFor(() -> target.size() >= expected.size());
        assertStored(target, table, expected);
        // The news bodies arrive after the keys are stored, so NEWS_MAP is polled separately until
        // it covers every expected key.
        waitFor(() -> NewsProvider.NEWS_MAP.keySet().containsAll(expected));
    }

    private void fetch(String url, List<String> target, Supplier<Cursor> table, List<String> expected) {
        // Passes -1 as the last argument rather than Constants.NEWS_KEY_REQUEST, which the
        // clearing tests below use.
        request(new NewsKeyRequestAsyncTask(context(), 0, -1), url, target, table, expected);
    }

    private static void assertStored(List<String> target, Supplier<Cursor> table, List<String> expected) {
        // List equality checks order and duplicates, while the table's ids are compared as a set,
        // so a duplicate row there would go unseen.
        assertEquals(expected, target);
        assertEquals(new HashSet<>(expected), ids(table.get()));
    }

    /** The first matching URL marker wins: vote_count, then nearme-news, then published_on, then recommended. */
    @Test
    public void urlMarkersPickTheFeed() throws Exception {
        // The URL carries both nearme-news and vote_count; vote_count is checked first, so the
        // page goes to trending, not nearme.
        fetch(BASE + "api/nearme-news/Kochi/?order_by=vote_count", NewsProvider.TRENDING_KEYS, db::getTrendingKeys, KOCHI_PAGE_1);
        // The next-page URL is the requested URL with &page=2 appended.
        assertEquals(BASE + "api/nearme-news/Kochi/?order_by=vote_count&page=2", NewsProvider.trendingNext);
        // Without vote_count, nearme-news wins over published_on, so the latest list must still be
        // empty afterwards.
        fetch(BASE + "api/nearme-news/Kochi/?order_by=published_on", NewsProvider.NEARME_KEYS, db::getNearmeKeys, KOCHI_PAGE_1);
        assertTrue(NewsProvider.LATEST_KEYS.isEmpty());
        // published_on is checked before recommended, so a URL carrying from=recommended still
        // fills the latest feed.
        fetch(BASE + "api/news-keys/?order_by=published_on&from=recommended", NewsProvider.LATEST_KEYS, db::getLatestKeys, LATEST_PAGE_1);
        assertEquals(BASE + "api/news-keys/?order_by=published_on&from=recommended&page=2", NewsProvider.latestNext);
        assertTrue(NewsProvider.RECOMMENDED_KEYS.isEmpty());

        // System.nanoTime makes the account new on each run, so follows left from earlier runs
        // cannot change the recommended feed.
        String token = AppTestSupport.signIn("routing-" + System.nanoTime());
        AppTestSupport.get("api/topics/3/follow/", token);
        // Three keys and no next page: following topic 3 yields a recommended feed that fits on
        // one page.
        fetch(url(R.string.recommended_api_keys_url), NewsProvider.RECOMMENDED_KEYS, db::getRecommendedKeys, Arrays.asList("22", "24", "21"));
        assertNull(NewsProvider.recommendedNext);
    }

    /** Mode 2 replaces the feed's list and table and leaves the other feeds alone. */
    @Test
    public void modeTwoClearsBeforeAdding() {
        // Stale entries in the latest list and table, plus one in trending, so the test can see
        // which feed gets cleared.
        NewsProvider.addLatestKey("999");
        db.saveLatestKeys("999");
        NewsProvider.addTrendingKey("998");

        // Expecting exactly LATEST_PAGE_1 only passes if 999 was removed from both the list and
        // the table first.
        request(new NewsKeyRequestAsyncTask(context(), 0, Constants.NEWS_KEY_REQUEST), url(R.string.latest_api_keys_url), NewsProvider.LATEST_KEYS, db::getLatestKeys, LATEST_PAGE_1);
        // Trending keeps its key: clearing touches only the feed being requested.
        assertEquals(Arrays.asList("998"), NewsProvider.TRENDING_KEYS);
    }

    /** A category task picks the list by the category's name, clears it in mode 2 and fetches the missing news. */
    @Test
    public void categoryNamePicksTheFeed() {
        // A stale gulf key that the NEWS_KEY_REQUEST task must remove from both list and table.
        NewsProvider.addGulfKey("999");
        db.saveGulfKeys("999");
        List<String> gulf = Arrays.asList("16", "15", "13", "14");

        request(new NewsKeyRequestAsyncTask(context(), "5", 5, Constants.NEWS_KEY_REQUEST), BASE + "api/category/5/news-keys/", NewsProvider.GULF_KEYS, db::getGulfKeys, gulf);
        assertNull(NewsProvider.gulfNext);
        // The ad list gets an ADVERTISEMENT marker ahead of the four keys, and 999 is gone from it
        // too.
        assertEquals(Arrays.asList("ADVERTISEMENT", "16", "15", "13", "14"), NewsProvider.GULF_KEYS_WITH_AD);

        // Category 6 with -1 fills the technology list and table only.
        request(new NewsKeyRequestAsyncTask(context(), "6", 9, -1), BASE + "api/category/6/news-keys/", NewsProvider.TECHNOLOGY_KEYS,
                db::getTechnologyKeys, Arrays.asList("30", "31", "29", "32"));
        // Gulf's list and table still hold exactly the keys stored before the technology request.
        assertStored(NewsProvider.GULF_KEYS, db::getGulfKeys, gulf);
    }
}
