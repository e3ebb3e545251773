package com.solsarex.mediaonelive;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Hosts GuidedTourActivityFragment, shown after the first sign-in.
 */
public class GuidedTourActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guided_tour);
    }
}
