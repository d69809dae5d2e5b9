// Plain stand-in for the Google Play services class com.google.android.gms.maps.MapsInitializer, written for this project (stubs/).
package com.google.android.gms.maps;

import android.content.Context;
import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
    /** Nothing to set up: the stand-in map needs no renderer. */
    public static int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
