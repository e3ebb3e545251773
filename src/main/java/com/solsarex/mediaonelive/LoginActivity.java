package com.solsarex.mediaonelive;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Hosts LoginActivityFragment at R.id.fragment and hands it the results of the requests made on
 * this activity: Twitter's sign-in screen and the GET_ACCOUNTS permission.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request the fragment started itself carries the fragment's index in the high 16 bits
        // and has already reached it through super.
        if ((requestCode >> 16) == 0)
            getLoginFragment().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        getLoginFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private LoginActivityFragment getLoginFragment() {
        return (LoginActivityFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
    }
}
