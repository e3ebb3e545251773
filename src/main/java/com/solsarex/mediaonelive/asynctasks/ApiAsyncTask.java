/*
 * Downloads JSON from a URL on a background thread and, depending on the mode given to the
 * constructor, hands it to JSONParser to store categories, news keys, news, programmes or columns.
 * Then, on the UI thread, it refreshes whatever screen shows that data. For the two key modes it
 * also checks the stored key list for the feed against NewsProvider.NEWS_MAP and fetches any
 * absent news in one more request before finishing. The constructors differ only in whether they
 * set position, which picks the HomeActivity fragment to refresh, and categoryID, which picks the
 * parser overload and the category key list.
 */
package com.solsarex.mediaonelive.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.solsarex.mediaonelive.ColumnListActivity;
import com.solsarex.mediaonelive.ColumnListActivityFragment;
import com.solsarex.mediaonelive.Constants;
import com.solsarex.mediaonelive.DataBank.ActivityRef;
import com.solsarex.mediaonelive.DataBank.CategoryProvider;
import com.solsarex.mediaonelive.DataBank.NewsProvider;
import com.solsarex.mediaonelive.HomeActivity;
import com.solsarex.mediaonelive.InitialActivity;
import com.solsarex.mediaonelive.LoginActivity;
import com.solsarex.mediaonelive.NewsDetailBaseActivity;
import com.solsarex.mediaonelive.NewsListFragment;
import com.solsarex.mediaonelive.ProgrammesListActivity;
import com.solsarex.mediaonelive.R;
import com.solsarex.mediaonelive.network.JSONParser;

import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiAsyncTask extends AsyncTask<String,String, String> {

    Context context;
    int mode;
    /**
     * Index passed to HomeActivity.getFragment on completion; stays 0 when a constructor without
     * position is used.
     */
    int position;
    /**
     * Stays null unless a constructor with an id is used; null means the request is not tied to a
     * category.
     */
    String categoryID;

    boolean loadHome;


    public ApiAsyncTask(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    public ApiAsyncTask(Context context, int mode, int position) {
        this.context = context;
        this.mode = mode;
        this.position = position;
    }

    public ApiAsyncTask(Context context, int mode, String id) {
        this.context = context;
        this.mode = mode;
        this.categoryID = id;
    }

    public ApiAsyncTask(Context context, int mode,String id, int position) {
        this.context = context;
        this.mode = mode;
        this.categoryID = id;
        this.position = position;
    }

    @Override
    protected String doInBackground(String... urls) {

        publishProgress(urls[0]);

        try {
            String url = urls[0];

            // CATEGORY_REQUEST expects a top-level JSON array; every other mode reads a JSON object.
            if(mode == Constants.CATEGORY_REQUEST){


                JSONArray resultArray = JSONParser.getJSONArrayFromUrl(context,url);

                JSONParser.setCategories(resultArray);

            }else {
                JSONObject resultObject = JSONParser.getJSONFromUrl(context, url);

                if (mode == Constants.NEWS_KEY_REQUEST) {


                    // A null categoryID selects the overload without a category. NEWS_KEY_REQUEST clears
                    // the stored keys before inserting, while NEWS_KEY_REQUEST_UPDATE below only
                    // updates them.
                    if (categoryID == null)
                        JSONParser.clearDBandInsertKeys(resultObject, url);
                    else
                        JSONParser.clearDBandInsertKeys(resultObject, url,categoryID);

                    // Yields a comma-separated list of keys that are absent from NEWS_MAP, for
                    // example "a,c" when the feed lists a, b and c but only b is loaded. All of
                    // them are appended to one get-news-from-keys URL.
                    String missingKeys = checkIfNewsMissingInMap(url);
                    if(!missingKeys.trim().isEmpty()){
                        String missingKeysUrl = context.getString(R.string.base_url) + context.getString(R.string.get_news_from_keys_url) + missingKeys;
                        JSONObject mObject = JSONParser.getJSONFromUrl(context, missingKeysUrl);
                        JSONParser.updateNewsList(mObject);
                    }

                } else if (mode == Constants.NEWS_KEY_REQUEST_UPDATE) {
                    if (categoryID == null)
                        JSONParser.updateKeys(resultObject, url);
                    else
                        JSONParser.updateKeys(resultObject, url,categoryID);

                    String missingKeys = checkIfNewsMissingInMap(url);
                    if(!missingKeys.trim().isEmpty()){
                        String missingKeysUrl = context.getString(R.string.base_url) + context.getString(R.string.get_news_from_keys_url) + missingKeys;
                        JSONObject mObject = JSONParser.getJSONFromUrl(context, missingKeysUrl);
                        JSONParser.updateNewsList(mObject);
                    }

                } else if (mode == Constants.NEWS_REQUEST_LOADHOME_ON_SUCCESS_REQUEST) {

                    // Both news requests replace the stored news.
                    JSONParser.clearDBandInsertNews(resultObject);

                } else if (mode == Constants.NEWS_REQUEST_WITHOUT_LOADHOME) {

                    JSONParser.clearDBandInsertNews(resultObject);

                } else if (mode == Constants.PROGRAMMES_REQUEST) {

                    JSONParser.setProgrmammes(resultObject);

                } else if (mode == Constants.COLUMN_REQUEST) {

                    JSONParser.setColumns(resultObject);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }



        publishProgress(urls[0]);
        // The result is ignored; onPostExecute decides what to refresh from mode alone.
        return "";
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Chooses the NewsProvider key list for the feed and returns those keys that have no entry in
     * NEWS_MAP. URL substrings are tested first and in this order, so a URL containing
     * "order_by=vote_count" always maps to TRENDING_KEYS even if it also matches a later test.
     * Only when no substring matches is categoryID compared, against the key CategoryProvider
     * returns for each of seven category name strings. No match, or a null categoryID, leaves
     * newsKeys null and yields "".
     */
    private String checkIfNewsMissingInMap(String url) {
        Set<String> newsMapKeyset = NewsProvider.NEWS_MAP.keySet();
        List<String> newsKeys = null;

        if(url.contains("order_by=vote_count")){
            newsKeys = NewsProvider.TRENDING_KEYS;
        } else if(url.contains("nearme-news")){
            newsKeys = NewsProvider.NEARME_KEYS;
        } else if(url.contains("order_by=published_on")){
            newsKeys = NewsProvider.LATEST_KEYS;
        } else if(url.contains("recommended")){
            newsKeys = NewsProvider.RECOMMENDED_KEYS;
        } else {
            if(categoryID != null) {

                if (categoryID.equals(CategoryProvider.getKeyOfCategory(context.getString(R.string.keralaString)))) {
                    newsKeys = NewsProvider.KERALA_KEYS;
                } else if (categoryID.equals(CategoryProvider.getKeyOfCategory(context.getString(R.string.gulfString)))) {
                    newsKeys = NewsProvider.GULF_KEYS;
                } else if (categoryID.equals(CategoryProvider.getKeyOfCategory(context.getString(R.string.nationalString)))) {
                    newsKeys = NewsProvider.NATIONAL_KEYS;
                } else if (categoryID.equals(CategoryProvider.getKeyOfCategory(context.getString(R.string.sportsString)))) {
                    newsKeys = NewsProvider.SPORTS_KEYS;
                } else if (categoryID.equals(CategoryProvider.getKeyOfCategory(context.getString(R.string.internationalString)))) {
                    newsKeys = NewsProvider.INTERNATIONAL_KEYS;
                } else if (categoryID.equals(CategoryProvider.getKeyOfCategory(context.getString(R.string.technologyString)))) {
                    newsKeys = NewsProvider.TECHNOLOGY_KEYS;
                } else if (categoryID.equals(CategoryProvider.getKeyOfCategory(context.getString(R.string.entertainmentString)))) {
                    newsKeys = NewsProvider.ENTERTAINMENT_KEYS;
                }
            }
        }

        String missingKeys = "";
        if(newsKeys!= null){
            for(String key : newsKeys){
                if(!newsMapKeyset.contains(key)){
                    // A comma goes before every key but the first, so the list has no leading or
                    // trailing comma.
                    if(!missingKeys.isEmpty()){
                        missingKeys += ",";
                    }
                    missingKeys += key;
                }
            }
        }
        return missingKeys;
    }

    /**
     * Runs on the UI thread after doInBackground, so it is where views may be touched.
     */
    @Override
    protected void onPostExecute(String result) {
        // CATEGORY_REQUEST and NEWS_REQUEST_WITHOUT_LOADHOME refresh nothing here.
        switch (mode){
            case Constants.NEWS_REQUEST_LOADHOME_ON_SUCCESS_REQUEST:

                // Only an InitialActivity context triggers loadHome; any other context leaves the
                // screen as it is.
                if(!(context instanceof InitialActivity)) {
                    if (context instanceof LoginActivity) {

                    }
                } else {
                    ((InitialActivity) context).loadHome();
                }
                break;

            case Constants.COLUMN_REQUEST:

                if(context instanceof ColumnListActivity){

                    // The fragment is looked up by R.id.fragment and may be null if it is not
                    // attached, in which case nothing is refreshed.
                    ColumnListActivityFragment columnFrag = (ColumnListActivityFragment) ((ColumnListActivity)context).getSupportFragmentManager().findFragmentById(R.id.fragment);

                    if(columnFrag!= null)
                        columnFrag.updateList();
                }

                break;

            // The cast is unchecked, so PROGRAMMES_REQUEST requires a ProgrammesListActivity context or it
            // throws ClassCastException.
            case Constants.PROGRAMMES_REQUEST:

                ((ProgrammesListActivity)context).videosLoaded();
                break;

            case Constants.NEWS_KEY_REQUEST:

                // The open news detail screen, if ActivityRef holds one, is refreshed whatever
                // context started the task.
                NewsDetailBaseActivity newsDetailBaseActivity = ActivityRef.getNewsDetailActivity();
                if (newsDetailBaseActivity != null) {

                    newsDetailBaseActivity.updateList();
                }

                if (context instanceof HomeActivity) {

                    // position picks the home tab whose list shows the new keys; getFragment may
                    // return null, which is checked.
                    NewsListFragment newsListFragment = ((HomeActivity) context).getFragment(position);

                    if (newsListFragment != null)
                        newsListFragment.updateList();
                }
                break;

            // Same refresh as NEWS_KEY_REQUEST.
            case Constants.NEWS_KEY_REQUEST_UPDATE:

                NewsDetailBaseActivity newsDetailBaseActivit = ActivityRef.getNewsDetailActivity();
                if (newsDetailBaseActivit != null) {

                    newsDetailBaseActivit.updateList();
                }

                if (context instanceof HomeActivity) {
                    NewsListFragment newsListFragment = ((HomeActivity) context).getFragment(position);
                    if (newsListFragment != null)
                        newsListFragment.updateList();
                }

                break;
        }
    }


}
