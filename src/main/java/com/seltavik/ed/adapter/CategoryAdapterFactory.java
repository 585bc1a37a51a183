package com.seltavik.ed.adapter;

import android.view.View;

/** What the category grids share: the listener of a tap on a tile. */
public class CategoryAdapterFactory {

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }
}
