// Stand-in for the Facebook SDK's FacebookSdk: the local account needs no set-up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
