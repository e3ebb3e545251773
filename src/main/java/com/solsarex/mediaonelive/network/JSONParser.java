/*
 * Turns paginated JSON from the server into in-memory provider state and local database rows. A
 * fetch method downloads a body using the stored session token and remembers the given Context in
 * a static field. Every later helper that opens a DBHelper, reads a resource or calls getToken
 * depends on that field, so a fetch must run before them. The clear-then-insert methods empty the
 * table chosen by the URL or category name, but only when the page has results. They then pass the
 * same object to updateNewsList or updateKeys, which fill NewsProvider and save to the database.
 * The remaining setters parse columns, categories, episodes and programmes into their providers
 * and record each page's "next" link.
 */
package com.solsarex.mediaonelive.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.solsarex.mediaonelive.DataBank.CategoryProvider;
import com.solsarex.mediaonelive.DataBank.ColumnProvider;
import com.solsarex.mediaonelive.DataBank.NewsProvider;
import com.solsarex.mediaonelive.DataBank.ProgrammeProvider;
import com.solsarex.mediaonelive.R;
import com.solsarex.mediaonelive.dbUtils.DBHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    /**
     * Shared by all the static methods and overwritten on each fetch, so calls made with different
     * contexts see whichever context was stored last.
     */
    private static Context mContext;

    public static JSONObject getJSONFromUrl(Context context, String url) throws JSONException {

        mContext = context;

        // getToken reads mContext, so the context must be stored on the line above before this
        // call; the token passed is null when none has been saved.
        StringBuffer response = APIHelper.GETRequest(url, getToken(), 0);

        // Throws JSONException if the body is not a JSON object, for example when it is a
        // top-level array; getJSONArrayFromUrl handles that case.
        return new JSONObject(response.toString());
    }

    public static JSONArray getJSONArrayFromUrl(Context context, String url) throws JSONException {

        mContext = context;

        StringBuffer response = APIHelper.GETRequest(url, getToken(), 0);
        // Same request as getJSONFromUrl, but the body is parsed as a top-level array instead of
        // an object.
        return new JSONArray(response.toString());
    }

    private static String getToken() {
        // Looks up the session token in private preferences whose file name and key both come from
        // string resources; returns null when the key is absent.
        SharedPreferences pref = mContext.getSharedPreferences(mContext.getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        return pref.getString(mContext.getString(R.string.sessionToken), null);
    }

    public static void clearDBandInsertNews(JSONObject resultObject) throws JSONException {

        JSONArray newsArray = resultObject.getJSONArray("results");
        // An empty results page leaves the cached news untouched, so an empty refresh does not
        // wipe what was stored before.
        if (newsArray.length() > 0) {

            DBHelper db = new DBHelper(mContext);
            // The table is cleared and the helper closed before updateNewsList runs, because that
            // method opens its own DBHelper for each item.
            db.clearNewsTable();
            db.closeDB();

            updateNewsList(resultObject);
        }
    }

    public static void clearNewsDB() {
        DBHelper db = new DBHelper(mContext);
        db.clearNewsTable();
        db.closeDB();
    }

    public static void clearKeysDB(JSONObject resultObject, String url) throws JSONException {

        // Reading results first means a response without that key throws before any table is
        // touched.
        JSONArray newsArray = resultObject.getJSONArray("results");
        if (newsArray.length() > 0) {

            DBHelper db = new DBHelper(mContext);
            // Branches are tried in order and only the first match clears a table: a URL
            // containing order_by=vote_count clears the trending table even if it also contains
            // nearme-news/. A URL that matches none of the four clears nothing.
            if (url.contains("order_by=vote_count")) {
                db.clearTrendingTable();
            }
            else if (url.contains("nearme-news/")) {
                db.clearNearmeTable();
            }else if (url.contains("order_by=published_on")) {
                db.clearLatestTable();
            }else if (url.contains("recommended")){
                db.clearRecommendedTable();
            }
        }
    }

    public static void clearDBandInsertKeys(JSONObject resultObject, String url) throws JSONException {

        JSONArray newsArray = resultObject.getJSONArray("results");
        if (newsArray.length() > 0) {

            // Picks the table with the same URL tests as clearKeysDB, then stores the new ids in
            // it.
            DBHelper db = new DBHelper(mContext);
            if (url.contains("order_by=vote_count")) {
                db.clearTrendingTable();
            }
            else if (url.contains("nearme-news/")) {
                db.clearNearmeTable();
            }else if (url.contains("order_by=published_on")) {
                db.clearLatestTable();
            }else if (url.contains("recommended")){
                db.clearRecommendedTable();
            }

            // Runs only for a non-empty page, so the stored ids and next link stay unchanged when
            // results is empty.
            updateKeys(resultObject, url);
        }
    }

    public static void clearKeysDB(JSONObject resultObject, String url, String categoryID) throws JSONException {

        JSONArray newsArray = resultObject.getJSONArray("results");
        if (newsArray.length() > 0) {

            DBHelper db = new DBHelper(mContext);
            // The category is looked up by id but matched by its stored name, so an id whose name
            // is not one of these seven clears nothing.
            if(CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("Kerala"))
                db.clearKeralaTable();
            else if(CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("Gulf"))
                db.clearGulfTable();
            else if(CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("National"))
                db.clearNationalTable();
            else if(CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("Sports"))
                db.clearSportsTable();
            else if(CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("International"))
                db.clearInternationalTable();
            else if(CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("Technology"))
                db.clearTechnologyTable();
            else if(CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("Entertainment"))
                db.clearEntertainmentTable();
        }
    }

    public static void clearDBandInsertKeys(JSONObject resultObject, String url, String categoryID) throws JSONException {

        JSONArray newsArray = resultObject.getJSONArray("results");
        if (newsArray.length() > 0) {

            DBHelper db = new DBHelper(mContext);
            // Matches names the same way as the three-argument clearKeysDB, so the chosen table is
            // empty when updateKeys saves this page's ids.
            if(CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("Kerala"))
                db.clearKeralaTable();
            else if(CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("Gulf"))
                db.clearGulfTable();
            else if(CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("National"))
                db.clearNationalTable();
            else if(CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("Sports"))
                db.clearSportsTable();
            else if(CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("International"))
                db.clearInternationalTable();
            else if(CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("Technology"))
                db.clearTechnologyTable();
            else if(CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("Entertainment"))
                db.clearEntertainmentTable();

            // Receives the same object, so this page's next link is recorded along with its ids.
            updateKeys(resultObject, url, categoryID);
        }
    }


    public static void updateNewsList(JSONObject returnedObject) throws JSONException {

        JSONArray newsArray = returnedObject.getJSONArray("results");

        for (int i = 0; i < newsArray.length(); i++) {

            JSONObject jsonobject = newsArray.getJSONObject(i);

            // Each getString and getBoolean below throws JSONException if its key is missing,
            // which aborts the loop after the earlier items have already been added and saved.
            String id = jsonobject.getString("id");
            String title = jsonobject.getString("title");
            String summary = jsonobject.getString("summary");
            String content = jsonobject.getString("content");
            String vote_count = jsonobject.getString("vote_count");
            String date = jsonobject.getString("published_on");
            String view_count = jsonobject.getString("view_count");
            JSONObject categoryObject = jsonobject.getJSONObject("get_category");
            String category = categoryObject.getString("name");

            String topic = null;
            String topicID = null;
            // The topic is optional: without get_first_topic, topic and topicID stay null instead
            // of throwing.
            JSONObject topicObject = jsonobject.optJSONObject("get_first_topic");
            if (topicObject != null) {
                topic = topicObject.optString("name");
                topicID = topicObject.optString("id");
            }

            boolean featured = jsonobject.getBoolean("featured_image");

            String featured_url = null;
            String thumb_url = null;
            // The featured_image flag decides which of featured_url and thumb_url is read from the
            // response; for example, true sets featured_url and leaves thumb_url null at this
            // point.
            if (featured)
                featured_url = jsonobject.getString("get_featured_filename");
            else
                thumb_url = jsonobject.getString("get_thumb_filename");

            String cover_url = jsonobject.getString("cover_image");
            boolean favourited = jsonobject.getBoolean("is_favourite_user");
            boolean upVoted = jsonobject.getBoolean("is_upvoted");
            String absoluteUrl = jsonobject.getString("get_absolute_url");
            boolean showFeaturedInDetailsPage = jsonobject.getBoolean("show_featured_image_in_detail_page");
            boolean topicFollowed = jsonobject.getBoolean("has_followed_first_topic");

            //A YouTube thumbnail, when present, replaces the regular thumbnail
            String youtubeThumb = jsonobject.getString("get_youtube_thumb_image");
            // On Android, getString returns the text "null" for a JSON null, so that string means
            // there is no YouTube thumbnail. A featured item that has one ends up with both
            // featured_url and thumb_url set.
            if(youtubeThumb != null && !youtubeThumb.equals("null"))
                thumb_url = youtubeThumb;

            // The in-memory item and the saved row receive the same nineteen values in the same
            // order; content is passed before summary, unlike the order in which they are read.
            NewsProvider.addNewsItem(new NewsProvider.NewsItem(id, title, content, summary, category, date, vote_count, view_count,
                    topic, topicID, topicFollowed, thumb_url, featured_url, cover_url, featured, favourited, upVoted, absoluteUrl, showFeaturedInDetailsPage));
            // A new DBHelper is opened and closed for every item.
            DBHelper db = new DBHelper(mContext);
            db.saveNews(id, title, content, summary, category, date, vote_count, view_count, topic, topicID, topicFollowed,
                    thumb_url, featured_url, cover_url, featured, favourited, upVoted, absoluteUrl, showFeaturedInDetailsPage);
            db.closeDB();
        }
    }

    public static void updateKeys(JSONObject resultObject, String url) throws JSONException {

        // getString throws if next is absent; a JSON null arrives as the text "null" and is
        // treated as meaning there is no further page.
        String next = resultObject.getString("next");
        JSONArray newsArray = resultObject.getJSONArray("results");
        List<String> keys = new ArrayList<>();
        // Opened before the checks, so it is still closed at the end when no keys are stored.
        DBHelper db = new DBHelper(mContext);

        for (int i = 0; i < newsArray.length(); i++) {

            JSONObject jsonobject = newsArray.getJSONObject(i);
            // Ids are kept in response order.
            keys.add(jsonobject.getString("id"));
        }

        if (keys.size() > 0) {
            // Uses the same first-match order as clearKeysDB, except that the nearme test here has
            // no trailing slash.
            if (url.contains("order_by=vote_count")) {
                // Only a real next link replaces the stored one, so the last page leaves the
                // previous link in place.
                if(!next.equals("null"))
                    NewsProvider.setTrendingNext(next);
                // The in-memory list and the database table receive the same ids.
                NewsProvider.addTrendingKey(keys);
                db.saveTrendingKeys(keys);
            }
            else if (url.contains("nearme-news")) {
                if(!next.equals("null"))
                    NewsProvider.setnearmeNext(next);
                NewsProvider.addNearmeKey(keys);
                db.saveNearmeKeys(keys);
            }
            else if (url.contains("order_by=published_on")) {
                if(!next.equals("null"))
                    NewsProvider.setlatestNext(next);
                NewsProvider.addLatestKey(keys);
                db.saveLatestKeys(keys);
            }
            else if (url.contains("recommended")){
                if(!next.equals("null"))
                    NewsProvider.setrecommendedNext(next);
                NewsProvider.addRecommendedKeys(keys);
                db.saveRecommendedKeys(keys);
            }
        }
        db.closeDB();
    }

    public static void updateKeys(JSONObject resultObject, String url, String categoryID) throws JSONException {

        String next = resultObject.getString("next");
        JSONArray newsArray = resultObject.getJSONArray("results");
        List<String> keys = new ArrayList<>();
        DBHelper db = new DBHelper(mContext);

        for (int i = 0; i < newsArray.length(); i++) {

            JSONObject jsonobject = newsArray.getJSONObject(i);
            keys.add(jsonobject.getString("id"));
        }

        if (keys.size() > 0) {
            // The category is chosen by name as in the clearing methods; a name outside these
            // seven stores nothing, and the helper is still closed.
            if(CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("Kerala")) {
                if(!next.equals("null"))
                    NewsProvider.setKeralaNext(next);
                NewsProvider.addKeralaKey(keys);
                db.saveKeralaKeys(keys);
            }
            else if(CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("Gulf")) {
                if(!next.equals("null"))
                    NewsProvider.setgulfNext(next);
                NewsProvider.addGulfKey(keys);
                db.saveGulfKeys(keys);
            }
            else if(CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("National")) {
                if(!next.equals("null"))
                    NewsProvider.setindiaNext(next);
                NewsProvider.addNationalKeys(keys);
                db.saveNationalKeys(keys);
            }
            else if(CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("Sports")) {
                if(!next.equals("null"))
                    NewsProvider.setSportsNext(next);
                NewsProvider.addSportsKeys(keys);
                db.saveSportsKeys(keys);
            }
            else if(CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("International")) {
                if(!next.equals("null"))
                    NewsProvider.setInternationalNext(next);
                NewsProvider.addInternationalKey(keys);
                db.saveInternationalKeys(keys);
            }
            else if(CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("Technology")) {
                if(!next.equals("null"))
                    NewsProvider.settechnologyNext(next);
                NewsProvider.addTechnologyKey(keys);
                db.saveTechnologyKeys(keys);
            }
            else if(CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("Entertainment")) {
                if(!next.equals("null"))
                    NewsProvider.setentertainmentNext(next);
                NewsProvider.addEntertainmentKey(keys);
                db.saveEntertainmentKeys(keys);
            }
        }
        db.closeDB();
    }

    public static void setColumns(JSONObject resultObject) throws JSONException{

        // Unlike the news methods, columns are kept only in ColumnProvider, and nothing is written
        // to the database.
        String next = resultObject.getString("next");
        JSONArray newsArray = resultObject.getJSONArray("results");
        if(!next.equals("null"))
            ColumnProvider.column_Next = next;
        for (int i = 0; i < newsArray.length(); i++) {

            JSONObject jsonobject = newsArray.getJSONObject(i);

            String id = jsonobject.getString("id");
            String title = jsonobject.getString("title");
            String summary = jsonobject.getString("summary");
            String content = jsonobject.getString("content");
            String coverImageUrl = jsonobject.getString("cover_image");
            // Relative paths are made absolute by dropping the leading slash: "/media/a.jpg"
            // becomes base_url followed by "media/a.jpg", so base_url supplies the separator.
            if(coverImageUrl.startsWith("/"))
                coverImageUrl = mContext.getString(R.string.base_url) + coverImageUrl.substring(1,coverImageUrl.length());

            String publishedOn = jsonobject.getString("published_on");
            // writer is required, and a missing writer object or any of its three fields throws.
            String author = jsonobject.getJSONObject("writer").getString("name");
            String authorBio = jsonobject.getJSONObject("writer").getString("bio");
            String authorAvatar = jsonobject.getJSONObject("writer").getString("avatar");
            JSONObject categoryObject = jsonobject.getJSONObject("get_category");
            String categoryId = categoryObject.getString("id");
            String categoryName = categoryObject.getString("name");
            boolean categoryFollowed = jsonobject.getBoolean("is_user_following_column_category");

            ColumnProvider.addColumn(id, new ColumnProvider.Column(id,title,summary,content,coverImageUrl,publishedOn,
                    author,authorBio, authorAvatar,categoryId,categoryName,categoryFollowed));
        }
    }

    public static void setCategories(JSONArray categoriesArray) throws JSONException {

        // id and name are read before the type test, so a non-menu entry that lacks either still
        // throws; only entries whose category_type is "menu" reach CategoryProvider.
        for (int i = 0; i < categoriesArray.length(); i++) {

            JSONObject jsonObject = categoriesArray.getJSONObject(i);
            String id = jsonObject.getString("id");
            String name = jsonObject.getString("name");
            if (jsonObject.getString("category_type").equals("menu"))
                CategoryProvider.addCategory(id,name);
        }
    }

    public static void setEpisodes(String programmeId, JSONObject resultObject) throws JSONException{

        // The next link is stored per programme, so each programme pages through its episodes
        // separately.
        String next = resultObject.getString("next");
        if(!next.equals("null"))
            ProgrammeProvider.setEpisodesNextUrl(programmeId,next);

        JSONArray episodesArray = resultObject.getJSONArray("results");
        for(int i = 0; i < episodesArray.length(); i++) {

            JSONObject jsonObject = episodesArray.getJSONObject(i);
            // optString does not throw on a missing field, so an incomplete episode is still
            // stored instead of aborting the page.
            String id = jsonObject.optString("id");
            String title = jsonObject.optString("title");
            String episode = jsonObject.optString("episode_number");
            String part = jsonObject.optString("part");
            String season = jsonObject.optString("season");
            String publishedDate = jsonObject.optString("published_date");
            String videoThumb = jsonObject.optString("get_video_thumbnail");
            String youtubeId = jsonObject.optString("get_youtube_id");
            String dailyMotionUrl = jsonObject.optString("dailymotion_url");

            ProgrammeProvider.setEpisode(programmeId,id,title,episode,part,season,publishedDate,videoThumb,youtubeId,dailyMotionUrl);
        }
    }

    public static void setProgrmammes(JSONObject returnedObject) throws JSONException {

        // All programmes share one next link, unlike episodes, which are tracked per programme id.
        String next = returnedObject.getString("next");
        if(!next.equals("null"))
            ProgrammeProvider.setProgrammeNextUrl(next);

        JSONArray programsArray = returnedObject.getJSONArray("results");

        for (int i = 0; i < programsArray.length(); i++) {

            JSONObject jsonobject = programsArray.getJSONObject(i);
            // These fields use getString and getBoolean, so one malformed entry throws and stops
            // the remaining programmes from being added.
            String id = jsonobject.getString("id");
            String title = jsonobject.getString("title");
            String avatar = jsonobject.getString("avatar");
            boolean user_following = jsonobject.getBoolean("is_user_following");

            ProgrammeProvider.addProgramme(new ProgrammeProvider.Programme(id, title, avatar, user_following));
        }
    }
}
