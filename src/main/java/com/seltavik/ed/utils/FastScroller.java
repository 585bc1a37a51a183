package com.seltavik.ed.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A scroll handle beside a list. */
public class FastScroller extends LinearLayout {

    public FastScroller(Context context) {
        super(context);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
