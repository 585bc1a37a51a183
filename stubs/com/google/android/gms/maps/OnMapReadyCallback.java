// Stand-in for play-services-maps' OnMapReadyCallback (the maps SDK is not served here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
