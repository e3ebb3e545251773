/*
 * Downloads news from one URL and merges it into the stored news through
 * JSONParser.updateNewsList. It then refreshes the open news detail screen and the HomeActivity
 * tab at position.
 */
package com.solsarex.mediaonelive.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.solsarex.mediaonelive.DataBank.ActivityRef;
import com.solsarex.mediaonelive.HomeActivity;
import com.solsarex.mediaonelive.NewsDetailBaseActivity;
import com.solsarex.mediaonelive.NewsListFragment;
import com.solsarex.mediaonelive.network.JSONParser;

import org.json.JSONException;
import org.json.JSONObject;

public class MissingNewsDownloadAsyncTask extends AsyncTask<String,Void,Void> {

    Context context;
    int position;

    public MissingNewsDownloadAsyncTask(Context context, int position) {
        this.context = context;
        this.position = position;
    }

    @Override
    protected Void doInBackground(String... urls) {

        String url = urls[0];

        try {
            JSONObject resultObject = JSONParser.getJSONFromUrl(context,url);
            JSONParser.updateNewsList(resultObject);
        } catch (JSONException e) {
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        updateLists();
    }

    private void updateLists() {

        NewsDetailBaseActivity newsDetailBaseActivity = ActivityRef.getNewsDetailActivity();
        if (newsDetailBaseActivity != null) {

            newsDetailBaseActivity.updateList();
        }

        // The home tab is refreshed only when the task was started from HomeActivity; position
        // picks the tab.
        if (context instanceof HomeActivity) {
            NewsListFragment newsListFragment = ((HomeActivity) context).getFragment(position);
            if (newsListFragment != null)
                newsListFragment.updateList();
        }


    }
}
