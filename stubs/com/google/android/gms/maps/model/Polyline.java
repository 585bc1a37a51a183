// Stand-in for play-services-maps' Polyline (the maps SDK is not served here): a line on a
// stand-in GoogleMap, keeping the points and colour its PolylineOptions gave.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;
    private final int color;

    /** Stand-in only: GoogleMap.addPolyline makes lines this way. */
    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.points);
        this.color = options.color;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }
}
