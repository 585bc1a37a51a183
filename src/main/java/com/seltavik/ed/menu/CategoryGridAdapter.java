/*
 * Builds a popup grid of tappable items and reports taps to one listener. Each addItem inflates
 * the item's view at once and fixes its position as the count of items added before it, so getView
 * can reach that view before show is called. show places all the views in a fresh GridLayout
 * inside a new PopupWindow below the anchor. A tap may first dismiss that popup, then calls the
 * listener with the position and its row.
 */
package com.seltavik.ed.menu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.seltavik.ed.historic.building.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup grid of items (icon, title and a tick), shown at a view. Each item's view is made when
 * the item is added, so callers can set its tick (ImageView chk_icon) before the grid is shown.
 */
public class CategoryGridAdapter {

    public interface ListItemClickListener {
        void onItemClick(CategoryGridAdapter adapter, int position, int row);
    }

    private final Context context;
    private final int columns;
    private final List<View> itemViews = new ArrayList<>();
    private ListItemClickListener listener;
    private boolean dismissOnClick;
    private PopupWindow popup;

    /** columns: items per row. */
    public CategoryGridAdapter(Context context, int columns) {
        this.context = context;
        this.columns = columns;
    }

    public void addItem(MenuItem2 item) {
        View view = LayoutInflater.from(context).inflate(R.layout.category_grid_item, null);
        ((ImageView) view.findViewById(R.id.category_icon)).setImageDrawable(item.getIcon());
        ((TextView) view.findViewById(R.id.category_title)).setText(item.getTitle());
        // Equals the view's index in itemViews, since views are only ever appended. The row is
        // position / columns: with 3 columns, position 7 is in row 2.
        final int position = itemViews.size();
        view.setOnClickListener(v -> {
            // The dismiss comes before the listener call. popup is the one made by the latest
            // show, and it stays null until show is first called.
            if (dismissOnClick && popup != null) {
                popup.dismiss();
            }
            if (listener != null) {
                listener.onItemClick(CategoryGridAdapter.this, position, position / columns);
            }
        });
        itemViews.add(view);
    }

    public View getView(int position) {
        return itemViews.get(position);
    }

    /** dismissOnClick: whether a tap also closes the grid. */
    public void setOnItemClickListener(ListItemClickListener listener, boolean dismissOnClick) {
        this.listener = listener;
        this.dismissOnClick = dismissOnClick;
    }

    /** Marks the item last tapped. */
    public void setSelectedPosition(int position) {
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setSelected(i == position);
        }
    }

    public void show(View anchor) {
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(columns);
        for (View view : itemViews) {
            // A view can have only one parent, and adding it to a second one throws. A view still
            // held by the grid of an earlier show is therefore taken out first.
            if (view.getParent() != null) {
                ((GridLayout) view.getParent()).removeView(view);
            }
            grid.addView(view);
        }
        popup = new PopupWindow(grid, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.nearby_panel_bg)));
        popup.showAsDropDown(anchor);
    }
}
