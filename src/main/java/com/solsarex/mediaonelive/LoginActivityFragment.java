/*
 * Runs the login screen, offering Twitter, Facebook and Google sign-in or a link to skip it, and
 * hands each provider's token to a background login task along with a server URL built from
 * base_url plus that provider's path. Clicking a provider shows a shared progress dialog. The
 * provider's SDK then reports back through onActivityResult, which routes by request code to the
 * Facebook callback manager, the Twitter auth client or the Google result handler. Successful
 * provider logins store the provider name and user name in the preference_name preferences. The
 * public signInCompleted and signInFailed methods end the flow: GCM registration, then the
 * one-time guided tour or the home screen, where goToHome marks the user logged in.
 */
package com.solsarex.mediaonelive;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.solsarex.mediaonelive.asynctasks.LoginAsyncTask;
import com.solsarex.mediaonelive.asynctasks.TwitterLoginAsyncTask;
import com.solsarex.mediaonelive.gcmUtils.RegistrationIntentService;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the four login views and as the GoogleApiClient's connection
 * listener.
 */
public class LoginActivityFragment extends Fragment implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks{

    /**
     * Request code given to the Play Services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Request code for the GET_ACCOUNTS request; onRequestPermissionsResult matches on it.
     */
    private static final int MY_PERMISSIONS_REQUEST_ACCOUNTS = 1;
    View rootView;
    /**
     * The three activity request codes differ so onActivityResult can tell the Twitter, Google
     * sign-in and Google consent results apart; they are compared against the raw request code.
     */
    final int TWITTER_SIGNIN_REQUESTCODE = 140;
    final int GOOGLE_SIGNIN_REQUESTCODE = 141;
    final int AUTH_CODE_REQUEST_CODE = 142;
    /**
     * Consumer key and secret passed to TwitterAuthConfig when Fabric is set up in onCreateView.
     */
    private static final String TWITTER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
    /**
     * Created fresh on each Facebook click and null until then; onActivityResult forwards Facebook
     * results only when it is set.
     */
    CallbackManager fbCallbackManager;
    /**
     * Set on each Twitter click; onActivityResult hands it the Twitter activity's result only when
     * it is non-null.
     */
    TwitterAuthClient mTwitterAuthClient;
    GoogleApiClient mGoogleApiClient;
    /**
     * Shared dialog: shown when a provider button is clicked or the failure snackbar's action
     * runs, dismissed in onActivityResult on a non-positive result code and in onDestroy.
     */
    ProgressDialog progressDialog;

    public LoginActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login, container, false);

        rootView.findViewById(R.id.loginFragment_withoutsignin_textView).setOnClickListener(this);
        rootView.findViewById(R.id.loginFragment_twitter_signin_button).setOnClickListener(this);
        rootView.findViewById(R.id.loginFragment_facebook_signin_button).setOnClickListener(this);
        rootView.findViewById(R.id.loginFragment_google_signin_button).setOnClickListener(this);

        // Fabric and the Facebook SDK are set up here, before any button can be clicked, because
        // the click handlers use both.
        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        Fabric.with(getActivity(), new Twitter(authConfig));

        FacebookSdk.sdkInitialize(getActivity());

        // Requests email and profile with the default sign-in; handleGoogleSignInResult reads the
        // display name and email from the account.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();

        // Built with both the Sign-In and Plus APIs: the sign-in intent comes from the first, and
        // the consent and permission paths read the account name through Plus.AccountApi.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(Plus.API)
                .build();
        
        return rootView;
    }

    /**
     * Plus.AccountApi.getAccountName needs a connected client, so it connects while the screen is
     * started.
     */
    @Override
    public void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        // Disconnects before the super call, mirroring the connect after super in onStart.
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    /**
     * A progress dialog still up when the screen goes, as after the failure snackbar's action, is
     * dismissed with it.
     */
    @Override
    public void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * token holds {oauth token, server URL}; the task is given the hosting activity and this
     * fragment.
     */
    private void executeLoginAsyncTask(String[] token){
        LoginAsyncTask task = new LoginAsyncTask(getActivity(), this);
        task.execute(token);
    }

    /**
     * The Twitter variant takes {token, secret, server URL}, since a Twitter login also sends the
     * token secret.
     */
    private void executeTwitterLoginAsyncTask(String[] token){
        TwitterLoginAsyncTask task = new TwitterLoginAsyncTask(getActivity(), this);
        task.execute(token);
    }

    /**
     * Registers for GCM if Play Services is usable, then opens the guided tour on the first
     * completed run and the home screen otherwise; firstUsage clears its flag as it reads it, so
     * the tour shows once.
     */
    public void signInCompleted(){
        handleGCMRegistration();
        if (firstUsage()) startTour();
        else goToHome();
    }

    /**
     * The snackbar action continues without signing in, running the same GCM registration and
     * goToHome as the skip link; if the snackbar just times out, the login screen stays for
     * another attempt.
     */
    public void signInFailed(){
        final Snackbar snackbar = Snackbar.make(rootView, "Login Failed.", Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.continuewithoutsignin, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar.dismiss();
                handleGCMRegistration();
                goToHome();
                progressDialog = ProgressDialog.show(getActivity(), "Please Wait", "Contacting Server", false);
            }
        });
        snackbar.show();
    }

    /**
     * Starts RegistrationIntentService only when checkPlayServices returns true; otherwise that
     * check has already shown a dialog or toast.
     */
    private void handleGCMRegistration(){
        if (checkPlayServices()){
            Intent intent = new Intent(getActivity(), RegistrationIntentService.class);
            getActivity().startService(intent);
        }
    }

    /**
     * Returns true only when Play Services reports SUCCESS. A user-resolvable error shows the
     * platform's fix dialog and returns false. Any other error shows a toast and finishes the
     * activity. Any exception is logged and also yields false.
     */
    private boolean checkPlayServices(){
        boolean ret = false;
        try {
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            if (googleAPI != null) {
                int result = googleAPI.isGooglePlayServicesAvailable(getActivity());
                if (result != ConnectionResult.SUCCESS) {
                    if (googleAPI.isUserResolvableError(result)) {
                        googleAPI.getErrorDialog(getActivity(), result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
                    } else {
                        Toast.makeText(getActivity(), "This app requires" +
                                "Play Services to function properly", Toast.LENGTH_LONG).show();
                        getActivity().finish();
                    }
                }else {
                    ret = true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.loginFragment_google_signin_button:
                googleSignIn();
                break;
            case R.id.loginFragment_twitter_signin_button:
                twitterSignInClicked();
                break;
            case R.id.loginFragment_facebook_signin_button:
                facebookSignInClicked();
                break;
            case R.id.loginFragment_withoutsignin_textView:
                handleGCMRegistration();
                goToHome();
                break;
        }
        // Each provider button leaves a progress dialog up while its flow runs; the skip link gets
        // none because goToHome finishes the activity at once.
        if (view.getId() != R.id.loginFragment_withoutsignin_textView)
            progressDialog = ProgressDialog.show(getActivity(), "Please Wait", "Contacting Server", false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keeps the low 16 bits of the code (e.g. 65537 % 65536 = 1), so a code with extra bits
        // above them still matches the Facebook login code; the Twitter and Google branches
        // compare the raw code.
        int sanitizedRequestCode = requestCode % 0x10000;
        // RESULT_OK is -1 and RESULT_CANCELED is 0, so this dismisses the dialog on both success
        // and cancel; only positive custom result codes leave it showing.
        if (resultCode <= 0){
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        }
        // Facebook's result goes to the callback manager created on click, which then invokes the
        // FacebookCallback registered in facebookSignInClicked.
        if (sanitizedRequestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()){
            if (fbCallbackManager != null) fbCallbackManager.onActivityResult(sanitizedRequestCode, resultCode, data);
        }
        else if (requestCode == TWITTER_SIGNIN_REQUESTCODE){
            if (mTwitterAuthClient != null)
                mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == GOOGLE_SIGNIN_REQUESTCODE){
            // Turns the sign-in activity's result into a GoogleSignInResult, from which
            // handleGoogleSignInResult fetches the token.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleSignInResult(result);
        } else if (requestCode == AUTH_CODE_REQUEST_CODE){
            // getAccountName and getToken block, so they run off the main thread.
            new AsyncTask<Void, Void, Void>(){

                @Override
                protected Void doInBackground(Void... voids) {
                    // Without GET_ACCOUNTS it asks for the permission and stops here;
                    // onRequestPermissionsResult repeats the fetch once the permission is granted.
                    if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(getActivity(), new String[]{ android.Manifest.permission.GET_ACCOUNTS}, MY_PERMISSIONS_REQUEST_ACCOUNTS);
                    } else {
                        try {
                            String accountName = Plus.AccountApi.getAccountName(mGoogleApiClient);
                            String token = GoogleAuthUtil.getToken(
                                    getActivity(),
                                    accountName,
                                    "oauth2:https://www.googleapis.com/auth/plus.login email https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.profile profile");

                            // The server URL is base_url followed by login_gplus_url, the same
                            // endpoint the other Google paths use.
                            executeLoginAsyncTask(new String[]{token, getString(R.string.base_url) + getString(R.string.login_gplus_url)});

                        } catch (UserRecoverableAuthException ex) {
                            // If consent is still needed, the consent screen starts again under
                            // the same request code, so this branch runs once more when it
                            // returns.
                            startActivityForResult(ex.getIntent(), AUTH_CODE_REQUEST_CODE);
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Launches the Google sign-in activity; its result comes back to onActivityResult under
     * GOOGLE_SIGNIN_REQUESTCODE.
     */
    private void googleSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, GOOGLE_SIGNIN_REQUESTCODE);
    }

    /**
     * A new TwitterAuthClient per click is kept in the field so onActivityResult can pass it the
     * Twitter activity's result.
     */
    private void twitterSignInClicked(){
        mTwitterAuthClient = new TwitterAuthClient();
        mTwitterAuthClient.authorize(getActivity(), new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> twitterSessionResult) {
                TwitterSession session = twitterSessionResult.data;
                final String screenName = session.getUserName();
                TwitterAuthToken authToken = session.getAuthToken();
                String token = authToken.token;
                String secret = authToken.secret;

                // The login task starts before the provider and screen name are saved; apply
                // writes them to disk in the background.
                executeTwitterLoginAsyncTask(new String[]{token, secret, getString(R.string.base_url) + getString(R.string.login_twitter_url)});

                SharedPreferences pref = getActivity().getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString(getString(R.string.socialMedia), getString(R.string.twitter));
                editor.putString(getString(R.string.username), screenName);
                editor.apply();

                // Verifies the session's credentials with entities included; both callbacks ignore
                // the outcome, so it has no effect on the login.
                Twitter.getApiClient().getAccountService()
                        .verifyCredentials(true, false, new Callback<User>() {

                            @Override
                            public void failure(TwitterException e) {

                            }

                            @Override
                            public void success(Result<User> userResult) {
                            }
                        });
            }

            @Override
            public void failure(TwitterException e) {
                e.printStackTrace();
            }
        });
    }

    private void facebookSignInClicked(){
        // Read permissions requested from Facebook; the Graph request below asks for id, name,
        // email, gender and birthday, but only name is read.
        final Collection<String> permissions = Arrays.asList("public_profile", "user_friends");
        // The callback manager is recreated before each login and the callback is registered right
        // after the login starts; the result arrives later through onActivityResult, by which time
        // both are in place.
        fbCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logInWithReadPermissions(this, permissions);
        LoginManager.getInstance().registerCallback(fbCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResults) {
                // Once logged in, a Graph /me request fetches the profile; the name from it is
                // saved before the access token is sent to the server.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResults.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                JSONObject jsonObject = response.getJSONObject();
                                try {
                                    // The Graph response arrives asynchronously and the fragment
                                    // may be detached by then; in that case nothing is saved or
                                    // sent. A failed request, e.g. on the network, has no JSON and
                                    // fails the login.
                                    if (getActivity() != null && jsonObject == null){
                                        signInFailed();
                                    } else if (getActivity() != null){
                                        String name = jsonObject.getString("name");

                                        SharedPreferences pref = getContext().
                                                getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = pref.edit();
                                        editor.putString(getString(R.string.username), name);
                                        editor.putString(getString(R.string.socialMedia), getString(R.string.facebook));
                                        editor.apply();

                                        // Uses the SDK's current token, which after a successful
                                        // login is the one just granted.
                                        AccessToken accessToken = AccessToken.getCurrentAccessToken();
                                        executeLoginAsyncTask(new String[]
                                                {accessToken.getToken(), getString(R.string.base_url) + getString(R.string.login_facebook_url)});
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,gender, birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Uses the account's email as the account name for GoogleAuthUtil.getToken with the profile
     * scope, off the main thread. On success the token goes to the server and the Google provider
     * and display name are saved. If consent is needed, the consent screen starts under
     * AUTH_CODE_REQUEST_CODE; other failures call signInFailed on the UI thread. A failed sign-in
     * result only shows a toast.
     */
    private void handleGoogleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            final String accountName = acct.getDisplayName();
            // Get account information
            final String personEmail = acct.getEmail();
            new AsyncTask<Void, Void, Void>(){
                @Override
                protected Void doInBackground(Void... params) {
                    String TOKEN_TYPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile";
                    String accessToken = null;
                    try {
                        accessToken = GoogleAuthUtil.getToken(getActivity(), personEmail, TOKEN_TYPE);
                        executeLoginAsyncTask(new String[]{accessToken, getString(R.string.base_url) + getString(R.string.login_gplus_url)});
                        SharedPreferences pref = getActivity().getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString(getString(R.string.socialMedia), getString(R.string.google));
                        editor.putString(getString(R.string.username), accountName);
                        editor.apply();
                    } catch (UserRecoverableAuthException e) {
                        e.printStackTrace();
                        startActivityForResult(e.getIntent(), AUTH_CODE_REQUEST_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An auth or network error fails the login as a refused one does.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                signInFailed();
                            }
                        });
                    }
                    return null;
                }
            }.execute();
        } else {
            Toast.makeText(getActivity(),"Google Signin Failed !!!",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Nothing is done on connect; the client only needs to be connected for the Plus account-name
     * calls.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects at once after a suspension so the client stays usable while the screen is
        // started.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * True only when an active network exists and reports connected; with no active network, e.g.
     * in airplane mode, it gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Reads first_use from the settings_pref preferences, defaulting to true on a fresh install,
     * and writes false on that first read, so only the first call returns true. A detached
     * fragment returns false without touching the flag.
     */
    private boolean firstUsage(){
        boolean ret = false;
        if (getActivity() != null){
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getString(R.string.settings_pref), Context.MODE_PRIVATE);
            ret = sharedPreferences.getBoolean(getString(R.string.first_use), true);
            if (ret){
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(getString(R.string.first_use), false);
                editor.apply();
            }
        }
        return ret;
    }

    /**
     * Finishing the login activity keeps it out of the back stack behind the tour.
     */
    private void startTour() {
        Intent intent = new Intent(getActivity(), GuidedTourActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Marks the user logged in before opening home, on both the signed-in and the skip paths. Any
     * exception is swallowed, so if getActivity() returns null once detached, the call throws at
     * its first line and does nothing.
     */
    public void goToHome(){
        try {
            SharedPreferences pref = getActivity().getSharedPreferences(getActivity().getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(getActivity().getString(R.string.logged_in), true);
            editor.apply();

            Intent homeIntent = new Intent(getActivity(), HomeActivity.class);
            startActivity(homeIntent);
            getActivity().finish();
        }catch (Exception e){}
    }

    /**
     * Re-checks GET_ACCOUNTS itself rather than reading grantResults; on a grant it repeats the
     * consent-branch token fetch and login, and on a denial nothing further happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCOUNTS: {
                if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {

                    // getToken blocks, so it runs off the main thread as in the consent branch.
                    new AsyncTask<Void, Void, Void>(){

                        @Override
                        protected Void doInBackground(Void... voids) {
                            try {
                                String accountName = Plus.AccountApi.getAccountName(mGoogleApiClient);
                                String token = GoogleAuthUtil.getToken(
                                        getActivity(),
                                        accountName,
                                        "oauth2:https://www.googleapis.com/auth/plus.login email https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.profile profile");

                                executeLoginAsyncTask(new String[]{token, getString(R.string.base_url) + getString(R.string.login_gplus_url)});

                            } catch (GoogleAuthException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    }.execute();
                }
            }
        }
    }
}
