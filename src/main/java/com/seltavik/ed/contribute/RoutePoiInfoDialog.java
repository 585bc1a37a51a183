/*
 * Fills a dialog layout with a route place's name and description from its arguments; the close
 * button dismisses it.
 */
package com.seltavik.ed.contribute;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.seltavik.ed.historic.building.R;

/**
 * The pop-up shown when the walk along a route reaches one of its places: the place's name and
 * description (arguments rt_poiName, rt_poiLongDesc, rt_poiShortDesc).
 */
public class RoutePoiInfoDialog extends DialogFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_route_poi_info, container, false);
        Bundle args = getArguments();
        // Without arguments both texts keep whatever the layout sets.
        if (args != null) {
            ((TextView) view.findViewById(R.id.rt_poi_name)).setText(args.getString("rt_poiName"));
            String description = args.getString("rt_poiLongDesc");
            // The long description wins; a missing or empty one falls back to the short
            // description, and if that is null too, the text shows empty.
            if (description == null || description.isEmpty()) {
                description = args.getString("rt_poiShortDesc");
            }
            ((TextView) view.findViewById(R.id.rt_poi_description)).setText(description);
        }
        // The close button is wired even when there are no arguments.
        view.findViewById(R.id.rt_poi_close).setOnClickListener(v -> dismiss());
        return view;
    }
}
