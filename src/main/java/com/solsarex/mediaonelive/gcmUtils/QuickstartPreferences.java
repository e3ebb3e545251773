/*
 * Holds two public string constants that other code shares as fixed key names.
 */
package com.solsarex.mediaonelive.gcmUtils;

public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
