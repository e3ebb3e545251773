package com.solsarex.mediaonelive.gcmUtils;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.solsarex.mediaonelive.R;
import com.solsarex.mediaonelive.asynctasks.GCMRegAsyncTask;

/**
 * Gets this install's push token and sends it with the device id and the stored session token
 * to the server. SENT_TOKEN_TO_SERVER records whether that was started.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences pref = getSharedPreferences(getString(R.string.preference_name), Context.MODE_PRIVATE);
        boolean sent = false;
        try {
            String gcmToken = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            String sessionToken = pref.getString(getString(R.string.sessionToken), null);

            new GCMRegAsyncTask().execute(getString(R.string.base_url) + getString(R.string.gcm_registration_url),
                    sessionToken, deviceID, gcmToken);
            sent = true;
        } catch (Exception e) {
            Log.e(TAG, "Failed to complete token refresh", e);
        }
        pref.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, sent).apply();
    }
}
