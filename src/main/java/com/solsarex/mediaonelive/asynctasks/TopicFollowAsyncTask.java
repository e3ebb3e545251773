/*
 * Sends an authenticated GET to the URL in params[0], using the access token in params[1], off the
 * main thread, and only logs the response text.
 */
package com.solsarex.mediaonelive.asynctasks;

import android.os.AsyncTask;
import android.util.Log;

import com.solsarex.mediaonelive.network.APIHelper;

public class TopicFollowAsyncTask extends AsyncTask<String, Void, String> {


    @Override
    protected String doInBackground(String... params) {
        String url=params[0];
        String accessToken=params[1];

        return APIHelper.GETRequest(url,accessToken,0).toString();
    }


    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Log.e("Topic follow","response"+s);
    }
}
