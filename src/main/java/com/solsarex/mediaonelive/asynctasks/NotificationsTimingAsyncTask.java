package com.solsarex.mediaonelive.asynctasks;

import android.os.AsyncTask;
import android.util.Log;

import com.solsarex.mediaonelive.network.APIHelper;

/**
 * params are the URL, the access token, then the morning, noon and evening choices, each "1" or
 * "0". The response is only logged.
 */
public class NotificationsTimingAsyncTask extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... params) {
        String body = APIHelper.form("morning", params[2], "noon", params[3], "evening", params[4]);
        return APIHelper.POSTRequest(params[0], params[1], body, 0).toString();
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Log.e("Notification timings", "response" + s);
    }
}
