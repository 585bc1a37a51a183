package com.seltavik.ed.adapter;

import android.view.View;

/** Places listed for a choice, such as the places sharing one spot on the map. */
public class PlaceAdapter {

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
