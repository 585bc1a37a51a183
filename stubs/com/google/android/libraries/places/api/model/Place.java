// Stand-in for the Places SDK's Place (the Places SDK is not served here): a place's name and
// position, and the fields an autocomplete search can ask for.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public class Place {

    private final String name;
    private final LatLng latLng;

    /** Stand-in only: a place as a search would return it. */
    public Place(String name, LatLng latLng) {
        this.name = name;
        this.latLng = latLng;
    }

    public String getName() {
        return name;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public enum Field {
        ID, LAT_LNG, NAME
    }
}
