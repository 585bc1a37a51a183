// Stand-in for play-services-maps' Projection (the maps SDK is not served here): a snapshot of the
// camera and map-view size that turns a pixel of the map view into a LatLng. The camera target
// sits at the view's centre; the world is 256 * 2^zoom pixels wide in Web-Mercator; bearing and
// tilt are not taken into account.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point point) {
        double worldPx = 256.0 * Math.pow(2.0, camera.zoom);
        double dx = point.x - width / 2.0;
        double dy = point.y - height / 2.0;
        double longitude = camera.target.longitude + dx * 360.0 / worldPx;
        double targetLat = Math.toRadians(camera.target.latitude);
        double mercatorY = Math.log(Math.tan(Math.PI / 4 + targetLat / 2))
                - dy * 2 * Math.PI / worldPx;
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp(mercatorY)) - Math.PI / 2);
        return new LatLng(latitude, longitude);
    }
}
