/*
 * Finds five id-bearing views in an inflated layout with a RelativeLayout root and passes them,
 * typed, to ActivityPremiumBinding's constructor, keeping the root in mRootView. The constructor
 * then clears the root's tag, attaches this binding to the root and requests a pass. A
 * lock-guarded dirty flag is shared by invalidateAll, hasPendingBindings and executeBindings; a
 * pass only clears it.
 */
package com.seltavik.ed.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.historic.building.R;

public class RecyclerListBinding extends ActivityPremiumBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Starts at -1 so the binding reports pending work until the first pass.
     */
    private long mDirtyFlags = -1L;

    /**
     * Holds bindings[0]. It is used only to clear the root's tag.
     */
    @NonNull
    private final RelativeLayout mRootView;
        
    @NonNull
    private static final SparseIntArray sViewsWithIds;
    static {
        // Five ids take slots 1 to 5, so mapBindings needs 6 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.custom_toolbar, 1);
        sViewsWithIds.put(R.id.toolbar_title, 2);
        sViewsWithIds.put(R.id.my_recycler_view, 3);
        sViewsWithIds.put(R.id.iv_transparent, 4);
        sViewsWithIds.put(R.id.progressBar, 5);
    }


    public RecyclerListBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private RecyclerListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order follows the superclass parameters: Toolbar at slot 1, ImageView 4,
        // RecyclerView 3, ProgressBar 5, TextView 2. A type mismatch throws ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (ImageView) bindings[4]
            , (RecyclerView) bindings[3]
            , (ProgressBar) bindings[5]
            , (TextView) bindings[2]
            );
        // The root must be a RelativeLayout for this cast to succeed.
        this.mRootView = (RelativeLayout) bindings[0];
        this.mRootView.setTag(null);
        setRootTag(root);
        // Sets the dirty bit and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // Any nonzero flag means a pass is still due.
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
