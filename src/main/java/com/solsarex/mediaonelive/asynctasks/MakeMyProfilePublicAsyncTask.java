package com.solsarex.mediaonelive.asynctasks;

import android.os.AsyncTask;
import android.util.Log;

import com.solsarex.mediaonelive.network.APIHelper;

/**
 * params[0] is the profile URL, params[1] the access token and params[2] "1" to make the profile
 * public or "0" to keep it private. The response is only logged.
 */
public class MakeMyProfilePublicAsyncTask extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... params) {
        return APIHelper.POSTRequest(params[0], params[1], APIHelper.form("is_public", params[2]), 0).toString();
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Log.e("Profile status", "response" + s);
    }
}
