package com.solsarex.mediaonelive.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solsarex.mediaonelive.GuidedTourPage2Fragment;
import com.solsarex.mediaonelive.GuidedTourPage3Fragment;
import com.solsarex.mediaonelive.GuidedTourPage4Fragment;
import com.solsarex.mediaonelive.interfaces.OnFragmentInteractionListener;

/**
 * Fragment ViewPager adapter class :GuideTourFragment
 * Maintains the tour fragments in the view pager for guided tour and displays
 * pages depending on the current position in the view pager.
 */
public class GuidedTourPagerAdapter extends FragmentStatePagerAdapter {
    OnFragmentInteractionListener mListener;
    public GuidedTourPagerAdapter(FragmentManager fm, OnFragmentInteractionListener listener) {
        super(fm);
        mListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
       Fragment fragment = null;
        // Positions 0 to 2 map to tour pages 2 to 4. Any other position returns null, so getCount
        // must match these cases.
        switch (position) {
            case 0:
                fragment = GuidedTourPage2Fragment.newInstance(mListener);
                break;
            case 1:
                fragment = GuidedTourPage3Fragment.newInstance(mListener);
                break;
            case 2:
                fragment = GuidedTourPage4Fragment.newInstance(mListener);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must equal the number of cases handled in getItem.
        return 3;
    }


}
