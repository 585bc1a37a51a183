/*
 * Keeps final references to the user list screen's views. A concrete subclass hands them in once
 * through the protected constructor, and this class sets no adapter, listener or text on them.
 */
package com.seltavik.ed.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/** Views of the user list layout, user_list. */
public abstract class BaseUserListBinding extends ViewDataBinding {

    public final com.google.android.gms.ads.AdView adView;
    public final LinearLayout adViewLayout;
    public final androidx.appcompat.widget.Toolbar customToolbar;
    public final TextView emptxt;
    /**
     * Passed apart from the root View given to super, so it need not be the same object as
     * getRoot().
     */
    public final RelativeLayout rootLayout;
    public final ProgressBar progressBar;
    public final LinearLayout progressLayout;
    public final RelativeLayout rrSubMainLayout;
    public final TextView toolbarTitle;
    /**
     * Shows no rows until a LayoutManager and an adapter are attached.
     */
    public final RecyclerView userRecycler;

    /**
     * Takes the root plus ten views in field order. Both RelativeLayouts and both TextViews share
     * types, so swapped arguments compile silently.
     */
    protected BaseUserListBinding(Object bindingComponent, View root, int localFieldCount,
            com.google.android.gms.ads.AdView adView,
            LinearLayout adViewLayout,
            androidx.appcompat.widget.Toolbar customToolbar,
            TextView emptxt,
            RelativeLayout rootLayout,
            ProgressBar progressBar,
            LinearLayout progressLayout,
            RelativeLayout rrSubMainLayout,
            TextView toolbarTitle,
            RecyclerView userRecycler) {
        // The super call comes first and stores the binding component, the root and the
        // observed-field count.
        super(bindingComponent, root, localFieldCount);
        this.adView = adView;
        this.adViewLayout = adViewLayout;
        this.customToolbar = customToolbar;
        this.emptxt = emptxt;
        this.rootLayout = rootLayout;
        this.progressBar = progressBar;
        this.progressLayout = progressLayout;
        this.rrSubMainLayout = rrSubMainLayout;
        this.toolbarTitle = toolbarTitle;
        this.userRecycler = userRecycler;
    }
}
