// Stand-in for play-services-maps' Circle (the maps SDK is not served here): a circle on a
// stand-in GoogleMap, keeping the centre and radius its CircleOptions gave.
package com.google.android.gms.maps.model;

public final class Circle {

    private final LatLng center;
    private final double radius;

    /** Stand-in only: GoogleMap.addCircle makes circles this way. */
    public Circle(CircleOptions options) {
        this.center = options.center;
        this.radius = options.radius;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }
}
