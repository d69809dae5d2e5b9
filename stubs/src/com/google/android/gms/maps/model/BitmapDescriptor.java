// Plain stand-in for the Google Play services class com.google.android.gms.maps.model.BitmapDescriptor, written for this project (stubs/).
package com.google.android.gms.maps.model;

/** A marker image, kept as the drawable resource id it came from. */
public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Stand-in only: the drawable id, which the stand-in map shows. */
    public int getResourceId() {
        return resourceId;
    }
}
