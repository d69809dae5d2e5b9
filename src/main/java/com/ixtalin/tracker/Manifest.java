/*
 * Exposes two app-specific permission names as string constants under Manifest.permission.
 */
package com.ixtalin.tracker;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.ixtalin.tracker.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.ixtalin.tracker.permission.MAPS_RECEIVE";
    }
}
