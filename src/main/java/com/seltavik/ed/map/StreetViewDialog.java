/*
 * Hosts a Street View panorama inside a dialog by placing a map panorama fragment in its own
 * layout. The panorama arrives asynchronously and is kept in a field. showAt only works after
 * that, so callers wait for the listener's ready call before moving the view. Closing the dialog
 * is passed on to the same listener.
 */
package com.seltavik.ed.map;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.seltavik.ed.historic.building.R;

/** A dialog showing the Street View panorama at a point of the route. */
public class StreetViewDialog extends DialogFragment {

    /**
     * Must be set before the panorama becomes ready. Readiness is reported only once, from the
     * async callback.
     */
    private StreetViewListener listener;
    /**
     * Null until the async callback runs.
     */
    private StreetViewPanorama panorama;

    public void setListener(StreetViewListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_street_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        SupportStreetViewPanoramaFragment fragment = new SupportStreetViewPanoramaFragment();
        // replace leaves at most one panorama fragment in the container. commitNow adds it before
        // the async request that follows.
        getChildFragmentManager().beginTransaction().replace(R.id.street_view_container, fragment).commitNow();
        fragment.getStreetViewPanoramaAsync(streetViewPanorama -> {
            panorama = streetViewPanorama;
            if (listener != null) {
                listener.onStreetViewPanoramaReady(streetViewPanorama);
            }
        });
    }

    /**
     * Shows the panorama at a point, looking along bearing. While the route plays (follow) the
     * view turns smoothly from one point to the next; otherwise it jumps there.
     */
    public void showAt(LatLng position, float bearing, int tilt, boolean follow) {
        // Calls made before the panorama is ready are dropped, not queued.
        if (panorama == null) {
            return;
        }
        panorama.setPosition(position);
        // Duration is 500 ms when following and 0 otherwise. For example, bearing 90 with follow
        // true turns the camera to face east over half a second.
        panorama.animateTo(new StreetViewPanoramaCamera.Builder().bearing(bearing).tilt(tilt).build(),
                follow ? 500 : 0);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The DialogFragment's own handling runs before the listener hears of the close.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(dialog);
        }
    }
}
