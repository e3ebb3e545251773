// Stand-in for Twitter Kit's Twitter: the kit, and the API client for the local account.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;

public class Twitter {

    private static final TwitterApiClient API_CLIENT = new TwitterApiClient();

    public Twitter(TwitterAuthConfig authConfig) {
    }

    public static TwitterApiClient getApiClient() {
        return API_CLIENT;
    }
}
