package com.solsarex.mediaonelive;

/**
 * The tour's settings page: SettingsActivityFragment, whose continue button moves the tour on.
 */
public class GuidedTourPage2Fragment extends SettingsActivityFragment {
}
