package com.seltavik.ed.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.seltavik.ed.contribute.ContributeRecipeFragment;
import com.seltavik.ed.historic.building.R;

import java.util.List;

/**
 * The rows of a recipe list: in the recipe form each with a button that takes it out again; in
 * the recipe screen's tabs (no form in the activity) without it.
 */
abstract class RecipeRowAdapter<T> extends BaseAdapter {

    private final Activity activity;
    final List<T> rows;

    RecipeRowAdapter(Activity activity, List<T> rows) {
        this.activity = activity;
        this.rows = rows;
    }

    /** The text of the row at position. */
    abstract String rowText(int position);

    /** Takes the row at position out of the form. */
    abstract void remove(ContributeRecipeFragment form, int position);

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.item_contribution_row, parent, false);
        ((TextView) row.findViewById(R.id.row_text)).setText(rowText(position));
        View delete = row.findViewById(R.id.row_delete);
        delete.setVisibility(form() != null ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> remove(form(), position));
        return row;
    }

    /** The activity's recipe form, or null where there is none. */
    private ContributeRecipeFragment form() {
        return (ContributeRecipeFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("recipe frag");
    }
}
