package com.seltavik.ed.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** A scroll handle beside a list. */
public class FastScroller extends LinearLayout {

    public FastScroller(Context context) {
        super(context);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private RecyclerView recyclerView;
    private ArrayList<?> items;

    /** The list this handle scrolls, and its items (the list may grow later). */
    public void setRecyclerView(RecyclerView recyclerView, ArrayList<?> items) {
        this.recyclerView = recyclerView;
        this.items = items;
    }

    /** A touch at a height along the handle scrolls the list to the item at the same share of it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null || items.isEmpty() || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        float share = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        recyclerView.scrollToPosition(Math.min(items.size() - 1, (int) (share * items.size())));
        return true;
    }
}
