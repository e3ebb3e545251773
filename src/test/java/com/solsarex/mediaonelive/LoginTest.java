/*
 * Tests LoginActivity's sign-in flows under Robolectric against the local API. signInWith clicks a
 * provider button, returns the started screen's own intent as an OK result, then polls until the
 * next screen starts. assertSignedIn checks the stored session preferences, that the server
 * accepts the token, and that RegistrationIntentService was started. Other tests cover skipping
 * sign-in, a refused login and its snackbar, an error body without a key for both login tasks, and
 * the device registration sent by the push service.
 */
package com.solsarex.mediaonelive;

import static com.solsarex.mediaonelive.AppTestSupport.context;
import static com.solsarex.mediaonelive.AppTestSupport.get;
import static com.solsarex.mediaonelive.AppTestSupport.nextStartedActivity;
import static com.solsarex.mediaonelive.AppTestSupport.nextStartedService;
import static com.solsarex.mediaonelive.AppTestSupport.texts;
import static com.solsarex.mediaonelive.AppTestSupport.url;
import static com.solsarex.mediaonelive.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.android.gms.iid.InstanceID;
import com.solsarex.mediaonelive.asynctasks.LoginAsyncTask;
import com.solsarex.mediaonelive.asynctasks.TwitterLoginAsyncTask;
import com.solsarex.mediaonelive.gcmUtils.RegistrationIntentService;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

/**
 * Skipping sign-in, the three sign-ins through the stand-ins and the stub server, a
 * refused login, and the push registration that follows.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

    private LoginActivity activity;
    /**
     * The app's preference file, where a login stores its session token, profile id, provider,
     * user name and logged_in flag.
     */
    private SharedPreferences pref;

    @Before
    public void setUp() throws Exception {
        activity = AppTestSupport.open(LoginActivity.class, null);
        pref = context().getSharedPreferences(context().getString(R.string.preference_name), Context.MODE_PRIVATE);
    }

    private String pref(int key) {
        // Returns null when the key was never written, as after a skipped or failed login.
        return pref.getString(context().getString(key), null);
    }

    /** Clicks a sign-in button and returns the provider screen's result as the OS would. */
    private String signInWith(int button) {
        activity.findViewById(button).performClick();
        // The provider screen never runs: its request intent's extras are sent back as the result
        // data, so whatever it carried becomes the answer.
        ShadowActivity shadow = shadowOf(activity);
        Intent signIn = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtras(signIn));
        // One-element array so the polling lambda can record the class name.
        String[] next = new String[1];
        waitFor(() -> {
            Intent started = nextStartedActivity();
            // Started intents with no component are passed over until an explicit screen is
            // opened.
            if (started != null && started.getComponent() != null)
                next[0] = started.getComponent().getClassName();
            return next[0] != null;
        });
        return next[0];
    }

    private void assertSignedIn(String provider, String userName) {
        // The session token must be 40 lowercase hexadecimal characters and the profile id all
        // digits.
        assertTrue(pref(R.string.sessionToken).matches("[0-9a-f]{40}"));
        assertTrue(pref(R.string.userProfileId).matches("\\d+"));
        assertEquals(provider, pref(R.string.socialMedia));
        assertEquals(userName, pref(R.string.username));
        assertTrue(pref.getBoolean(context().getString(R.string.logged_in), false));
        // The server knows the stored key: a session-only answer comes back.
        assertTrue(get("api/push-timings/", pref(R.string.sessionToken)).contains("morning"));
        // Every successful sign-in also starts push registration.
        assertEquals(RegistrationIntentService.class.getName(),
                nextStartedService().getComponent().getClassName());
    }

    @Test
    public void skipOpensHomeAndStartsPushRegistration() {
        // Skipping starts push registration, opens home and finishes the login screen, with no
        // token stored.
        activity.findViewById(R.id.loginFragment_withoutsignin_textView).performClick();

        assertEquals(RegistrationIntentService.class.getName(), nextStartedService().getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(pref(R.string.sessionToken));
    }

    @Test
    public void googleSignInStoresSessionAndStartsTour() {
        // With first_use left at its default, sign-in leads to the guided tour; the next test sets
        // it to false to reach home instead.
        assertEquals(GuidedTourActivity.class.getName(), signInWith(R.id.loginFragment_google_signin_button));
        assertSignedIn("google", "Local User");
    }

    @Test
    public void facebookSignInStoresSessionAndGoesHomeAfterFirstUse() {
        // commit rather than apply, so the flag is written before the button is clicked.
        context().getSharedPreferences(context().getString(R.string.settings_pref), Context.MODE_PRIVATE).edit()
                .putBoolean(context().getString(R.string.first_use), false).commit();

        assertEquals(HomeActivity.class.getName(), signInWith(R.id.loginFragment_facebook_signin_button));
        assertSignedIn("facebook", "Local User");
    }

    @Test
    public void twitterSignInStoresSession() {
        assertEquals(GuidedTourActivity.class.getName(), signInWith(R.id.loginFragment_twitter_signin_button));
        assertSignedIn("twitter", "localuser");
    }

    @Test
    public void refusedLoginOffersToContinueWithoutSignIn() {
        LoginActivityFragment fragment = (LoginActivityFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // An empty provider token sent to the real login URL is refused, and the failure shows in
        // the activity's text.
        new LoginAsyncTask(activity, fragment).execute("", url(R.string.login_gplus_url));
        waitFor(() -> texts(activity).contains("Login Failed."));
        assertNull(pref(R.string.sessionToken));

        // The snackbar's action continues without sign-in, opening home and starting push
        // registration as skipping does.
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();

        assertEquals(HomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals(RegistrationIntentService.class.getName(), nextStartedService().getComponent().getClassName());
    }

    /** A login server answering an error body, without a session key, fails both login tasks. */
    @Test
    public void answerWithoutKeyFailsTheLogin() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the login URL.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            byte[] body = "{\"detail\": \"Invalid token.\"}".getBytes("UTF-8");
            // Status 200 with an error body, so the failure has to come from the missing key, not
            // from the HTTP status.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        String login = "http://127.0.0.1:" + refusing.getAddress().getPort() + "/api/login/google/";
        try {
            LoginActivityFragment fragment = (LoginActivityFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
            new LoginAsyncTask(activity, fragment).execute("google-token", login);
            waitFor(() -> texts(activity).contains("Login Failed."));
            // The other login task reports the same answer with a toast instead of the snackbar
            // text.
            new TwitterLoginAsyncTask(activity, fragment).execute("token", "secret", login);
            waitFor(() -> "SOMETHING WENT WRONG ON SERVER.PLEASE TRY AGAIN.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Stopped in finally so that a failed wait does not leave the server running.
            refusing.stop(0);
        }
        assertNull(pref(R.string.sessionToken));
        // Neither task stored a token or opened another screen.
        assertNull(nextStartedActivity());
    }

    @Test
    public void pushRegistrationSendsDeviceAndTokenForTheUser() throws Exception {
        // signIn stores this user's session in preferences for the service to use, and the
        // returned key lets the test query the server as that user.
        String session = AppTestSupport.signIn("google-push-user");
        // A fixed ANDROID_ID, which the stored device record must carry.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "device-under-test");
        activity.findViewById(R.id.loginFragment_withoutsignin_textView).performClick();
        // The registration intent that the skip click started, reused to run the service.
        Intent service = nextStartedService();

        // Robolectric does not run started services by itself, so the service is built with that
        // intent and its start command is run directly.
        Robolectric.buildService(RegistrationIntentService.class, service).create().startCommand(0, 1);

        // Asks for a token with the same sender id and scope, which must equal the one the service
        // sent.
        String pushToken = InstanceID.getInstance(context()).getToken(context().getString(R.string.gcm_defaultSenderId), "GCM");
        JSONArray[] devices = new JSONArray[1];
        // Polled because the device arrives at the server asynchronously; any failure to read or
        // parse counts as not there yet.
        waitFor(() -> {
            try {
                devices[0] = new JSONArray(get("api/devices/", session));
                return devices[0].length() > 0;
            } catch (Exception e) {
                return false;
            }
        });
        JSONObject device = devices[0].getJSONObject(0);
        assertEquals("device-under-test", device.getString("device_id"));
        assertEquals(pushToken, device.getString("registration_id"));
        assertEquals(pref(R.string.userProfileId), device.getString("user_profile_id"));
    }
}
