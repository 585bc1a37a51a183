/*
 * Finds the 24 id-bearing views of an inflated layout, plus its root, casts each to its widget
 * type and passes them to BaseEntityDetailBinding's constructor so callers reach them as typed
 * fields. Construction runs mapBindings over the root, then clears the root's tag, attaches this
 * binding to the root and asks for a first binding pass. invalidateAll, hasPendingBindings and
 * executeBindings share one dirty flag guarded by the instance lock. No values are bound into the
 * views, so a pass only clears that flag.
 */
package com.seltavik.ed.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.seltavik.ed.historic.building.R;

public class EntityDetailBinding extends BaseEntityDetailBinding {

    /**
     * Null tells mapBindings there are no included layouts to resolve, so it collects only the
     * root and the ids listed in sViewsWithIds.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Starts with every bit set, so the binding counts as pending from the moment it exists,
     * before the constructor's invalidateAll narrows the flag to 0x1.
     */
    private long mDirtyFlags = -1L;
        
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is the root, so the ids take
     * slots 1 to 24 and the array needs 25 entries.
     */
    @NonNull
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.custom_toolbar, 1);
        sViewsWithIds.put(R.id.toolbar_title, 2);
        sViewsWithIds.put(R.id.share_layout, 3);
        sViewsWithIds.put(R.id.share_image_view, 4);
        sViewsWithIds.put(R.id.share_text, 5);
        sViewsWithIds.put(R.id.mapLayout, 6);
        sViewsWithIds.put(R.id.goto_google_map, 7);
        sViewsWithIds.put(R.id.createEt, 8);
        sViewsWithIds.put(R.id.btn_goto_map, 9);
        sViewsWithIds.put(R.id.detailLayout, 10);
        sViewsWithIds.put(R.id.rr_card_entity_name_image, 11);
        sViewsWithIds.put(R.id.card_entity_name_image, 12);
        sViewsWithIds.put(R.id.rr_entity_name_image, 13);
        sViewsWithIds.put(R.id.iv_entity_image, 14);
        sViewsWithIds.put(R.id.rr_entity_name, 15);
        sViewsWithIds.put(R.id.tv_entity_name, 16);
        sViewsWithIds.put(R.id.rr_share_edubank, 17);
        sViewsWithIds.put(R.id.write_review, 18);
        sViewsWithIds.put(R.id.iv_eduBank, 19);
        sViewsWithIds.put(R.id.termDetaillist, 20);
        sViewsWithIds.put(R.id.fact_layout, 21);
        sViewsWithIds.put(R.id.fact_image, 22);
        sViewsWithIds.put(R.id.adViewLayout, 23);
        sViewsWithIds.put(R.id.adView, 24);
    }


    public EntityDetailBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // For example, R.id.adView maps to slot 24, so bindings[24] becomes the AdView passed
        // first to the superclass. A listed id that is absent from the layout leaves its slot
        // null.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private EntityDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments go in the order of the superclass parameters, not in slot order. Each cast
        // must match the widget actually inflated for that id, or construction throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (com.google.android.gms.ads.AdView) bindings[24]
            , (LinearLayout) bindings[23]
            , (android.widget.Button) bindings[9]
            , (CardView) bindings[12]
            , (ImageView) bindings[8]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (RelativeLayout) bindings[10]
            , (ImageView) bindings[22]
            , (RelativeLayout) bindings[21]
            , (com.seltavik.ed.widgets.CircleButton) bindings[7]
            , (ImageView) bindings[19]
            , (ImageView) bindings[14]
            , (RelativeLayout) bindings[0]
            , (RelativeLayout) bindings[6]
            , (RelativeLayout) bindings[11]
            , (RelativeLayout) bindings[15]
            , (RelativeLayout) bindings[13]
            , (RelativeLayout) bindings[17]
            , (ImageView) bindings[4]
            , (LinearLayout) bindings[3]
            , (TextView) bindings[5]
            , (android.widget.ExpandableListView) bindings[20]
            , (TextView) bindings[2]
            , (TextView) bindings[16]
            , (ImageView) bindings[18]
            );
        // Drops the tag on the root view before setRootTag attaches this binding to the same view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so a binding pass follows construction.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // The flag is cleared under the same lock that invalidateAll uses to set it. There are no
        // view values to update, so this is the whole pass.
        synchronized(this) {
                this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag counts as pending, including the initial -1.
            if (mDirtyFlags != 0) {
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
        // Called after the lock is released, so the monitor is not held while the rebind is
        // scheduled.
        requestRebind();
    }
}
