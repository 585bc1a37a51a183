/*
 * Collects 14 id-bearing views of an inflated layout and passes them, each cast to its widget
 * type, to BaseSearchCategoryBinding's constructor. The views include two Spinners, an appcompat
 * SearchView, a RecyclerView and a FastScroller. The RelativeLayout root stays in mRootView; the
 * constructor clears its tag, attaches this binding to it and requests a first pass. All three
 * overrides share one dirty flag under the instance lock, and a pass only resets it.
 */
package com.seltavik.ed.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.historic.building.R;

public class SearchCategoryBinding extends BaseSearchCategoryBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * All bits set at start, so the binding is pending until a pass clears it.
     */
    private long mDirtyFlags = -1L;

    /**
     * The root from bindings[0]. Here it serves only to clear its tag.
     */
    @NonNull
    private final RelativeLayout mRootView;

    @NonNull
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 14 hold the ids, and slot 0 holds the root, hence 15 in mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.custom_toolbar, 1);
        sViewsWithIds.put(R.id.toolbar_title, 2);
        sViewsWithIds.put(R.id.searchLayout, 3);
        sViewsWithIds.put(R.id.ll_cat_subcat, 4);
        sViewsWithIds.put(R.id.selectCat, 5);
        sViewsWithIds.put(R.id.llSubcat, 6);
        sViewsWithIds.put(R.id.selectSubCat, 7);
        sViewsWithIds.put(R.id.searchView, 8);
        sViewsWithIds.put(R.id.txtEmptyData, 9);
        sViewsWithIds.put(R.id.recycler_view, 10);
        sViewsWithIds.put(R.id.progress_bar, 11);
        sViewsWithIds.put(R.id.fastscroller, 12);
        sViewsWithIds.put(R.id.adViewLayout, 13);
        sViewsWithIds.put(R.id.adView, 14);
    }

    public SearchCategoryBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private SearchCategoryBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The Spinners come from slots 5 and 7 and the SearchView from slot 8. A widget of another
        // class at any of these ids throws ClassCastException here.
        super(bindingComponent, root, 0
            , (com.google.android.gms.ads.AdView) bindings[14]
            , (LinearLayout) bindings[13]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (com.seltavik.ed.utils.FastScroller) bindings[12]
            , (LinearLayout) bindings[4]
            , (LinearLayout) bindings[6]
            , (ProgressBar) bindings[11]
            , (RecyclerView) bindings[10]
            , (LinearLayout) bindings[3]
            , (androidx.appcompat.widget.SearchView) bindings[8]
            , (Spinner) bindings[5]
            , (Spinner) bindings[7]
            , (TextView) bindings[2]
            , (TextView) bindings[9]
            );
        // Requires the inflated root to be a RelativeLayout.
        this.mRootView = (RelativeLayout) bindings[0];
        this.mRootView.setTag(null);
        setRootTag(root);
        // The first pass follows from this call and leaves the flag at 0.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // No bound values exist, so zeroing the flag is the entire pass.
                this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Written under the lock so this cannot interleave with executeBindings resetting
                // the flag.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
