package com.solsarex.mediaonelive;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Hosts SettingsActivityFragment; its continue button sends the settings and closes this screen.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
    }
}
