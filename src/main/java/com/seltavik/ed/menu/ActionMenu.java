/*
 * Builds a fresh PopupWindow on each show call from the items added so far. Each item becomes a
 * square icon button, and rows are started every maxItems items. Listeners are read from the
 * fields when a tap or dismissal happens, so changing them after show still takes effect. With no
 * items, an empty popup is shown.
 */
package com.seltavik.ed.menu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.seltavik.ed.historic.building.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup of icon buttons shown at a view, in rows of at most maxItems laid out in the given
 * orientation (LinearLayout.HORIZONTAL or VERTICAL). A tap reports the item's position in the
 * order the items were added and its id, then closes the popup.
 */
public class ActionMenu {

    public interface ItemSelectedListener {
        void onItemSelected(ActionMenu menu, int position, int itemId);
    }

    public interface DismissListener {
        void onDismiss();
    }

    private final Context context;
    private final int orientation;
    private final List<MenuItem2> items = new ArrayList<>();
    /**
     * Must be at least 1: with zero, the first item's i % maxItems throws ArithmeticException. The
     * default puts all items in one row.
     */
    private int maxItems = Integer.MAX_VALUE;
    private ItemSelectedListener itemSelectedListener;
    private DismissListener dismissListener;

    public ActionMenu(Context context, int orientation) {
        this.context = context;
        this.orientation = orientation;
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    public void addItem(MenuItem2 item) {
        items.add(item);
    }

    public void setOnItemSelectedListener(ItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public void setOnDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void show(View anchor) {
        // Buttons are size by size pixels, taken from a dimension resource.
        int size = context.getResources().getDimensionPixelSize(R.dimen.action_menu_item_size);
        LinearLayout content = new LinearLayout(context);
        // The outer layout runs across the rows. For example, with HORIZONTAL, five items and
        // maxItems 2, rows [0,1], [2,3] and [4] are stacked vertically.
        content.setOrientation(orientation == LinearLayout.HORIZONTAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        // Being focusable, the popup takes input focus, and a touch outside closes it.
        final PopupWindow popup = new PopupWindow(content, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            // True at i = 0, so row is never null when a button is added.
            if (i % maxItems == 0) {
                row = new LinearLayout(context);
                row.setOrientation(orientation);
                content.addView(row);
            }
            // Copied into a final local so each button reports its own index, not the loop's last
            // value.
            final int position = i;
            final MenuItem2 item = items.get(i);
            ImageView button = new ImageView(context);
            button.setImageDrawable(item.getIcon());
            button.setContentDescription(item.getTitle());
            button.setOnClickListener(v -> {
                // Closes the popup before reporting the selection.
                popup.dismiss();
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(ActionMenu.this, position, item.getId());
                }
            });
            row.addView(button, new LinearLayout.LayoutParams(size, size));
        }
        popup.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.nearby_button_bg_light)));
        // Fires on every close, whether from an item tap or an outside touch.
        popup.setOnDismissListener(() -> {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
        popup.showAsDropDown(anchor);
    }
}
