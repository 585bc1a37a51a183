package com.seltavik.ed.adapter;

import android.app.Activity;

import com.seltavik.ed.contribute.ContributeRecipeFragment;
import com.seltavik.ed.model.PreparationStep;

import java.util.List;

/** The preparation steps of a recipe, numbered, in the recipe form and in the recipe screen's Directions tab. */
public class MethodStepListAdapter extends RecipeRowAdapter<PreparationStep> {

    public MethodStepListAdapter(Activity activity, List<PreparationStep> steps) {
        super(activity, steps);
    }

    @Override
    String rowText(int position) {
        return (position + 1) + ". " + rows.get(position).getDescription();
    }

    @Override
    void remove(ContributeRecipeFragment form, int position) {
        form.removeMethodStep(position);
    }
}
