/*
 * Finds nine id-bearing views of an inflated layout and passes them to BaseUserListBinding's
 * constructor. The views include a RecyclerView, a ProgressBar, an AdView and its container; the
 * RelativeLayout root at slot 0 is passed along with them. Then it clears the root's tag, stores
 * this binding on the root and requests a pass. A single lock-guarded dirty flag connects
 * invalidateAll, hasPendingBindings and executeBindings, and a pass only clears it.
 */
package com.seltavik.ed.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.historic.building.R;

public class UserListBinding extends BaseUserListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Begins at -1, so hasPendingBindings is true until the first pass.
     */
    private long mDirtyFlags = -1L;
        
    @NonNull
    private static final SparseIntArray sViewsWithIds;
    static {
        // Nine ids in slots 1 to 9 plus the root at 0 give the 10 requested from mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.custom_toolbar, 1);
        sViewsWithIds.put(R.id.toolbar_title, 2);
        sViewsWithIds.put(R.id.rr_sub_main_layout, 3);
        sViewsWithIds.put(R.id.progress_layout, 4);
        sViewsWithIds.put(R.id.progress_bar, 5);
        sViewsWithIds.put(R.id.userRecycler, 6);
        sViewsWithIds.put(R.id.emptxt, 7);
        sViewsWithIds.put(R.id.adViewLayout, 8);
        sViewsWithIds.put(R.id.adView, 9);
    }


    public UserListBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private UserListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0] is cast to RelativeLayout here, so the root must be one. The remaining slots
        // appear in superclass parameter order, such as the AdView at 9 first and the RecyclerView
        // at 6 last.
        super(bindingComponent, root, 0
            , (com.google.android.gms.ads.AdView) bindings[9]
            , (LinearLayout) bindings[8]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (TextView) bindings[7]
            , (RelativeLayout) bindings[0]
            , (ProgressBar) bindings[5]
            , (LinearLayout) bindings[4]
            , (RelativeLayout) bindings[3]
            , (TextView) bindings[2]
            , (RecyclerView) bindings[6]
            );
        // Clears the tag on the root, the same view passed in from bindings[0].
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules its first pass.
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
                // Any nonzero flag, including the starting -1, reports pending work.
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
        // Invoked outside the lock, so the monitor is not held while the rebind is scheduled.
        requestRebind();
    }
}
