// Stand-in for Twitter Kit's TwitterApiClient: gives the account service.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.AccountService;

public class TwitterApiClient {

    private final AccountService accountService = new AccountService();

    public AccountService getAccountService() {
        return accountService;
    }
}
