package com.solsarex.mediaonelive;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.solsarex.mediaonelive.adapters.DrawerListAdapter;
import com.solsarex.mediaonelive.asynctasks.CheckForWidgetAsyncTask;
import com.solsarex.mediaonelive.interfaces.OnFragmentInteractionListener;
import com.squareup.picasso.Picasso;

import java.util.Arrays;

/**
 * The home screen: one NewsListFragment tab per feed, positions 0 to 10 as in Constants, a
 * navigation drawer and the widget banner.
 */
public class HomeActivity extends AppCompatActivity implements OnFragmentInteractionListener, Constants {

    /**
     * Tab titles in tab order.
     */
    private static final int[] TAB_TITLES = {R.string.latest_titlecase, R.string.trending_titlecase,
            R.string.recommended_titlecase, R.string.nearme_titlecase, R.string.kerala_titlecase,
            R.string.gulf_titlecase, R.string.national_titlecase, R.string.sports_titlecase,
            R.string.international_titlecase, R.string.technology_titlecase, R.string.entertainment_titlecase};

    ViewPager viewPager;
    NewsTabsAdapter tabsAdapter;
    DrawerLayout drawerLayout;
    DrawerListAdapter drawerListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tabsAdapter = new NewsTabsAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(tabsAdapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerListAdapter = new DrawerListAdapter(this);
        ListView drawerList = (ListView) findViewById(R.id.drawer_listView);
        drawerList.setAdapter(drawerListAdapter);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onDrawerItemClicked(position);
            }
        });

        new CheckForWidgetAsyncTask(this).execute();
    }

    /**
     * Positions follow DrawerListAdapter's items; row 0 is the greeting.
     */
    private void onDrawerItemClicked(int position) {
        switch (position) {
            case 1:
                onShowNext(RECOMMENDED);
                break;
            case 2:
                startActivity(new Intent(this, ProgrammesListActivity.class));
                break;
            case 3:
                startActivity(new Intent(this, ColumnListActivity.class));
                break;
            case 4:
                startStream(getString(R.string.liveStream));
                break;
            case 5:
                startStream(getString(R.string.gulfStream));
                break;
            case 6:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case 7:
                SharedPreferences pref = getSharedPreferences(getString(R.string.preference_name), Context.MODE_PRIVATE);
                if (pref.getString(getString(R.string.sessionToken), "").isEmpty()) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    pref.edit().remove(getString(R.string.sessionToken)).remove(getString(R.string.userProfileId))
                            .remove(getString(R.string.username)).apply();
                    drawerListAdapter.notifyDataSetChanged();
                }
                break;
        }
        drawerLayout.closeDrawers();
    }

    private void startStream(String streamKey) {
        Intent intent = new Intent(this, StreamActivity.class);
        intent.putExtra(getString(R.string.streamKey), streamKey);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Downloads that end after this screen is gone find no tab to refresh.
     */
    @Override
    protected void onDestroy() {
        Arrays.fill(tabsAdapter.tabs, null);
        super.onDestroy();
    }

    /**
     * Returns the live fragment of that tab, or null while the pager holds none.
     */
    public NewsListFragment getFragment(int position) {
        return tabsAdapter.tabs[position];
    }

    /**
     * Shows the widget image; a tap opens its link.
     */
    public void setWidget(String imageUrl, final String hrefUrl) {
        ImageView widgetImageView = (ImageView) findViewById(R.id.widget_imageView);
        widgetImageView.setVisibility(View.VISIBLE);
        Picasso.with(this).load(imageUrl).placeholder(R.drawable.placeholder).into(widgetImageView);
        widgetImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(hrefUrl)));
            }
        });
    }

    @Override
    public void onShowNext(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * The near-me tab asks for location permissions on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        NewsListFragment nearmeFragment = getFragment(NEARME);
        if (nearmeFragment != null)
            nearmeFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Keeps the fragment the pager holds at each position, for getFragment.
     */
    private class NewsTabsAdapter extends FragmentStatePagerAdapter {

        final NewsListFragment[] tabs = new NewsListFragment[TAB_TITLES.length];

        NewsTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return NewsListFragment.newInstance(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            tabs[position] = (NewsListFragment) super.instantiateItem(container, position);
            return tabs[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            tabs[position] = null;
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TAB_TITLES[position]);
        }
    }
}
