package com.seltavik.ed.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltavik.ed.historic.building.R;
import com.seltavik.ed.model.Ingredient;

import java.util.List;

/** The rows of a recipe's ingredient list: name, then quantity and unit. */
public class IngredientListAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<Ingredient> ingredients;

    public IngredientListAdapter(Activity activity, List<Ingredient> ingredients) {
        this.activity = activity;
        this.ingredients = ingredients;
    }

    @Override
    public int getCount() {
        return ingredients.size();
    }

    @Override
    public Ingredient getItem(int position) {
        return ingredients.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.ingredient_list_item, parent, false);
        Ingredient ingredient = getItem(position);
        ((TextView) row.findViewById(R.id.ingredient_name)).setText(ingredient.getName());
        ((TextView) row.findViewById(R.id.ingredient_amount)).setText(ingredient.getQuantity() + " " + ingredient.getUnit());
        return row;
    }
}
