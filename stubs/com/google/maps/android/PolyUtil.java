// Stand-in for android-maps-utils' PolyUtil (the library is not served here): a point-in-polygon
// test and the decoder of the encoded polyline format used by directions services.
package com.google.maps.android;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolyUtil {

    private PolyUtil() {
    }

    /**
     * Whether a point lies inside a polygon (closed from its last point back to its first). The
     * test casts a ray along the latitude line on the flat latitude/longitude grid, so edges are
     * treated as straight lines in degrees whether or not geodesic is set.
     */
    public static boolean containsLocation(LatLng point, List<LatLng> polygon, boolean geodesic) {
        boolean inside = false;
        int size = polygon.size();
        for (int i = 0, j = size - 1; i < size; j = i++) {
            LatLng a = polygon.get(i);
            LatLng b = polygon.get(j);
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)) {
                double crossLng = a.longitude + (point.latitude - a.latitude)
                        * (b.longitude - a.longitude) / (b.latitude - a.latitude);
                if (point.longitude < crossLng) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }

    /**
     * Decodes an encoded polyline: each value is a zig-zag signed difference from the previous
     * one in 1e-5 degrees, written in 5-bit chunks (lowest first) offset by 63, with 0x20 set on
     * every chunk but the last; latitude and longitude alternate.
     */
    public static List<LatLng> decode(String encodedPath) {
        List<LatLng> path = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encodedPath.length()) {
            int[] value = new int[2];
            for (int k = 0; k < 2; k++) {
                int result = 0;
                int shift = 0;
                int chunk;
                do {
                    chunk = encodedPath.charAt(index++) - 63;
                    result |= (chunk & 0x1f) << shift;
                    shift += 5;
                } while (chunk >= 0x20);
                value[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += value[0];
            lng += value[1];
            path.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return path;
    }
}
