/*
 * Image view subclass adding no behaviour; its two constructors serve creation from code and
 * inflation from layouts.
 */
package com.seltavik.ed.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** A round image button. */
public class CircleButton extends AppCompatImageView {

    public CircleButton(Context context) {
        super(context);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
