package com.seltavik.ed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.seltavik.ed.historic.building.R;

/** The info window of a place's marker: its name and a hint that a tap opens the place. */
public class PoiInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private final Context context;

    public PoiInfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View view = LayoutInflater.from(context).inflate(R.layout.poi_info_window, null);
        ((TextView) view.findViewById(R.id.info_title)).setText(marker.getTitle());
        return view;
    }
}
