/*
 * Shows places as rows for a choice, each with its name and a marker icon read from assets at
 * markerFolder/<tableName>Marker.png. The place whose name matches termName, ignoring case, is
 * shown in bold. A missing icon leaves the row without one.
 */
package com.seltavik.ed.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavik.ed.historic.building.R;
import com.seltavik.ed.model.CategoryItem2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The rows of the place-choice dialog: each place with its category's marker icon. The place
 * named like the term the map was opened for is shown in bold.
 */
public class PlaceListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<CategoryItem2> places;
    private final String termName;
    private final String markerFolder;

    public PlaceListAdapter(Context context, ArrayList<CategoryItem2> places, String termName, String markerFolder) {
        this.context = context;
        this.places = places;
        this.termName = termName;
        this.markerFolder = markerFolder;
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public CategoryItem2 getItem(int position) {
        return places.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the place's own id, not its position.
        return places.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.place_list_item, parent, false);
        CategoryItem2 place = places.get(position);
        TextView name = row.findViewById(R.id.place_name);
        name.setText(place.getName());
        // The typeface is set on every bind, because a recycled row would otherwise keep its old
        // bold style.
        name.setTypeface(null, place.getName().equalsIgnoreCase(termName) ? Typeface.BOLD : Typeface.NORMAL);
        ImageView icon = row.findViewById(R.id.place_icon);
        // With markerFolder "markers" and tableName "fort", the path is "markers/fortMarker.png".
        try (InputStream in = context.getAssets().open(markerFolder + "/" + place.getTableName() + "Marker.png")) {
            icon.setImageDrawable(Drawable.createFromStream(in, null));
        } catch (IOException e) {
            // A missing icon clears the image, so a recycled row does not show another place's
            // marker.
            icon.setImageDrawable(null);
        }
        return row;
    }
}
