package com.solsarex.mediaonelive.asynctasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.solsarex.mediaonelive.LoginActivityFragment;
import com.solsarex.mediaonelive.R;
import com.solsarex.mediaonelive.network.APIHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects params in the order access token, access secret, URL.
 */
public class TwitterLoginAsyncTask extends AsyncTask<String, Void, String> {


    private LoginActivityFragment loginActivityFragment;
    Context context;


    public TwitterLoginAsyncTask(Context context, LoginActivityFragment loginActivityFragment) {
        this.context = context;
        this.loginActivityFragment = loginActivityFragment;
    }

    @Override
    protected String doInBackground(String... params) {
        String accessToken = params[0];
        String accessSecret = params[1];
        String url = params[2];

        return APIHelper.TwitterPOSTLoginRequest(url, accessToken, accessSecret, 0);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // A blank response, or one saveToken cannot store, counts as a failed sign-in. The user
        // sees a toast and the fragment is told.
        if (s.trim().isEmpty() || !saveToken(s)) {
            Toast.makeText(context, "SOMETHING WENT WRONG ON SERVER.PLEASE TRY AGAIN.", Toast.LENGTH_LONG).show();
            loginActivityFragment.signInFailed();
        }
        else
        {
            // The token was saved before signInCompleted. apply updates the in-memory preferences
            // at once, so the fragment can read them.
            loginActivityFragment.signInCompleted();

        }
    }

    /**
     * Expects JSON with "key" and "user_profile_id". If the text is not JSON or lacks either
     * field, nothing is stored and false is returned.
     */
    private boolean saveToken(String s) {

        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(s);

            String token = jsonObj.getString("key");
            String userprofileID = jsonObj.getString("user_profile_id");

            SharedPreferences pref = context.getSharedPreferences(context.getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(context.getString(R.string.sessionToken), token);
            editor.putString(context.getString(R.string.userProfileId), userprofileID);
            editor.putBoolean(context.getString(R.string.logged_in), true);
            editor.apply();
            return true;

        } catch (JSONException e) {
            return false;
        }
    }
}
