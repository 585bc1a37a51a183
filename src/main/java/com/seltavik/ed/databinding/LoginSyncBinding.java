/*
 * Collects the 16 id-bearing views of an inflated layout and passes them, each cast to its widget
 * type, to BaseLoginSyncBinding's constructor. The RelativeLayout root is kept here in mRootView
 * rather than being passed up. After mapping, the constructor clears the root's tag, attaches this
 * binding to the root and requests a first pass. A single lock-guarded dirty flag ties
 * invalidateAll, hasPendingBindings and executeBindings together, and a pass only resets that
 * flag.
 */
package com.seltavik.ed.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.seltavik.ed.historic.building.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public class LoginSyncBinding extends BaseLoginSyncBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * The initial -1 makes hasPendingBindings report true until the first pass clears the flag.
     */
    private long mDirtyFlags = -1L;

    /**
     * Holds bindings[0], the layout root. In this binding it is used only to clear its tag.
     */
    @NonNull
    private final RelativeLayout mRootView;

    @NonNull
    private static final SparseIntArray sViewsWithIds;
    static {
        // The 16 ids fill slots 1 to 16, which is why mapBindings is asked for 17 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.progress_bar, 1);
        sViewsWithIds.put(R.id.iv_login_icon, 2);
        sViewsWithIds.put(R.id.tv_welcome_note, 3);
        sViewsWithIds.put(R.id.tv_dummy_text, 4);
        sViewsWithIds.put(R.id.button_login_now, 5);
        sViewsWithIds.put(R.id.tv_or, 6);
        sViewsWithIds.put(R.id.button_guest_login, 7);
        sViewsWithIds.put(R.id.ll_sync_layout, 8);
        sViewsWithIds.put(R.id.pb_edubank, 9);
        sViewsWithIds.put(R.id.iv_edubank_synced, 10);
        sViewsWithIds.put(R.id.tv_sync_edubank, 11);
        sViewsWithIds.put(R.id.pb_reviews, 12);
        sViewsWithIds.put(R.id.iv_reviews_synced, 13);
        sViewsWithIds.put(R.id.tv_sync_review, 14);
        sViewsWithIds.put(R.id.ll_guest_login_sync, 15);
        sViewsWithIds.put(R.id.pb_guest_login_sync, 16);
    }

    public LoginSyncBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private LoginSyncBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The first two arguments are the Buttons at slots 7 and 5. The argument order follows the
        // superclass constructor, and a widget of the wrong type at any slot throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[5]
            , (ImageView) bindings[10]
            , (ImageView) bindings[2]
            , (ImageView) bindings[13]
            , (LinearLayout) bindings[15]
            , (LinearLayout) bindings[8]
            , (ProgressBar) bindings[9]
            , (ProgressBar) bindings[16]
            , (ProgressBar) bindings[12]
            , (CircularProgressIndicator) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[6]
            , (TextView) bindings[11]
            , (TextView) bindings[14]
            , (TextView) bindings[3]
            );
        // This cast requires the inflated root to be a RelativeLayout.
        this.mRootView = (RelativeLayout) bindings[0];
        this.mRootView.setTag(null);
        // setRootTag stores this binding on the root view, so the binding can be retrieved from
        // that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // No expressions are bound, so the pass consists only of resetting the flag under
                // the lock.
                this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means a pass is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit this binding uses. Setting it inside the lock keeps it from
                // interleaving with executeBindings clearing the flag.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
