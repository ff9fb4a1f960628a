/*
 * Holds the app's permission name for C2D messaging as a string constant.
 */
package com.talvovo.android.cipcam;

public final class Manifest {
    public static final class permission {
        /**
         * Permission for C2D messaging
         */
        public static final String C2D_MESSAGE = "com.talvovo.android.cipcam.permission.C2D_MESSAGE";
    }
}
