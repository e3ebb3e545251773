/*
 * Caches news items and the feeds that list them. addNewsItem stores each item in NEWS_MAP by id.
 * Each feed (trending, latest, Kerala, sports and so on) keeps a plain key list, a parallel list
 * that also carries "ADVERTISEMENT" placeholder entries, and a next string set through its own
 * setter. Feed adders append a key to both lists, and the list overloads skip keys the plain list
 * already holds. Each clear method empties one feed's two lists, while clearNewsMap empties only
 * the item map.
 */
package com.solsarex.mediaonelive.DataBank;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class NewsProvider {


    public static class NewsItem
    {
        public String id,title,category,content,date,thumbnail_bitmap_url,featured_bitmap_url,cover_bitmap_url,summary,absoluteUrl,vote_count,view_count,topic,topicID;
        public boolean thumbnail,featured,favourited,topicFollowed,upvoted,showFeaturedInDetailsPage;

        /**
         * Keeps thumbnail the inverse of featured: true gives featured=true and thumbnail=false,
         * false gives the reverse, so after construction or a call here exactly one of the two is
         * set.
         */
        public void setFeatured(boolean featured)
        {
            if (featured) {
                this.featured = true;
                thumbnail = false;
            }
            else {
                this.featured = false;
                thumbnail = true;
            }
        }

        public NewsItem(String id,String title,String content,String summary,String category,
                        String date,String vote_count, String view_count,String topic,String topicID,boolean topicFollowed,
                        String thumb_url,String featured_url,String cover_url,boolean featured,
                        boolean favourited,boolean upVoted,String absoluteUrl,boolean showFeaturedInDetailsPage)
        {
            this.id = id;
            this.title = title;
            this.summary = summary;
            this.content = content;
            this.date = date;
            this.vote_count = vote_count;
            this.view_count = view_count;
            this.topic = topic;
            this.topicID = topicID;
            this.topicFollowed = topicFollowed;
            // Each image URL has its spaces replaced by %20, so "x y.png" becomes "x%20y.png"; a
            // null or empty URL leaves the matching field null rather than empty.
            if (thumb_url!=null && !thumb_url.isEmpty()) {
                thumbnail_bitmap_url = thumb_url.replace(" ", "%20");
            }
            if (featured_url!=null && !featured_url.isEmpty()) {
                featured_bitmap_url = featured_url.replace(" ", "%20");
            }
            if (cover_url!=null && !cover_url.isEmpty()) {
                cover_bitmap_url = cover_url.replace(" ", "%20");
            }
            // Going through setFeatured rather than assigning featured directly is what sets
            // thumbnail as well.
            setFeatured(featured);
            this.favourited = favourited;
            this.upvoted = upVoted;
            this.category = category;
            this.absoluteUrl = absoluteUrl;
            this.showFeaturedInDetailsPage = showFeaturedInDetailsPage;
        }
    }

    public static LinkedHashMap<String,NewsItem> NEWS_MAP = new LinkedHashMap<String, NewsItem>();
    public static void addNewsItem(NewsItem newsItem)
    {
        // A repeated id replaces the earlier item, and LinkedHashMap keeps the key at its first
        // insertion position, so iteration order does not change.
        NEWS_MAP.put(newsItem.id,newsItem);
    }

    /**
     * Plain per-feed key lists in arrival order; the list overloads below check these for
     * duplicates before adding.
     */
    public static List<String> TRENDING_KEYS = new ArrayList<String>();
    public static List<String> NEARME_KEYS = new ArrayList<String>();
    public static List<String> LATEST_KEYS = new ArrayList<String>();
    public static List<String> RECOMMENDED_KEYS = new ArrayList<String>();
    public static List<String> KERALA_KEYS = new ArrayList<String>();
    public static List<String> GULF_KEYS = new ArrayList<String>();
    public static List<String> NATIONAL_KEYS = new ArrayList<String>();
    public static List<String> SPORTS_KEYS = new ArrayList<String>();
    public static List<String> INTERNATIONAL_KEYS = new ArrayList<String>();
    public static List<String> TECHNOLOGY_KEYS = new ArrayList<String>();
    public static List<String> ENTERTAINMENT_KEYS = new ArrayList<String>();

    /**
     * The same keys with placeholder strings mixed in. A list's current size decides where the
     * next placeholder goes, which is why each adder and each clear method updates both lists of a
     * feed together.
     */
    public static List<String> TRENDING_KEYS_WITH_AD = new ArrayList<String>();
    public static List<String> NEARME_KEYS_WITH_AD = new ArrayList<String>();
    public static List<String> LATEST_KEYS_WITH_AD = new ArrayList<String>();
    public static List<String> RECOMMENDED_KEYS_WITH_AD = new ArrayList<String>();
    public static List<String> KERALA_KEYS_WITH_AD = new ArrayList<String>();
    public static List<String> GULF_KEYS_WITH_AD = new ArrayList<String>();
    public static List<String> NATIONAL_KEYS_WITH_AD = new ArrayList<String>();
    public static List<String> SPORTS_KEYS_WITH_AD = new ArrayList<String>();
    public static List<String> INTERNATIONAL_KEYS_WITH_AD = new ArrayList<String>();
    public static List<String> TECHNOLOGY_KEYS_WITH_AD = new ArrayList<String>();
    public static List<String> ENTERTAINMENT_KEYS_WITH_AD = new ArrayList<String>();

    /**
     * Next strings, one per feed, written through the setters below; note that setindiaNext writes
     * nationalNext.
     */
    public static String trendingNext;
    public static String latestNext;
    public static String recommendedNext;
    public static String nearmeNext;
    public static String keralaNext;
    public static String gulfNext;
    public static String nationalNext;
    public static String sportsNext;
    public static String internationalNext;
    public static String technologyNext;
    public static String entertainmentNext;
    /**
     * Each setter simply overwrites the stored value; passing null clears it.
     */
    public static void setTrendingNext(String nextString) {trendingNext = nextString;}
    public static void setlatestNext(String nextString) {latestNext = nextString;}
    public static void setrecommendedNext(String nextString) {recommendedNext = nextString;}
    public static void setnearmeNext(String nextString) {nearmeNext=nextString;}
    public static void setKeralaNext(String nextString) {keralaNext=nextString;}
    public static void setgulfNext(String nextString){gulfNext = nextString;}
    public static void setindiaNext(String nextString){nationalNext = nextString;}
    public static void setSportsNext(String nextString){sportsNext = nextString;}
    public static void setInternationalNext(String nextString) {internationalNext = nextString;}
    public static void settechnologyNext(String nextString) {technologyNext = nextString;}
    public static void setentertainmentNext(String nextString) {entertainmentNext = nextString;}

    // The *_WITH_AD lists get an "ADVERTISEMENT" placeholder before every fifth entry while they hold fewer than 24 entries
    public static void addTrendingKey(String key)
    {
        // Unlike the other single-key adders, this one skips a key the feed already holds, so
        // neither list changes on a duplicate.
        if (!TRENDING_KEYS.contains(key)) {
            // Starting empty, the first key sees size 0, so the list becomes [AD, k1]. Keys k2 to
            // k4 bring the size to 5, so k5 gets a placeholder at index 5. Placeholders land at
            // indexes 0, 5, 10, 15 and 20, and from size 25 on no more are added, giving at most
            // five per fill.
            if (TRENDING_KEYS_WITH_AD.size() % 5 == 0 && TRENDING_KEYS_WITH_AD.size() < 24) {
                TRENDING_KEYS_WITH_AD.add("ADVERTISEMENT");
            }
            TRENDING_KEYS_WITH_AD.add(key);
            TRENDING_KEYS.add(key);
        }

    }
    public static void addKeralaKey(String key)
    {
        // No duplicate check here: a repeated key is appended again to both lists. Only the list
        // overload below filters duplicates.
        if (KERALA_KEYS_WITH_AD.size() % 5 == 0 && KERALA_KEYS_WITH_AD.size() < 24) {
            KERALA_KEYS_WITH_AD.add("ADVERTISEMENT");
        }
        KERALA_KEYS_WITH_AD.add(key);
        KERALA_KEYS.add(key);
    }

    public static void addGulfKey(String key)
    {
        if (GULF_KEYS_WITH_AD.size() % 5 == 0 && GULF_KEYS_WITH_AD.size() < 24) {
            GULF_KEYS_WITH_AD.add("ADVERTISEMENT");
        }
        GULF_KEYS_WITH_AD.add(key);
        GULF_KEYS.add(key);
    }

    public static void addNationalKeys(String key)
    {
        if (NATIONAL_KEYS_WITH_AD.size() % 5 == 0 && NATIONAL_KEYS_WITH_AD.size() < 24) {
            NATIONAL_KEYS_WITH_AD.add("ADVERTISEMENT");
        }
        NATIONAL_KEYS_WITH_AD.add(key);
        NATIONAL_KEYS.add(key);
    }

    public static void addSportsKeys(String key)
    {
        if (SPORTS_KEYS_WITH_AD.size() % 5 == 0 && SPORTS_KEYS_WITH_AD.size() < 24) {
            SPORTS_KEYS_WITH_AD.add("ADVERTISEMENT");
        }
        SPORTS_KEYS_WITH_AD.add(key);
        SPORTS_KEYS.add(key);
    }

    public static void addInternationalKey(String key) {
        if (INTERNATIONAL_KEYS_WITH_AD.size() % 5 == 0 && INTERNATIONAL_KEYS_WITH_AD.size() < 24) {
            INTERNATIONAL_KEYS_WITH_AD.add("ADVERTISEMENT");
        }
        INTERNATIONAL_KEYS_WITH_AD.add(key);
        INTERNATIONAL_KEYS.add(key);
    }

    public static void addTechnologyKey(String key) {
        if (TECHNOLOGY_KEYS_WITH_AD.size() % 5 == 0 && TECHNOLOGY_KEYS_WITH_AD.size() < 24) {
            TECHNOLOGY_KEYS_WITH_AD.add("ADVERTISEMENT");
        }
        TECHNOLOGY_KEYS_WITH_AD.add(key);
        TECHNOLOGY_KEYS.add(key);
    }

    public static void addEntertainmentKey(String key) {
        if (ENTERTAINMENT_KEYS_WITH_AD.size() % 5 == 0 && ENTERTAINMENT_KEYS_WITH_AD.size() < 24) {
            ENTERTAINMENT_KEYS_WITH_AD.add("ADVERTISEMENT");
        }
        ENTERTAINMENT_KEYS_WITH_AD.add(key);
        ENTERTAINMENT_KEYS.add(key);
    }


    public static void addNearmeKey(String key) {
        // Because the placeholder goes in before the key, the first add after a clear makes
        // "ADVERTISEMENT" the first entry of the *_WITH_AD list.
        if (NEARME_KEYS_WITH_AD.size() % 5 == 0 && NEARME_KEYS_WITH_AD.size() < 24) {
            NEARME_KEYS_WITH_AD.add("ADVERTISEMENT");
        }
        NEARME_KEYS_WITH_AD.add(key);
        NEARME_KEYS.add(key);
    }
    public static void addRecommendedKeys(String key) {
        if (RECOMMENDED_KEYS_WITH_AD.size() % 5 == 0 && RECOMMENDED_KEYS_WITH_AD.size() < 24) {
            RECOMMENDED_KEYS_WITH_AD.add("ADVERTISEMENT");
        }
        RECOMMENDED_KEYS_WITH_AD.add(key);
        RECOMMENDED_KEYS.add(key);
    }

    public static void addLatestKey(String key) {
        if (LATEST_KEYS_WITH_AD.size() % 5 == 0 && LATEST_KEYS_WITH_AD.size() < 24) {
            LATEST_KEYS_WITH_AD.add("ADVERTISEMENT");
        }
        LATEST_KEYS_WITH_AD.add(key);
        LATEST_KEYS.add(key);
    }

    /**
     * Duplicates within the input list are also skipped, because once the first copy is added the
     * contains check sees it. Each contains is a linear scan, so adding n keys onto a feed of m
     * keys costs about n·m comparisons.
     */
    public static void addTrendingKey(List<String> keys)
    {
        for (String key : keys) {
            if (!TRENDING_KEYS.contains(key)) {
                addTrendingKey(key);
            }
        }
    }
    public static void addNearmeKey(List<String> keys) {
        for (String key : keys) {
            if (!NEARME_KEYS.contains(key)) {
                addNearmeKey(key);
            }
        }
    }

    public static void addLatestKey(List<String> keys) {
        for (String key : keys) {
            if (!LATEST_KEYS.contains(key)) {
                addLatestKey(key);
            }
        }
    }

    public static void addRecommendedKeys(List<String> keys) {
        for (String key : keys) {
            if (!RECOMMENDED_KEYS.contains(key)) {
                addRecommendedKeys(key);
            }
        }
    }

    /**
     * This filter is what keeps the Kerala lists free of duplicates; calling the single-key
     * addKeralaKey directly does not go through it.
     */
    public static void addKeralaKey(List<String> keys)
    {
        for (String key : keys) {
            if (!KERALA_KEYS.contains(key)) {
                addKeralaKey(key);
            }
        }
    }

    public static void addNationalKeys(List<String> keys)
    {
        for (String key : keys) {
            if (!NATIONAL_KEYS.contains(key)) {
                addNationalKeys(key);
            }
        }
    }

    public static void addInternationalKey(List<String> keys)
    {
        for (String key : keys) {
            if (!INTERNATIONAL_KEYS.contains(key)) {
                addInternationalKey(key);
            }
        }
    }

    public static void addTechnologyKey(List<String> keys)
    {
        for (String key : keys) {
            if (!TECHNOLOGY_KEYS.contains(key)) {
                addTechnologyKey(key);
            }
        }
    }

    public static void addGulfKey(List<String> keys)
    {
        for (String key : keys) {
            if (!GULF_KEYS.contains(key)) {
                addGulfKey(key);
            }
        }
    }

    public static void addSportsKeys(List<String> keys)
    {
        for (String key : keys) {
            if (!SPORTS_KEYS.contains(key)) {
                addSportsKeys(key);
            }
        }
    }

    /**
     * An empty input list changes nothing, not even the placeholder spacing.
     */
    public static void addEntertainmentKey(List<String> keys)
    {
        for (String key : keys) {
            if (!ENTERTAINMENT_KEYS.contains(key)) {
                addEntertainmentKey(key);
            }
        }
    }




    /**
     * Only the item map is emptied. Every feed key list keeps its keys, which then have no
     * NEWS_MAP entry until items are added again or that feed is cleared. Log.e writes at error
     * level with the tag "clearing".
     */
    public static void clearNewsMap() {
        Log.e("clearing","news map");
        NEWS_MAP.clear();
    }
    /**
     * Both lists are cleared together so the placeholder spacing restarts: the next addTrendingKey
     * sees size 0 and puts a placeholder first.
     */
    public static void clearTrendingKeys() {
        TRENDING_KEYS.clear();
        TRENDING_KEYS_WITH_AD.clear();
    }
    public static void clearNearmeKeys() {
        NEARME_KEYS.clear();
        NEARME_KEYS_WITH_AD.clear();
    }
    public static void clearLatestKeys()
    {
        LATEST_KEYS.clear();
        LATEST_KEYS_WITH_AD.clear();
    }
    public static void clearRecommendedKeys() {
        RECOMMENDED_KEYS.clear();
        RECOMMENDED_KEYS_WITH_AD.clear();
    }

    public static void clearKeralaKeys() {
        KERALA_KEYS.clear();
        KERALA_KEYS_WITH_AD.clear();
    }

    public static void clearGulfKeys() {
        GULF_KEYS.clear();
        GULF_KEYS_WITH_AD.clear();
    }

    public static void clearNationalKeys() {
        NATIONAL_KEYS.clear();
        NATIONAL_KEYS_WITH_AD.clear();
    }

    public static void clearSportsKeys() {
        SPORTS_KEYS.clear();
        SPORTS_KEYS_WITH_AD.clear();
    }

    public static void clearInternationalKeys() {
        INTERNATIONAL_KEYS.clear();
        INTERNATIONAL_KEYS_WITH_AD.clear();
    }

    public static void clearTechnologyKeys() {
        TECHNOLOGY_KEYS.clear();
        TECHNOLOGY_KEYS_WITH_AD.clear();
    }

    /**
     * Clearing leaves entertainmentNext and NEWS_MAP untouched; those are reset through
     * setentertainmentNext and clearNewsMap.
     */
    public static void clearEntertainmentKeys() {
        ENTERTAINMENT_KEYS.clear();
        ENTERTAINMENT_KEYS_WITH_AD.clear();
    }
}
