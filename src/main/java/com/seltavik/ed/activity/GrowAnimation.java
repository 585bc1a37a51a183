package com.seltavik.ed.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** Grows (or shrinks) a view's layout width and height from one size to another. */
public class GrowAnimation extends Animation {

    private final View target;
    private final int fromWidth;
    private final int fromHeight;
    private final int toWidth;
    private final int toHeight;

    public GrowAnimation(View target, int fromWidth, int fromHeight, int toWidth, int toHeight) {
        this.target = target;
        this.fromWidth = fromWidth;
        this.fromHeight = fromHeight;
        this.toWidth = toWidth;
        this.toHeight = toHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = target.getLayoutParams();
        params.width = (int) (fromWidth + (toWidth - fromWidth) * interpolatedTime);
        params.height = (int) (fromHeight + (toHeight - fromHeight) * interpolatedTime);
        target.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
