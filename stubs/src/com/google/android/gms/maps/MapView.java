// Plain stand-in for the Google Play services class com.google.android.gms.maps.MapView, written for this project (stubs/).
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A map that draws no tiles. Its GoogleMap adds each marker as a clickable child ImageView (tag =
 * the Marker) and the open info window as a further child view.
 */
public class MapView extends FrameLayout {
    private GoogleMap map;

    public MapView(Context context) { super(context); }
    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void onCreate(Bundle savedInstanceState) {}
    public void onResume() {}
    public void onPause() {}
    public void onLowMemory() {}
    public void onDestroy() {}

    /** Delivers this view's one GoogleMap, posted on the main looper. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (map == null) map = new GoogleMap(this);
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
