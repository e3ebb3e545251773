package com.solsarex.mediaonelive;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.solsarex.mediaonelive.asynctasks.ApiAsyncTask;

/**
 * The launcher. Loads the categories, then a first page of news, and hands on to loadHome when
 * ApiAsyncTask has stored them. Both tasks run on AsyncTask's serial executor, so the categories
 * are in CategoryProvider before the home tabs look them up. Without a network it goes on with
 * what is cached.
 */
public class InitialActivity extends AppCompatActivity implements Constants {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial);

        if (isNetworkAvailable()) {
            new ApiAsyncTask(this, CATEGORY_REQUEST).execute(getString(R.string.base_url) + getString(R.string.categories_url));
            new ApiAsyncTask(this, NEWS_REQUEST_LOADHOME_ON_SUCCESS_REQUEST).execute(getString(R.string.base_url) + getString(R.string.home_news_url));
        } else {
            Toast.makeText(this, "Network not connected !", Toast.LENGTH_LONG).show();
            loadHome();
        }
    }

    /**
     * Opens HomeActivity when logged_in is set, else LoginActivity, and closes this screen.
     */
    public void loadHome() {
        SharedPreferences pref = getSharedPreferences(getString(R.string.preference_name), Context.MODE_PRIVATE);
        if (pref.getBoolean(getString(R.string.logged_in), false))
            startActivity(new Intent(this, HomeActivity.class));
        else
            startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
