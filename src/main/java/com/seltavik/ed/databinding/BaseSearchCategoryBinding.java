/*
 * Keeps final references to the search screen's views: a search box, two spinners, the result list
 * with its progress and empty text, a toolbar and an ad. A concrete subclass passes them once
 * through the protected constructor, and they never change afterwards. Listeners and adapters are
 * left to the holder.
 */
package com.seltavik.ed.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/** Views of the search layout, search_category; the root stays with the child. */
public abstract class BaseSearchCategoryBinding extends ViewDataBinding {

    public final com.google.android.gms.ads.AdView adView;
    public final LinearLayout adViewLayout;
    public final androidx.appcompat.widget.Toolbar customToolbar;
    public final com.seltavik.ed.utils.FastScroller fastscroller;
    public final LinearLayout llCatSubcat;
    public final LinearLayout llSubcat;
    public final ProgressBar progressBar;
    /**
     * Shows no results until a LayoutManager and an adapter are attached.
     */
    public final RecyclerView recyclerView;
    public final LinearLayout searchLayout;
    /**
     * This is the androidx.appcompat SearchView, not android.widget.SearchView. Its listener
     * interfaces, such as OnQueryTextListener, must be the androidx ones.
     */
    public final androidx.appcompat.widget.SearchView searchView;
    /**
     * Once it has an adapter and is laid out, a Spinner reports onItemSelected for its initial
     * selection without any touch. A listener on selectCat or selectSubCat must tolerate that
     * first call.
     */
    public final Spinner selectCat;
    public final Spinner selectSubCat;
    public final TextView toolbarTitle;
    public final TextView txtEmptyData;

    /**
     * Takes the root plus fourteen views in field order. Four are LinearLayouts and two are
     * Spinners, so swapping selectCat and selectSubCat at a call site compiles without error.
     */
    protected BaseSearchCategoryBinding(Object bindingComponent, View root, int localFieldCount,
            com.google.android.gms.ads.AdView adView,
            LinearLayout adViewLayout,
            androidx.appcompat.widget.Toolbar customToolbar,
            com.seltavik.ed.utils.FastScroller fastscroller,
            LinearLayout llCatSubcat,
            LinearLayout llSubcat,
            ProgressBar progressBar,
            RecyclerView recyclerView,
            LinearLayout searchLayout,
            androidx.appcompat.widget.SearchView searchView,
            Spinner selectCat,
            Spinner selectSubCat,
            TextView toolbarTitle,
            TextView txtEmptyData) {
        // Runs first so ViewDataBinding holds the root and its observed-field table before the
        // view fields are set.
        super(bindingComponent, root, localFieldCount);
        this.adView = adView;
        this.adViewLayout = adViewLayout;
        this.customToolbar = customToolbar;
        this.fastscroller = fastscroller;
        this.llCatSubcat = llCatSubcat;
        this.llSubcat = llSubcat;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.searchLayout = searchLayout;
        this.searchView = searchView;
        this.selectCat = selectCat;
        this.selectSubCat = selectSubCat;
        this.toolbarTitle = toolbarTitle;
        this.txtEmptyData = txtEmptyData;
    }
}
