// Stand-in for Twitter Kit's AccountService: verifying credentials always answers a User for
// the local account, on the main thread.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.models.User;

public class AccountService {

    public void verifyCredentials(Boolean includeEntities, Boolean skipStatus, final Callback<User> callback) {
        final User user = new User();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.success(new Result<>(user));
            }
        });
    }
}
