/*
 * Keeps final references to the five views of the purchase screen, passed once by a concrete
 * subclass through the protected constructor.
 */
package com.seltavik.ed.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/** Views of the in-app purchase screen's layout, activity_premium_new; the root stays with the child. */
public abstract class ActivityPremiumBinding extends ViewDataBinding {

    public final androidx.appcompat.widget.Toolbar toolbar;
    /**
     * loadingContainer is typed as an ImageView, not a ViewGroup, so it cannot hold child views
     * whatever its name suggests.
     */
    public final ImageView loadingContainer;
    public final RecyclerView recyclerView;
    public final ProgressBar loadingIndicator;
    public final TextView toolbarTitle;

    protected ActivityPremiumBinding(Object bindingComponent, View root, int localFieldCount,
            androidx.appcompat.widget.Toolbar toolbar,
            ImageView loadingContainer,
            RecyclerView recyclerView,
            ProgressBar loadingIndicator,
            TextView toolbarTitle) {
        // Runs first, as Java requires, so ViewDataBinding holds the root before the view fields
        // are filled.
        super(bindingComponent, root, localFieldCount);
        this.toolbar = toolbar;
        this.loadingContainer = loadingContainer;
        this.recyclerView = recyclerView;
        this.loadingIndicator = loadingIndicator;
        this.toolbarTitle = toolbarTitle;
    }
}
