/*
 * Sends a sign-in token to the login URL in the background, saves the returned session in shared
 * preferences, and tells the login fragment whether sign-in succeeded.
 */
package com.solsarex.mediaonelive.asynctasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.solsarex.mediaonelive.LoginActivityFragment;
import com.solsarex.mediaonelive.R;
import com.solsarex.mediaonelive.network.APIHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAsyncTask extends AsyncTask<String,Void,String> {

    Context context;

    private LoginActivityFragment loginActivityFragment;

    public LoginAsyncTask(Context context, LoginActivityFragment loginActivityFragment) {
        this.context = context;
        this.loginActivityFragment = loginActivityFragment;
    }

    @Override
    protected String doInBackground(String... tokens) {

        // The parameters come as token first, then URL, the reverse of the order POSTLoginRequest
        // takes them.
        String token = tokens[0];
        String url = tokens[1];

        // The response is turned into a String here and parsed again as JSON in saveToken.
        return APIHelper.POSTLoginRequest(url,token,0).toString();
   }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // A non-blank response counts as success once saveToken has stored its session.
        if(result != null && !result.trim().isEmpty() && saveToken(result)){
            loginActivityFragment.signInCompleted();

        } else {
            loginActivityFragment.signInFailed();
        }
    }


    /**
     * Stores the session key, profile ID and logged-in flag in private preferences. If either
     * field is missing, nothing is stored and false is returned. apply writes asynchronously.
     */
    private boolean saveToken(String result){

        try {
            JSONObject jsonObject = new JSONObject(result);
            String token = jsonObject.getString("key");
            String userprofileID = jsonObject.getString("user_profile_id");
            // The preference file name comes from resources, and other code reading the session
            // has to use the same name and keys.
            SharedPreferences pref = context.getSharedPreferences(context.getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(context.getString(R.string.userProfileId),userprofileID);
            editor.putString(context.getString(R.string.sessionToken),token);
            editor.putBoolean(context.getString(R.string.logged_in),true);

            editor.apply();
            return true;

        } catch (JSONException e) {
            return false;
        }
    }
}
