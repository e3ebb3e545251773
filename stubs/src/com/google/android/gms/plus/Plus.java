// Stand-in for Google+'s Plus: the API token and the account API.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

public final class Plus {

    public static final Api API = new Api();

    public static final Account AccountApi = new Account();

    private Plus() {
    }
}
