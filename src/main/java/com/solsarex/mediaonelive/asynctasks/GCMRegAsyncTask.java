/*
 * Posts a device's push registration in the background, reading url, access token, device id and
 * GCM token from the parameters in that order. The result is not used.
 */
package com.solsarex.mediaonelive.asynctasks;

import android.os.AsyncTask;
import android.util.Log;

import com.solsarex.mediaonelive.network.APIHelper;

public class GCMRegAsyncTask extends AsyncTask<String,Void,String> {

    @Override
    protected String doInBackground(String... strings) {

        Log.e("gcmregasyctask","called");

        String url = strings[0];
        String accessToken = strings[1];
        String deviceID = strings[2];
        String gcmToken = strings[3];

        APIHelper.POSTGCMRegistrationRequest(url,accessToken,deviceID,gcmToken,0);
        return null;
    }
}
