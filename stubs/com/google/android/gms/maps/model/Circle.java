// Stand-in for play-services-maps' Circle (the maps SDK is not served here): a circle on a
// stand-in GoogleMap, keeping the radius its CircleOptions gave.
package com.google.android.gms.maps.model;

public final class Circle {

    private final double radius;

    /** Stand-in only: GoogleMap.addCircle makes circles this way. */
    public Circle(CircleOptions options) {
        this.radius = options.radius;
    }

    public double getRadius() {
        return radius;
    }
}
