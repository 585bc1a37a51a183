// Stand-in for play-services-maps' StreetViewPanorama (the maps SDK is not served here): shows
// no imagery; it keeps the position and camera it is given in public fields so that a test can
// read them.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

public class StreetViewPanorama {

    public LatLng position;
    public StreetViewPanoramaCamera camera;

    StreetViewPanorama() {
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void animateTo(StreetViewPanoramaCamera camera, long duration) {
        this.camera = camera;
    }
}
