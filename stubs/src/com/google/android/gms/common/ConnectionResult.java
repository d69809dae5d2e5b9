// Plain stand-in for the Google Play services class com.google.android.gms.common.ConnectionResult, written for this project (stubs/).
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
}
