// Stand-in for play-services-maps' OnStreetViewPanoramaReadyCallback (the maps SDK is not served
// here).
package com.google.android.gms.maps;

public interface OnStreetViewPanoramaReadyCallback {
    void onStreetViewPanoramaReady(StreetViewPanorama panorama);
}
