/*
 * Shows two parallel lists as an expandable list: group i is names[i], and its one child is
 * values[i]. Group headers replace underscores with spaces and pass the result to toTitleCase,
 * while children show the value unchanged. Both lists are read with the same index, so values
 * needs at least as many entries as names.
 */
package com.seltavik.ed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.seltavik.ed.database.AppUtils;
import com.seltavik.ed.historic.building.R;

import java.util.ArrayList;

/** A term's detail fields: each field name is a group whose one child is the field's value. */
public class DetailListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final ArrayList<String> names;
    private final ArrayList<String> values;

    public DetailListAdapter(Context context, ArrayList<String> names, ArrayList<String> values) {
        this.context = context;
        this.names = names;
        this.values = values;
    }

    @Override
    public int getGroupCount() {
        return names.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the field's value.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return names.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored, because the value is found by group alone.
        return values.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With one child per group, this id is always 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not follow a field if the lists change.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.detail_list_group, parent, false));
        // For example "year_built" becomes "year built" before title-casing.
        view.setText(AppUtils.toTitleCase(names.get(groupPosition).replace('_', ' ')));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.detail_list_child, parent, false));
        view.setText(values.get(groupPosition));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Values cannot be selected, so a tap on a child does nothing.
        return false;
    }
}
