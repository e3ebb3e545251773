// Stand-in for Twitter Kit's TwitterAuthClient, acting for Twitter's authorize screen with one
// local account. The authorize Intent carries that account's token, secret and screen name as
// extras; the result (RESULT_OK with the same extras) is handed to the callback as a session.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    public static final int REQUEST_CODE = 140;
    public static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.AUTHORIZE";
    public static final String EXTRA_TOKEN = "com.twitter.sdk.android.extra.TOKEN";
    public static final String EXTRA_SECRET = "com.twitter.sdk.android.extra.SECRET";
    public static final String EXTRA_SCREEN_NAME = "com.twitter.sdk.android.extra.SCREEN_NAME";

    /** The local account that every authorization picks. */
    public static final String LOCAL_SCREEN_NAME = "localuser";
    public static final String LOCAL_TOKEN = "twitter-token-" + LOCAL_SCREEN_NAME;
    public static final String LOCAL_SECRET = "twitter-secret-" + LOCAL_SCREEN_NAME;

    private Callback<TwitterSession> callback;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        Intent intent = new Intent(ACTION_AUTHORIZE);
        intent.putExtra(EXTRA_TOKEN, LOCAL_TOKEN);
        intent.putExtra(EXTRA_SECRET, LOCAL_SECRET);
        intent.putExtra(EXTRA_SCREEN_NAME, LOCAL_SCREEN_NAME);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** Hands the authorize screen's result to the callback given to authorize, once. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        Callback<TwitterSession> pending = callback;
        callback = null;
        if (resultCode == Activity.RESULT_OK && data != null
                && data.getStringExtra(EXTRA_TOKEN) != null
                && data.getStringExtra(EXTRA_SECRET) != null) {
            TwitterAuthToken authToken = new TwitterAuthToken(data.getStringExtra(EXTRA_TOKEN),
                    data.getStringExtra(EXTRA_SECRET));
            TwitterSession session = new TwitterSession(authToken, data.getStringExtra(EXTRA_SCREEN_NAME));
            pending.success(new Result<>(session));
        } else {
            pending.failure(new TwitterException("Authorization failed with result code " + resultCode));
        }
    }
}
