// Stand-in for Google Play services' GoogleSignInApi, acting for Google's sign-in screen with
// one local account. The sign-in Intent carries that account's name and email as extras; the
// result Intent (RESULT_OK, same extras) is read back by getSignInResultFromIntent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.extra.DISPLAY_NAME";
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.extra.EMAIL";

    /** The local account that every sign-in picks. */
    public static final String LOCAL_DISPLAY_NAME = "Local User";
    public static final String LOCAL_EMAIL = "local.user@example.com";

    public GoogleSignInApi() {
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra(EXTRA_DISPLAY_NAME, LOCAL_DISPLAY_NAME);
        intent.putExtra(EXTRA_EMAIL, LOCAL_EMAIL);
        return intent;
    }

    /** A missing Intent or missing extras (e.g. the user backed out) gives a failed result. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_EMAIL) == null) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(
                data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_EMAIL)));
    }
}
