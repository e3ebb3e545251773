package com.solsarex.mediaonelive.interfaces;

/**
 * Implemented by the host to receive onShowNext calls with a page position.
 */
public interface OnFragmentInteractionListener {
    public void onShowNext(int position);
}
