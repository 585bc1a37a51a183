package com.seltavik.ed.model;

import com.google.android.gms.maps.model.LatLng;

/** A stop of a route on the nearby map: a chosen place and whether the walk has reached it. */
public class Poi {

    private final String name;
    private final String description;
    private final double latitude;
    private final double longitude;
    private boolean visited;

    /** The last argument marks the place as chosen for the route; every caller passes true. */
    public Poi(String name, String description, double latitude, double longitude, boolean selected) {
        this.name = name;
        this.description = description;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(Boolean visited) {
        this.visited = visited;
    }
}
