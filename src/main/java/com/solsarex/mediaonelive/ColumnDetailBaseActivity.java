package com.solsarex.mediaonelive;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.solsarex.mediaonelive.DataBank.ActivityRef;
import com.solsarex.mediaonelive.DataBank.ColumnProvider;
import com.solsarex.mediaonelive.adapters.ColumnDetailViewPagerAdapter;

/**
 * Pages through the columns, starting at the one named by the column_key extra. While it lives,
 * ActivityRef holds it so that new pages of columns reach its pager.
 */
public class ColumnDetailBaseActivity extends AppCompatActivity {

    ColumnDetailViewPagerAdapter columnDetailViewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_news_detail_base);
        ActivityRef.updateColumnDetailActivityRef(this);

        columnDetailViewPagerAdapter = new ColumnDetailViewPagerAdapter(getSupportFragmentManager(), this);
        ViewPager viewPager = (ViewPager) findViewById(R.id.details_viewPager);
        viewPager.setAdapter(columnDetailViewPagerAdapter);
        viewPager.setCurrentItem(ColumnProvider.COLUMN_KEYS.indexOf(getIntent().getStringExtra(getString(R.string.column_key))));
    }

    @Override
    protected void onDestroy() {
        ActivityRef.clearColumnDetailRef();
        super.onDestroy();
    }

    public void updateList() {
        columnDetailViewPagerAdapter.notifyDataSetChanged();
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
