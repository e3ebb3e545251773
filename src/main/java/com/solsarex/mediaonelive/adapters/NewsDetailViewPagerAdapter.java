/*
 * Supplies one NewsDetailFragment per news item in the chosen category to a ViewPager. The
 * category string passed to the constructor is matched against string resources to pick one of
 * NewsProvider's static key lists, and that list's size becomes the page count. getItem passes the
 * page index and category on to NewsDetailFragment.newInstance.
 */
package com.solsarex.mediaonelive.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solsarex.mediaonelive.DataBank.NewsProvider;
import com.solsarex.mediaonelive.NewsDetailFragment;
import com.solsarex.mediaonelive.R;

/**
 * Fragment ViewPager adapter class :NewsDetailFragment
 * Provides a news detail fragment for each news item of the given category.
 */
public class NewsDetailViewPagerAdapter extends FragmentStatePagerAdapter {
    String key;
    Context mContext;
    String category;


    public NewsDetailViewPagerAdapter(FragmentManager fm, Context context, String key, String category) {
        super(fm);
        // Stored but not read by the methods shown here.
        this.key = key;
        this.category = category;
        this.mContext = context;
    }

    @Override
    public Fragment getItem(int pos) {
        return NewsDetailFragment.newInstance(mContext, pos, category, mContext);
    }

    @Override
    public void notifyDataSetChanged() {

        // Only delegates to the superclass. A call makes the ViewPager re-query getCount, which
        // picks up the current size of the category's key list.
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // The category is compared against each localized string resource in turn, and the first
        // match selects that NewsProvider key list. For example, a category equal to
        // getString(R.string.gulf) gives GULF_KEYS.size(). A category matching none of them gives
        // 0 pages, and a null category throws NullPointerException on the first equals call.
        return category.equals(mContext.getString(R.string.latest)) ? NewsProvider.LATEST_KEYS.size() :
                category.equals(mContext.getString(R.string.nearme)) ? NewsProvider.NEARME_KEYS.size() :
                        category.equals(mContext.getString(R.string.recommended)) ? NewsProvider.RECOMMENDED_KEYS.size() :
                                category.equals(mContext.getString(R.string.trending)) ? NewsProvider.TRENDING_KEYS.size() :
                                        category.equals(mContext.getString(R.string.kerala)) ? NewsProvider.KERALA_KEYS.size() :
                                                category.equals(mContext.getString(R.string.gulf)) ? NewsProvider.GULF_KEYS.size() :
                                                        category.equals(mContext.getString(R.string.sports)) ? NewsProvider.SPORTS_KEYS.size() :
                                                                category.equals(mContext.getString(R.string.international)) ? NewsProvider.INTERNATIONAL_KEYS.size() :
                                                                        category.equals(mContext.getString(R.string.technology)) ? NewsProvider.TECHNOLOGY_KEYS.size() :
                                                                                category.equals(mContext.getString(R.string.entertainment)) ? NewsProvider.ENTERTAINMENT_KEYS.size() :
                                                                                        category.equals(mContext.getString(R.string.national)) ? NewsProvider.NATIONAL_KEYS.size() :

                                                                                                0;
    }
}
