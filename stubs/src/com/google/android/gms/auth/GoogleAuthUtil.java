// Stand-in for Google Play services' GoogleAuthUtil: the OAuth token of an account is
// "google-" followed by the account name, whatever the scope, so it is stable across runs.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException, UserRecoverableAuthException {
        if (accountName == null || accountName.isEmpty()) {
            throw new GoogleAuthException("No account name");
        }
        return "google-" + accountName;
    }
}
