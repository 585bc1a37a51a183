// Stand-in for play-services-maps' Polygon (the maps SDK is not served here): a polygon on a
// stand-in GoogleMap, keeping the outline its PolygonOptions gave.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {

    private final List<LatLng> points;

    /** Stand-in only: GoogleMap.addPolygon makes polygons this way. */
    public Polygon(PolygonOptions options) {
        this.points = new ArrayList<>(options.points);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }
}
