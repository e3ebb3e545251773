/*
 * Pages through columns in a ViewPager: getCount sizes the pager from ColumnProvider.COLUMN_KEYS,
 * and getItem builds a ColumnDetailFragment for each page from the stored context and the page
 * index.
 */
package com.solsarex.mediaonelive.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solsarex.mediaonelive.ColumnDetailFragment;
import com.solsarex.mediaonelive.DataBank.ColumnProvider;

public class ColumnDetailViewPagerAdapter extends FragmentStatePagerAdapter {
    String key;
    Context mContext;
    String category;


    public ColumnDetailViewPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int pos) {
        return ColumnDetailFragment.newInstance(mContext, pos);
    }



    @Override
    public int getCount() {
        // The page count follows the current key list, so it grows or shrinks as
        // ColumnProvider.COLUMN_KEYS changes.
        return ColumnProvider.COLUMN_KEYS.size();

    }
}
