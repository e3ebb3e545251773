/*
 * Hosts the guided tour pager and acts as the listener its pages report to, so each page can move
 * the tour forward.
 */
package com.solsarex.mediaonelive;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solsarex.mediaonelive.adapters.GuidedTourPagerAdapter;
import com.solsarex.mediaonelive.interfaces.OnFragmentInteractionListener;

public class GuidedTourActivityFragment extends Fragment implements OnFragmentInteractionListener {

    ViewPager pager;

    public GuidedTourActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_guided_tour, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The child fragment manager holds the pages nested in this fragment, and this fragment is
        // passed to them as their listener.
        GuidedTourPagerAdapter adapter = new GuidedTourPagerAdapter(getChildFragmentManager(), this);

        pager = (ViewPager) view.findViewById(R.id.guided_tour_viewpager);
        pager.setAdapter(adapter);
    }


    @Override
    public void onShowNext(int position) {
        // Position 4 ends the tour by finishing the activity; any other value scrolls the pager to
        // that page with animation.
        if (position == 4) {
            getActivity().finish();
        } else {
            pager.setCurrentItem(position, true);
        }
    }
}
