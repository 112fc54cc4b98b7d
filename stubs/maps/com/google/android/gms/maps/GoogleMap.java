// Stand-in for Google Maps' GoogleMap: it keeps what it is given and shows it as text.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final TextView view;
    private final UiSettings uiSettings = new UiSettings();
    private String markers = "";
    private LatLng target;
    private float zoom = 2;
    private int mapType = MAP_TYPE_NORMAL;

    GoogleMap(TextView view) {
        this.view = view;
    }

    /**
     * Returns nothing, unlike Google Maps, which returns the new Marker.
     */
    public void addMarker(MarkerOptions options) {
        markers += "Marker: " + options.getPosition() + "\n";
        show();
    }

    public void setMapType(int type) {
        mapType = type;
        show();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null)
            target = update.target;
        if (update.zoom != null)
            zoom = update.zoom;
        show();
    }

    /**
     * Moves at once, unlike Google Maps, which animates the move.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    private void show() {
        view.setText(markers + "Camera: " + target + " zoom " + zoom + "\nMap type: " + mapType
                + ", zoom gestures: " + uiSettings.zoomGesturesEnabled);
    }
}
