// Stand-in for play-services-maps' UiSettings (the maps SDK is not served here): the map's own
// buttons, which the stand-in map does not draw.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
