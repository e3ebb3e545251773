// Stand-in for the Facebook SDK's LoginManager, acting for Facebook's login screen with one
// local account. The login Intent carries that account's token as an extra; the
// result (RESULT_OK with the same extra) sets the current AccessToken and reports onSuccess.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_TOKEN = "com.facebook.extra.TOKEN";

    /** The local account that every login picks. */
    public static final String LOCAL_USER_ID = "100000000000001";
    public static final String LOCAL_NAME = "Local User";
    public static final String LOCAL_TOKEN = "facebook-" + LOCAL_USER_ID;

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The local account grants whatever is asked, so the permissions are not looked at. */
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra(EXTRA_TOKEN, LOCAL_TOKEN);
        fragment.startActivityForResult(intent,
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    public void registerCallback(CallbackManager callbackManager,
                                 final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return onLoginResult(resultCode, data, callback);
                    }
                });
    }

    private boolean onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode == Activity.RESULT_OK && data != null
                && data.getStringExtra(EXTRA_TOKEN) != null) {
            AccessToken accessToken = new AccessToken(data.getStringExtra(EXTRA_TOKEN));
            AccessToken.setCurrentAccessToken(accessToken);
            callback.onSuccess(new LoginResult(accessToken));
        } else {
            callback.onError(new FacebookException("Login failed with result code " + resultCode));
        }
        return true;
    }
}
