// Plain stand-in for the Google Play services class com.google.android.gms.maps.model.Polyline, written for this project (stubs/).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A drawn line: a copy of its options' points (until setPoints), colour and width when it was added. */
public final class Polyline {
    private List<LatLng> points;
    private final int color;
    private final float width;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.getPoints());
        color = options.getColor();
        width = options.getWidth();
    }

    public List<LatLng> getPoints() { return new ArrayList<>(points); }
    public void setPoints(List<LatLng> points) { this.points = new ArrayList<>(points); }
    public int getColor() { return color; }
    public float getWidth() { return width; }
}
