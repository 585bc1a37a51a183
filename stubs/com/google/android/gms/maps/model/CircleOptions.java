// Stand-in for play-services-maps' CircleOptions (the maps SDK is not served here): a fluent
// builder keeping a circle's radius in metres; the centre and stroke are taken
// and not drawn.
package com.google.android.gms.maps.model;

public final class CircleOptions {

    double radius;

    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions radius(double radiusMeters) {
        this.radius = radiusMeters;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        return this;
    }
}
