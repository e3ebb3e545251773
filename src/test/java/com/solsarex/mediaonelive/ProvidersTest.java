/*
 * Unit tests on NewsProvider's static per-feed key lists and on ProgrammeProvider's episodes. The
 * Feed record gathers one feed's single-key adder, list adder, clear action, plain key list and
 * list with ad markers, so each test runs the same checks over all eleven feeds in one loop.
 * markers and withoutMarkers read the positions of the "ADVERTISEMENT" entries back out of a list
 * with ads, and the plain list left when they are removed. The feeds share no lists, but every
 * test calls clear or starts from empty lists, so results depend on the order of calls within a
 * test.
 */
package com.solsarex.mediaonelive;

import static com.solsarex.mediaonelive.DataBank.NewsProvider.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solsarex.mediaonelive.DataBank.NewsProvider;
import com.solsarex.mediaonelive.DataBank.ProgrammeProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/** The in-memory lists of NewsProvider and ProgrammeProvider. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest extends AppTestSupport {

    /**
     * addOne and addAll name the same overloaded provider method. The Consumer type chooses the
     * String or the List<String> overload.
     */
    private record Feed(String name, Consumer<String> addOne, Consumer<List<String>> addAll, Runnable clear, List<String> keys, List<String> withAd) {
    }

    private static List<Feed> feeds() {
        return Arrays.asList(
                new Feed("trending", NewsProvider::addTrendingKey, NewsProvider::addTrendingKey, NewsProvider::clearTrendingKeys, TRENDING_KEYS, TRENDING_KEYS_WITH_AD),
                new Feed("nearme", NewsProvider::addNearmeKey, NewsProvider::addNearmeKey, NewsProvider::clearNearmeKeys, NEARME_KEYS, NEARME_KEYS_WITH_AD),
                new Feed("latest", NewsProvider::addLatestKey, NewsProvider::addLatestKey, NewsProvider::clearLatestKeys, LATEST_KEYS, LATEST_KEYS_WITH_AD),
                new Feed("recommended", NewsProvider::addRecommendedKeys, NewsProvider::addRecommendedKeys, NewsProvider::clearRecommendedKeys, RECOMMENDED_KEYS, RECOMMENDED_KEYS_WITH_AD),
                new Feed("kerala", NewsProvider::addKeralaKey, NewsProvider::addKeralaKey, NewsProvider::clearKeralaKeys, KERALA_KEYS, KERALA_KEYS_WITH_AD),
                new Feed("gulf", NewsProvider::addGulfKey, NewsProvider::addGulfKey, NewsProvider::clearGulfKeys, GULF_KEYS, GULF_KEYS_WITH_AD),
                new Feed("national", NewsProvider::addNationalKeys, NewsProvider::addNationalKeys, NewsProvider::clearNationalKeys, NATIONAL_KEYS, NATIONAL_KEYS_WITH_AD),
                new Feed("sports", NewsProvider::addSportsKeys, NewsProvider::addSportsKeys, NewsProvider::clearSportsKeys, SPORTS_KEYS, SPORTS_KEYS_WITH_AD),
                new Feed("international", NewsProvider::addInternationalKey, NewsProvider::addInternationalKey, NewsProvider::clearInternationalKeys, INTERNATIONAL_KEYS, INTERNATIONAL_KEYS_WITH_AD),
                new Feed("technology", NewsProvider::addTechnologyKey, NewsProvider::addTechnologyKey, NewsProvider::clearTechnologyKeys, TECHNOLOGY_KEYS, TECHNOLOGY_KEYS_WITH_AD),
                new Feed("entertainment", NewsProvider::addEntertainmentKey, NewsProvider::addEntertainmentKey, NewsProvider::clearEntertainmentKeys, ENTERTAINMENT_KEYS, ENTERTAINMENT_KEYS_WITH_AD));
    }

    /**
     * Gives the indices of the "ADVERTISEMENT" entries in the list with ads.
     */
    private static List<Integer> markers(List<String> withAd) {
        List<Integer> at = new ArrayList<>();
        for (int i = 0; i < withAd.size(); i++)
            if (withAd.get(i).equals("ADVERTISEMENT"))
                at.add(i);
        return at;
    }

    private static List<String> withoutMarkers(List<String> withAd) {
        List<String> keys = new ArrayList<>(withAd);
        keys.removeIf("ADVERTISEMENT"::equals);
        return keys;
    }

    /** Every feed: markers at 0,5,10,15,20 only, the plain list in step, and clear restarts the layout. */
    @Test
    public void adMarkersBeforeEveryFifthEntryUpToTwentyFour() {
        // The keys k1 to k30.
        List<String> thirty = new ArrayList<>();
        for (int i = 1; i <= 30; i++)
            thirty.add("k" + i);
        for (Feed feed : feeds()) {
            thirty.forEach(feed.addOne());
            // Tracing thirty keys: a marker at 0, k1 to k4, a marker at 5, k5 to k8, a marker at
            // 10, and so on up to the marker at 20 before k17. No marker follows, so the list
            // holds 30 keys plus 5 markers, 35 entries.
            assertEquals(feed.name(), Arrays.asList(0, 5, 10, 15, 20), markers(feed.withAd()));
            assertEquals(feed.name(), 35, feed.withAd().size());
            assertEquals(feed.name(), Arrays.asList("ADVERTISEMENT", "k1", "k2", "k3", "k4", "ADVERTISEMENT", "k5"), feed.withAd().subList(0, 7));
            assertEquals(feed.name(), thirty, feed.keys());
            assertEquals(feed.name(), feed.keys(), withoutMarkers(feed.withAd()));

            // Clear empties both lists, and the next add starts again with a marker at position 0.
            feed.clear().run();
            assertEquals(feed.name(), 0, feed.keys().size() + feed.withAd().size());
            feed.addAll().accept(Arrays.asList("x", "y"));
            assertEquals(feed.name(), Arrays.asList("ADVERTISEMENT", "x", "y"), feed.withAd());
        }
    }

    /** Only trending's single-key adder skips repeats; every list adder skips known and repeated ids. */
    @Test
    public void repeatedIds() {
        for (Feed feed : feeds()) {
            // Trending's single-key adder drops the second "a"; every other feed keeps both
            // copies.
            feed.addOne().accept("a");
            feed.addOne().accept("a");
            List<String> expected = feed.name().equals("trending") ? Arrays.asList("a") : Arrays.asList("a", "a");
            assertEquals(feed.name(), expected, feed.keys());
            assertEquals(feed.name(), expected, withoutMarkers(feed.withAd()));

            feed.clear().run();
            feed.addOne().accept("b");
            // The list adder skips "b", which is already present, and the second "c", which
            // repeats in the input, giving b, c, d, e.
            feed.addAll().accept(Arrays.asList("c", "b", "d", "c", "e"));
            assertEquals(feed.name(), Arrays.asList("b", "c", "d", "e"), feed.keys());
            assertEquals(feed.name(), Arrays.asList("ADVERTISEMENT", "b", "c", "d", "e"), feed.withAd());
        }
    }

    /** Episode keys per programme ignore repeats, getEpisode past the end is null, featured is programme "0". */
    @Test
    public void episodesPerProgramme() {
        // The test expects no featured episode before any episode of programme "0" is set.
        assertNull(ProgrammeProvider.getFeaturedEpisode());
        ProgrammeProvider.setEpisode("1", "101", "first", "1", "1", "2", "2016-01-12", "t", "yt1", "");
        ProgrammeProvider.setEpisode("1", "102", "second", "2", "1", "2", "2016-01-19", "t", "yt2", "");
        // A repeated id 101 for programme 1 adds no key. It also does not replace the first entry,
        // which still has the title "first" at index 0.
        ProgrammeProvider.setEpisode("1", "101", "repeat", "1", "1", "2", "2016-01-12", "t", "yt9", "");
        // Programme "0" holds the featured episodes, and the first one set, 901, stays featured
        // after 902 is added.
        ProgrammeProvider.setEpisode("0", "901", "featured", "1", "1", "1", "2016-01-11", "t", "yt0", "");
        ProgrammeProvider.setEpisode("0", "902", "featured 2", "2", "1", "1", "2016-01-18", "t", "yt3", "");

        assertEquals(Arrays.asList("101", "102"), ProgrammeProvider.EPISODES_KEYS.get("1"));
        assertEquals("first", ProgrammeProvider.getEpisode("1", 0).title);
        assertEquals("yt2", ProgrammeProvider.getEpisode("1", 1).youtubeId);
        // Both an index past the end and an unknown programme give null.
        assertNull(ProgrammeProvider.getEpisode("1", 2));
        assertNull(ProgrammeProvider.getEpisode("2", 0));
        assertEquals("901", ProgrammeProvider.getFeaturedEpisode().id);
    }
}
