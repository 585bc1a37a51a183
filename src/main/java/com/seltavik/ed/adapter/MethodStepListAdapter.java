package com.seltavik.ed.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.seltavik.ed.contribute.ContributeRecipeFragment;
import com.seltavik.ed.historic.building.R;
import com.seltavik.ed.model.PreparationStep;

import java.util.List;

/**
 * The preparation steps of a recipe, numbered: in the recipe form each with a button that takes it
 * out; in the recipe screen's Directions tab (no form in the activity) without it.
 */
public class MethodStepListAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<PreparationStep> steps;

    public MethodStepListAdapter(Activity activity, List<PreparationStep> steps) {
        this.activity = activity;
        this.steps = steps;
    }

    @Override
    public int getCount() {
        return steps.size();
    }

    @Override
    public Object getItem(int position) {
        return steps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.item_contribution_row, parent, false);
        ((TextView) row.findViewById(R.id.row_text)).setText((position + 1) + ". " + steps.get(position).getDescription());
        View delete = row.findViewById(R.id.row_delete);
        delete.setVisibility(((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("recipe frag") != null ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> ((ContributeRecipeFragment) ((FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag("recipe frag")).removeMethodStep(position));
        return row;
    }
}
