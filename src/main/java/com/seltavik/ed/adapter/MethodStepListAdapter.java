package com.seltavik.ed.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltavik.ed.historic.building.R;
import com.seltavik.ed.model.PreparationStep;

import java.util.List;

/** The rows of a recipe's method: the step's number and what to do. */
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
    public PreparationStep getItem(int position) {
        return steps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.method_step_item, parent, false);
        ((TextView) row.findViewById(R.id.step_number)).setText(String.valueOf(position + 1));
        ((TextView) row.findViewById(R.id.step_description)).setText(getItem(position).getDescription());
        return row;
    }
}
