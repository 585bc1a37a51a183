package com.seltavik.ed.adapter;

import android.app.Activity;

import com.seltavik.ed.contribute.ContributeRecipeFragment;
import com.seltavik.ed.model.Ingredient;

import java.util.List;

/** The ingredients of a recipe, in the recipe form and in the recipe screen's Ingredients tab. */
public class IngredientListAdapter extends RecipeRowAdapter<Ingredient> {

    public IngredientListAdapter(Activity activity, List<Ingredient> ingredients) {
        super(activity, ingredients);
    }

    @Override
    String rowText(int position) {
        Ingredient ingredient = rows.get(position);
        return ingredient.getName() + "  " + ingredient.getQuantity() + " " + ingredient.getUnit();
    }

    @Override
    void remove(ContributeRecipeFragment form, int position) {
        form.removeIngredient(position);
    }
}
