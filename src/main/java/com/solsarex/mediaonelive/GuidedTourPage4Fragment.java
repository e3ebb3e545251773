package com.solsarex.mediaonelive;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solsarex.mediaonelive.interfaces.OnFragmentInteractionListener;

/**
 * The tour's last page; its button opens the home screen and ends the tour.
 */
public class GuidedTourPage4Fragment extends Fragment {

    private static final int END_OF_TOUR = 4;
    private OnFragmentInteractionListener mListener;

    public static GuidedTourPage4Fragment newInstance(OnFragmentInteractionListener listener) {
        GuidedTourPage4Fragment fragment = new GuidedTourPage4Fragment();
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_guided_tour_page4, container, false);
        rootView.findViewById(R.id.tour_page_4_done_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HomeActivity.class));
                mListener.onShowNext(END_OF_TOUR);
            }
        });
        return rootView;
    }
}
