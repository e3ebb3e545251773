/*
 * Holds the GCM message permission name as a constant, nested like the platform's
 * Manifest.permission.
 */
package com.solsarex.mediaonelive;

public final class Manifest {
    public static final class permission {
        /**
         * Permission used for GCM.
         */
        public static final String C2D_MESSAGE = "com.solsarex.mediaonelive.permission.C2D_MESSAGE";
    }
}
