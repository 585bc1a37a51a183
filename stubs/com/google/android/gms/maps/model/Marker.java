// Stand-in for play-services-maps' Marker (the maps SDK is not served here): a marker on a
// stand-in GoogleMap that keeps its position, icon and title. remove() takes it off the map's
// marker list; showInfoWindow() makes it the map's info-window marker and asks the map's
// InfoWindowAdapter for the window.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap map;
    private LatLng position;
    private BitmapDescriptor icon;
    private final String title;

    /** Stand-in only: GoogleMap.addMarker makes markers this way. */
    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.icon = options.icon;
        this.title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        this.position = latLng;
    }

    public void setIcon(BitmapDescriptor iconDescriptor) {
        this.icon = iconDescriptor;
    }

    /** Stand-in only: the icon last given. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void remove() {
        map.markers.remove(this);
        if (map.infoWindowMarker == this) {
            map.infoWindowMarker = null;
            map.infoWindowView = null;
        }
    }

    public void showInfoWindow() {
        map.infoWindowMarker = this;
        View window = null;
        if (map.infoWindowAdapter != null) {
            window = map.infoWindowAdapter.getInfoWindow(this);
            if (window == null) {
                window = map.infoWindowAdapter.getInfoContents(this);
            }
        }
        map.infoWindowView = window;
    }
}
