// Stand-in for play-services-maps' StreetViewPanorama (the maps SDK is not served here): a plain
// type; nothing is shown.
package com.google.android.gms.maps;

public class StreetViewPanorama {
}
