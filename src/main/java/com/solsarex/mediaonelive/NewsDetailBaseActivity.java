package com.solsarex.mediaonelive;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.solsarex.mediaonelive.DataBank.ActivityRef;

/**
 * Shows the news pager of one feed, opened with the news_key and news_category extras. While it
 * lives, ActivityRef holds it so that finished downloads refresh its pages.
 */
public class NewsDetailBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail_base);
        ActivityRef.updateNewsDetailActivityRef(this);

        if (savedInstanceState == null) {
            String key = getIntent().getStringExtra(getString(R.string.news_key));
            String category = getIntent().getStringExtra(getString(R.string.news_category));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new NewsDetailActivityBaseFragment().newInstance(this, key, category))
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        ActivityRef.clearNewsDetailRef();
        super.onDestroy();
    }

    private NewsDetailActivityBaseFragment getDetailFragment() {
        return (NewsDetailActivityBaseFragment) getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public void updateList() {
        getDetailFragment().updateList();
    }

    public void nextNewsClicked() {
        getDetailFragment().goToNextNews();
    }

    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
