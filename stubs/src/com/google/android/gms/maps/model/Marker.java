// Plain stand-in for the Google Play services class com.google.android.gms.maps.model.Marker, written for this project (stubs/).
package com.google.android.gms.maps.model;

/**
 * A marker's state. GoogleMap.addMarker makes each one as a subclass that adds the behaviour
 * (info window, removal, the rotation of its view); a removed marker keeps its values.
 */
public class Marker {
    private LatLng position;
    private final String title;
    private String snippet;
    private float rotation;

    protected Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
    }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public void setSnippet(String snippet) { this.snippet = snippet; }
    public float getRotation() { return rotation; }
    public void setRotation(float rotation) { this.rotation = rotation; }

    public void showInfoWindow() {}
    public void hideInfoWindow() {}
    public void remove() {}
}
