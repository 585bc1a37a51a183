/*
 * Shows nutrients as list rows: the name, the amount with one decimal and its unit, and the share
 * of the daily reference intake as a whole percent. A null list counts as no rows.
 */
package com.seltavik.ed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltavik.ed.activity.NutrientValues;
import com.seltavik.ed.historic.building.R;
import com.seltavik.ed.model.Nutrient;

import java.util.List;
import java.util.Locale;

/** The rows of the nutrition screen: a nutrient, its amount and its share of the daily intake. */
public class IngredientAdapter extends BaseAdapter {

    private final Context context;
    private final List<Nutrient> nutrients;

    public IngredientAdapter(Context context, NutrientValues screen, List<Nutrient> nutrients) {
        this.context = context;
        this.nutrients = nutrients;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView and getItem are never reached for it.
        return nutrients == null ? 0 : nutrients.size();
    }

    @Override
    public Nutrient getItem(int position) {
        return nutrients.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.nutrient_list_item, parent, false);
        // Locale.US keeps a dot as the decimal sign. Value 12.34 with unit "g" shows "12.3 g";
        // with a dri of 50 the share is round(1234 / 50) = round(24.68) = 25, shown as "25%"; a
        // dri of zero or less leaves the field empty instead of dividing.
        Nutrient nutrient = getItem(position);
        ((TextView) row.findViewById(R.id.nutrient_name)).setText(nutrient.getName());
        ((TextView) row.findViewById(R.id.nutrient_amount)).setText(
                String.format(Locale.US, "%.1f %s", nutrient.getValue(), nutrient.getUnit()));
        ((TextView) row.findViewById(R.id.nutrient_dri)).setText(nutrient.getDri() > 0
                ? Math.round(nutrient.getValue() * 100 / nutrient.getDri()) + "%" : "");
        return row;
    }
}
