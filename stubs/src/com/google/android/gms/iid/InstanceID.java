// Stand-in for Google Play services' InstanceID: the push token of this install is a random
// UUID made on first use and kept in the stand-in's own SharedPreferences.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static final String PREFS_NAME = "instance_id_stand_in";
    private static final String KEY_TOKEN = "token";

    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        return new InstanceID(appContext != null ? appContext : context);
    }

    /** The same token for every sender and scope, as long as the app's data is kept. */
    public String getToken(String senderId, String scope) throws IOException {
        synchronized (InstanceID.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_TOKEN, token).commit();
            }
            return token;
        }
    }
}
