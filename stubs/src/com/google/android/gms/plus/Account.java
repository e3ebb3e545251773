// Stand-in for Google+'s Account API: the account name is the local Google account's email.
package com.google.android.gms.plus;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.api.GoogleApiClient;

public class Account {

    Account() {
    }

    public String getAccountName(GoogleApiClient client) {
        return GoogleSignInApi.LOCAL_EMAIL;
    }
}
