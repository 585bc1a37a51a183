package com.seltavik.ed.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.seltavik.ed.contribute.ContributeRecipeFragment;
import com.seltavik.ed.historic.building.R;
import com.seltavik.ed.model.Ingredient;

import java.util.List;

/**
 * The ingredients of a recipe: in the recipe form each with a button that takes it out again; in
 * the recipe screen's Ingredients tab (no form in the activity) without it.
 */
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
    public Object getItem(int position) {
        return ingredients.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.item_contribution_row, parent, false);
        Ingredient ingredient = ingredients.get(position);
        ((TextView) row.findViewById(R.id.row_text)).setText(ingredient.getName() + "  " + ingredient.getQuantity() + " " + ingredient.getUnit());
        View delete = row.findViewById(R.id.row_delete);
        delete.setVisibility(((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("recipe frag") != null ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> ((ContributeRecipeFragment) ((FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag("recipe frag")).removeIngredient(position));
        return row;
    }
}
