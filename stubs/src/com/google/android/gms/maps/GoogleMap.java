// Plain stand-in for the Google Play services class com.google.android.gms.maps.GoogleMap, written for this project (stubs/).
package com.google.android.gms.maps;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A map without tiles, shown in its MapView: each marker is a clickable child ImageView (its tag
 * is the Marker) and the open info window is one more child. Camera moves apply at once.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    private final MapView view;
    private final Map<Marker, View> markers = new LinkedHashMap<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private OnMarkerClickListener clickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoMarker;
    private View infoView;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        final ImageView icon = new ImageView(view.getContext());
        final Marker marker = new Marker(options) {
            @Override public void showInfoWindow() { if (markers.containsKey(this)) showInfo(this); }
            @Override public void hideInfoWindow() { if (infoMarker == this) hideInfo(); }
            @Override public void setRotation(float rotation) { super.setRotation(rotation); icon.setRotation(rotation); }
            @Override public void remove() {
                hideInfoWindow();
                if (markers.remove(this) != null) view.removeView(icon);
            }
        };
        if (options.getIcon() != null) icon.setImageResource(options.getIcon().getResourceId());
        icon.setMinimumWidth(24);
        icon.setMinimumHeight(24);
        icon.setTag(marker);
        icon.setOnClickListener(v -> {
            // When the listener is missing or returns false, this stub only opens the info window,
            // whereas the library also moves the camera so the marker is centred.
            if (clickListener == null || !clickListener.onMarkerClick(marker)) marker.showInfoWindow();
        });
        // No tiles, so no true places: the icons stand side by side along the bottom edge.
        FrameLayout.LayoutParams place = new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.START);
        place.leftMargin = markers.size() % 10 * 48;
        markers.put(marker, icon);
        view.addView(icon, place);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        // The polyline is only recorded for getPolylines and clear, and nothing is drawn, unlike
        // the library, which renders it on the map.
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    /** Stand-in only (no such call in the library): the polylines now on the map, for tests. */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }

    public void clear() {
        hideInfo();
        for (View icon : markers.values()) view.removeView(icon);
        markers.clear();
        polylines.clear();
    }

    public void setMapType(int type) { mapType = type; }
    public int getMapType() { return mapType; }

    public void moveCamera(CameraUpdate update) { camera = update.applyTo(camera); }
    public void animateCamera(CameraUpdate update) { camera = update.applyTo(camera); }
    public CameraPosition getCameraPosition() { return camera; }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) { clickListener = listener; }
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }

    /** Asks the adapter for the window, then its contents; without either, title and snippet. */
    private void showInfo(Marker marker) {
        hideInfo();
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            // A view from getInfoContents is shown bare here, while the library places it inside
            // its default info window frame.
            if (window == null) window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null) {
            if (marker.getTitle() == null) return;
            TextView text = new TextView(view.getContext());
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            window = text;
        }
        if (window.getParent() instanceof ViewGroup) ((ViewGroup) window.getParent()).removeView(window);
        view.addView(window, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        infoMarker = marker;
        infoView = window;
    }

    private void hideInfo() {
        if (infoView != null) view.removeView(infoView);
        infoMarker = null;
        infoView = null;
    }
}
