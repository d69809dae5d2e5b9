// Plain stand-in for the Google Play services class com.google.android.gms.maps.OnMapReadyCallback, written for this project (stubs/).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
