/*
 * Fetches one page of news ids for a feed in the background. Then, on the main thread, it records
 * them in NewsProvider's in-memory key lists and the local database, refreshes the open news list
 * and detail screen, and starts MissingNewsDownloadAsyncTask for ids whose news is not yet in
 * NewsProvider.NEWS_MAP. Without a categoryID the feed is chosen by substrings of the URL; with
 * one, by the category's name in CategoryProvider.CATEGORY_MAP. The mode decides whether the
 * feed's stored keys are cleared before the page is added. A failed fetch, an unparsable page, or
 * an empty non-category page ends in noNewsUpdate on the fragment at position.
 */
package com.solsarex.mediaonelive.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.solsarex.mediaonelive.Constants;
import com.solsarex.mediaonelive.DataBank.ActivityRef;
import com.solsarex.mediaonelive.DataBank.CategoryProvider;
import com.solsarex.mediaonelive.DataBank.NewsProvider;
import com.solsarex.mediaonelive.HomeActivity;
import com.solsarex.mediaonelive.NewsDetailBaseActivity;
import com.solsarex.mediaonelive.NewsListFragment;
import com.solsarex.mediaonelive.R;
import com.solsarex.mediaonelive.dbUtils.DBHelper;
import com.solsarex.mediaonelive.network.JSONParser;

import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String parameter is the request URL; the result is the parsed response, or null when nothing
 * was fetched.
 */
public class NewsKeyRequestAsyncTask extends AsyncTask<String, String, JSONObject> {

    //mode=2 -clear ; used for clearing unwanted keys

    Context context;
    /**
     * Null selects the URL-based feeds. Only the four-argument constructor sets it.
     */
    String categoryID;
    String url;
    /**
     * Index handed to HomeActivity.getFragment to find the list fragment that is refreshed or told
     * there is no news.
     */
    int position;
    /**
     * Only NEWS_KEY_REQUEST clears the feed first. Any other value, including the default -1, appends to the
     * feed.
     */
    int mode=-1;

    public NewsKeyRequestAsyncTask(Context context, int mPosition, int mode) {
       this.context = context;
       position = mPosition;
       this.mode=mode;
    }

    public NewsKeyRequestAsyncTask(Context context, String CategoryID, int mPosition, int mode) {
        this.context = context;
        categoryID = CategoryID;
        position = mPosition;
        this.mode=mode;
    }



    @Override
    protected JSONObject doInBackground(String... params) {
        // Kept in a field because onPostExecute and the helpers it calls all route on this URL.
        // Only the first parameter is read.
        url = params[0];

        JSONObject jsonObject = null;

        try {
            Log.e("newskeyrequest","doinbackground asynctask");
            Log.e("url ", url);

            // A null or empty URL skips the fetch and leaves the result null, so onPostExecute
            // reports no news.
            if(url!=null&&!url.isEmpty())
            {
                jsonObject = JSONParser.getJSONFromUrl(context,url);
                Log.e(url, jsonObject.toString());
            }
        } catch (JSONException exception) {
            //an unparsable response is treated as no result
        }


        return jsonObject;
    }


    //This method will be delivered a jsonobject from above method as parameter after background process if completed
    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);

        //check if the network operation has been successful
        if(result != null) {

            try {

                // Picks the category path or the URL path. Both then share the missing-news check
                // below.
                if (categoryID == null)

                {
                    // In NEWS_KEY_REQUEST mode the feed's database and in-memory keys are wiped
                    // first, so the feed restarts from this page. Any other mode appends the page
                    // after the keys already held.
                    if (mode == Constants.NEWS_KEY_REQUEST) {

                        JSONParser.clearKeysDB(result, url);
                        clearKeysMap(url);
                    }

                    updateKeys(result, url);

                } else {
                    if (mode == Constants.NEWS_KEY_REQUEST) {

                        JSONParser.clearKeysDB(result, url, categoryID);
                        clearKeysMapWithCategoryID(categoryID);
                    }

                    updateKeys(result, url, categoryID);
                }
                // Runs for both paths. The lookup tests the URL substrings before categoryID, so a
                // category URL containing one of them is checked against that URL feed's list.
                String missingKeys = checkIfNewsMissingInMap(url);
                // An empty string means every key in the feed already has its news in NEWS_MAP.
                if (!missingKeys.trim().isEmpty()) {
                    // The comma-separated ids are appended directly after the base URL and the
                    // path taken from string resources.
                    String missingKeysUrl = context.getString(R.string.base_url) + context.getString(R.string.get_news_from_keys_url) + missingKeys;

                    MissingNewsDownloadAsyncTask task = new MissingNewsDownloadAsyncTask(context, position);
                    task.execute(missingKeysUrl);
                }


            } catch (JSONException e) {
                // A page without next, results or ids brings nothing new.
                noNewsUpdate();
            }
        }
        else
        {
            noNewsUpdate();
        }
    }

    private void clearKeysMapWithCategoryID(String categoryID) {



                    // Matching is on the category's English name. A category with any other name
                    // clears no in-memory keys.
                    if (CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("Kerala")) {

                        NewsProvider.clearKeralaKeys();
                    } else if (CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("Gulf")) {

                        NewsProvider.clearGulfKeys();
                    } else if (CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("National")) {

                        NewsProvider.clearNationalKeys();
                    } else if (CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("Sports")) {
                        NewsProvider.clearSportsKeys();
                    } else if (CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("International")) {
                        NewsProvider.clearInternationalKeys();
                    } else if (CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("Technology")) {
                        NewsProvider.clearTechnologyKeys();
                    } else if (CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("Entertainment")) {
                        NewsProvider.clearEntertainmentKeys();
                    }



    }

    private void clearKeysMap(String url) {

        // The first matching substring wins. For example, a URL holding both
        // "order_by=published_on" and "recommended" clears only the latest keys. The same order is
        // used in updateKeys and checkIfNewsMissingInMap.
        if (url.contains("order_by=vote_count")) {
            NewsProvider.clearTrendingKeys();
        } else if (url.contains("nearme-news")) {
            NewsProvider.clearNearmeKeys();
        } else if (url.contains("order_by=published_on")) {
            NewsProvider.clearLatestKeys();
        } else if (url.contains("recommended")) {
            NewsProvider.clearRecommendedKeys();
        }
    }


    public void updateKeys(JSONObject jsonObject, String url) throws JSONException {

        String next;
        JSONObject newsObject;
        String key;
        JSONArray newsArray;
        // Both lookups throw JSONException when the field is absent, and onPostExecute turns that
        // into noNewsUpdate. org.json returns a JSON null as the text "null", which is why the
        // checks below compare against that string.
        next = jsonObject.getString("next");
        newsArray = jsonObject.getJSONArray("results");


        // One helper serves the whole page and is closed after the loop.
        DBHelper db = new DBHelper(context);

        for (int i = 0; i < newsArray.length(); i++) {

            newsObject = newsArray.getJSONObject(i);

            key = newsObject.getString("id");


            // The feed is decided again for every key. The next-page link is stored on each pass,
            // always with the same value, and is left unchanged on the last page, where next is
            // "null".
            if (url.contains("order_by=vote_count")) {

                if (!next.equals("null"))
                    NewsProvider.setTrendingNext(next);

                NewsProvider.addTrendingKey(key);
                // Refreshing after every key lets the list and the detail screen see each id as
                // soon as it is added.
                updateLists();


                db.saveTrendingKeys(key);


            } else if (url.contains("nearme-news")) {

                if (!next.equals("null"))
                    NewsProvider.setnearmeNext(next);

                NewsProvider.addNearmeKey(key);
                updateLists();          //updating lists on each new keys creation on list fragment and news detail activity keys;


                db.saveNearmeKeys(key);


            } else if (url.contains("order_by=published_on")) {
                if (!next.equals("null"))
                    NewsProvider.setlatestNext(next);

                NewsProvider.addLatestKey(key);
                updateLists();


                db.saveLatestKeys(key);

            } else if (url.contains("recommended")) {
                if (!next.equals("null"))
                    NewsProvider.setrecommendedNext(next);

                NewsProvider.addRecommendedKeys(key);
                updateLists();


                db.saveRecommendedKeys(key);

            }
        }
        db.closeDB();

        // Only this overload reports an empty page. The category overload adds nothing and stays
        // silent.
        if(newsArray.length()==0)
        {
            noNewsUpdate();
        }
    }

    /**
     * Has an effect only when the task was started from HomeActivity and that activity has a
     * fragment at position.
     */
    private void noNewsUpdate() {


        if (context instanceof HomeActivity) {
            NewsListFragment frag = ((HomeActivity) context).getFragment(position);
            if(frag!=null)
            {
                frag.noNewsUpdate();

            }
        }

    }


//for category keys of next page number of news
    public void updateKeys(JSONObject jsonObject, String url, String categoryID) throws JSONException {

        String next;
        JSONObject newsObject;
        String key;
        JSONArray newsArray;
        // Same parsing rules as the URL overload: a missing field throws, and a JSON null comes
        // back as "null".
        next = jsonObject.getString("next");
        newsArray = jsonObject.getJSONArray("results");


        DBHelper db = new DBHelper(context);

        for (int i = 0; i < newsArray.length(); i++) {

            newsObject = newsArray.getJSONObject(i);

            key = newsObject.getString("id");


            if (CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("Kerala")) {

                // The i==0 guard stores the next link once per page rather than once per key. An
                // empty page never stores it.
                if (!next.equals("null"))
                    if(i==0)
                    NewsProvider.setKeralaNext(next);

                NewsProvider.addKeralaKey(key);
                updateLists();

                db.saveKeralaKeys(key);

            } else if (CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("Gulf")) {
                if (!next.equals("null"))
                    if(i==0)
                    NewsProvider.setgulfNext(next);

                NewsProvider.addGulfKey(key);
                updateLists();
                db.saveGulfKeys(key);

            } else if (CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("National")) {
                if (!next.equals("null"))
                    if(i==0)
                    NewsProvider.setindiaNext(next);

                NewsProvider.addNationalKeys(key);
                updateLists();
                db.saveNationalKeys(key);

            } else if (CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("Sports")) {
                if (!next.equals("null"))
                    if(i==0)
                    NewsProvider.setSportsNext(next);

                NewsProvider.addSportsKeys(key);
                updateLists();
                db.saveSportsKeys(key);

            } else if (CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("International")) {
                if (!next.equals("null"))
                    if(i==0)
                    NewsProvider.setInternationalNext(next);

                NewsProvider.addInternationalKey(key);
                updateLists();
                db.saveInternationalKeys(key);

            } else if (CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("Technology")) {
                if (!next.equals("null"))
                    if(i==0)
                    NewsProvider.settechnologyNext(next);

                NewsProvider.addTechnologyKey(key);
                updateLists();

                db.saveTechnologyKeys(key);

            } else if (CategoryProvider.CATEGORY_MAP.get(categoryID).name.equals("Entertainment")) {
                if (!next.equals("null"))
                    if(i==0)
                    NewsProvider.setentertainmentNext(next);

                NewsProvider.addEntertainmentKey(key);
                updateLists();
                db.saveEntertainmentKeys(key);

            }
        }
        db.closeDB();
    }


    private void updateLists()
    {
        // ActivityRef holds the detail activity that is open, if any. Null means there is none to
        // refresh.
        NewsDetailBaseActivity newsDetailBaseActivity = ActivityRef.getNewsDetailActivity();

        if(newsDetailBaseActivity!=null)
        {

            newsDetailBaseActivity.updateList();
        }


        if(context instanceof HomeActivity)
        {
            NewsListFragment frag = ((HomeActivity)context).getFragment(position);

            if(frag!=null)
            {

                frag.updateList();
            }
        }
    }


    /**
     * Returns the feed's keys that have no entry in NEWS_MAP, joined by commas in list order. For
     * example, keys [a, b, c] with only b present give "a,c". An unmatched feed gives "".
     */
    private String checkIfNewsMissingInMap(String url){

        Set<String> NewsKeysPresent = NewsProvider.NEWS_MAP.keySet();
        List<String> newsKeys = null;
        if(url.contains("order_by=vote_count"))
            newsKeys = NewsProvider.TRENDING_KEYS;
        else if(url.contains("nearme-news"))
            newsKeys = NewsProvider.NEARME_KEYS;
        else if(url.contains("order_by=published_on"))
            newsKeys = NewsProvider.LATEST_KEYS;
        else if(url.contains("recommended"))
            newsKeys = NewsProvider.RECOMMENDED_KEYS;

        else if(categoryID!= null){
            // Categories are matched here through CategoryProvider.getKeyOfCategory on string
            // resources, not by the English names used in clearKeysMapWithCategoryID and
            // updateKeys.
            if(categoryID.equals(CategoryProvider.getKeyOfCategory(context.getString(R.string.keralaString))))
                newsKeys = NewsProvider.KERALA_KEYS;
            else if(categoryID.equals(CategoryProvider.getKeyOfCategory(context.getString(R.string.gulfString))))
                newsKeys = NewsProvider.GULF_KEYS;
            else if(categoryID.equals(CategoryProvider.getKeyOfCategory(context.getString(R.string.nationalString))))
                newsKeys = NewsProvider.NATIONAL_KEYS;
            else if(categoryID.equals(CategoryProvider.getKeyOfCategory(context.getString(R.string.sportsString))))
                newsKeys = NewsProvider.SPORTS_KEYS;
            else if(categoryID.equals(CategoryProvider.getKeyOfCategory(context.getString(R.string.internationalString))))
                newsKeys = NewsProvider.INTERNATIONAL_KEYS;
            else if(categoryID.equals(CategoryProvider.getKeyOfCategory(context.getString(R.string.technologyString))))
                newsKeys = NewsProvider.TECHNOLOGY_KEYS;
            else if(categoryID.equals(CategoryProvider.getKeyOfCategory(context.getString(R.string.entertainmentString))))
                newsKeys = NewsProvider.ENTERTAINMENT_KEYS;}


        String missingNewsKeys = "";
        if(newsKeys!= null) {
            for (String key : newsKeys) {
                if (!NewsKeysPresent.contains(key)) {
                    // The comma goes before every key except the first, so the result has no
                    // leading or trailing comma.
                    if (!missingNewsKeys.isEmpty())
                        missingNewsKeys += ",";
                    missingNewsKeys += key;
                }
            }
        }
        return missingNewsKeys;
}



}
