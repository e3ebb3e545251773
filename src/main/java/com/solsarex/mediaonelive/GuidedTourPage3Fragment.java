package com.solsarex.mediaonelive;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solsarex.mediaonelive.interfaces.OnFragmentInteractionListener;

/**
 * The tour's third page; its button moves the tour to the last page.
 */
public class GuidedTourPage3Fragment extends Fragment {

    private static final int NEXT_POSITION = 2;
    private OnFragmentInteractionListener mListener;

    public static GuidedTourPage3Fragment newInstance(OnFragmentInteractionListener listener) {
        GuidedTourPage3Fragment fragment = new GuidedTourPage3Fragment();
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_guided_tour_page3, container, false);
        rootView.findViewById(R.id.tour_page_3_next_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onShowNext(NEXT_POSITION);
            }
        });
        return rootView;
    }
}
