// Plain stand-in for the Google Play services class com.google.android.gms.maps.model.BitmapDescriptorFactory, written for this project (stubs/).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
