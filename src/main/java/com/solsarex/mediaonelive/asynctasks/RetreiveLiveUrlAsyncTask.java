package com.solsarex.mediaonelive.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.solsarex.mediaonelive.StreamActivity;
import com.solsarex.mediaonelive.network.APIHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * params[0] is the live TV URL and params[1] the access token. Hands the live and gulf video ids
 * to StreamActivity.loadUrl; an id the answer lacks is passed empty, and both are null when the
 * answer cannot be read.
 */
public class RetreiveLiveUrlAsyncTask extends AsyncTask<String, Void, JSONObject> {

    Context context;

    public RetreiveLiveUrlAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        try {
            return new JSONObject(APIHelper.GETRequest(params[0], params[1], 0).toString());
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);

        String liveUrl = null;
        String gulfUrl = null;
        if (result != null) {
            liveUrl = result.optString("live_video_id");
            gulfUrl = result.optString("gulf_video_id");
        }
        ((StreamActivity) context).loadUrl(liveUrl, gulfUrl);
    }
}
