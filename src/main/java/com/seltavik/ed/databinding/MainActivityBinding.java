/*
 * Locates 30 id-bearing views of an inflated layout whose root is a DrawerLayout and passes them,
 * typed, to ActivityHomeBinding's constructor. The root itself is also passed as one of the
 * arguments. mapBindings builds the slot array, the constructor then clears the drawer's tag, tags
 * the root with this binding and requests a first pass. invalidateAll, hasPendingBindings and
 * executeBindings coordinate through one lock-guarded flag. With nothing bound into the views, a
 * pass only resets that flag.
 */
package com.seltavik.ed.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.historic.building.R;

public class MainActivityBinding extends ActivityHomeBinding {

    /**
     * No included layouts exist, so mapBindings resolves only the root and the listed ids.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Set to all ones so the binding is pending before the constructor's invalidateAll runs.
     */
    private long mDirtyFlags = -1L;
        
    @NonNull
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot numbers run from 1 to 30, with slot 0 kept for the root. That gives an array of 31.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.content_frame, 1);
        sViewsWithIds.put(R.id.custom_toolbar, 2);
        sViewsWithIds.put(R.id.toolbar_title, 3);
        sViewsWithIds.put(R.id.navigation_layout, 4);
        sViewsWithIds.put(R.id.bottom_nav, 5);
        sViewsWithIds.put(R.id.options_menu, 6);
        sViewsWithIds.put(R.id.menu_user, 7);
        sViewsWithIds.put(R.id.menu_contribute, 8);
        sViewsWithIds.put(R.id.menu_settings, 9);
        sViewsWithIds.put(R.id.menu_more_apps, 10);
        sViewsWithIds.put(R.id.recycler_layout, 11);
        sViewsWithIds.put(R.id.progress_layout, 12);
        sViewsWithIds.put(R.id.gridView_home, 13);
        sViewsWithIds.put(R.id.home_recycler_view, 14);
        sViewsWithIds.put(R.id.fastscroller, 15);
        sViewsWithIds.put(R.id.nearby, 16);
        sViewsWithIds.put(R.id.sorting_layout, 17);
        sViewsWithIds.put(R.id.popularity_sorting_layout, 18);
        sViewsWithIds.put(R.id.iv_popularity, 19);
        sViewsWithIds.put(R.id.tv_popularity, 20);
        sViewsWithIds.put(R.id.alphabet_sorting_layout, 21);
        sViewsWithIds.put(R.id.tv_alphabet, 22);
        sViewsWithIds.put(R.id.iv_alphabet, 23);
        sViewsWithIds.put(R.id.transparentView, 24);
        sViewsWithIds.put(R.id.adViewLayout, 25);
        sViewsWithIds.put(R.id.adView, 26);
        sViewsWithIds.put(R.id.flyer_first_time, 27);
        sViewsWithIds.put(R.id.flyer_orientation, 28);
        sViewsWithIds.put(R.id.nav_view, 29);
        sViewsWithIds.put(R.id.expandableListView, 30);
    }


    public MainActivityBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // R.id.expandableListView maps to slot 30, the last valid index in an array of 31, so the
        // length must stay one above the highest slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private MainActivityBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0] is cast to DrawerLayout, so the inflated root must be one. Slot 24 is cast
        // only to View, so any widget type is accepted there. FastScroller and CircleButton at
        // slots 15 and 16 must be those exact classes or their subclasses.
        super(bindingComponent, root, 0
            , (com.google.android.gms.ads.AdView) bindings[26]
            , (LinearLayout) bindings[25]
            , (LinearLayout) bindings[21]
            , (com.google.android.material.bottomnavigation.BottomNavigationView) bindings[5]
            , (RelativeLayout) bindings[1]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (android.widget.ExpandableListView) bindings[30]
            , (com.seltavik.ed.utils.FastScroller) bindings[15]
            , (LinearLayout) bindings[27]
            , (LinearLayout) bindings[28]
            , (GridView) bindings[13]
            , (RecyclerView) bindings[14]
            , (ImageView) bindings[23]
            , (ImageView) bindings[19]
            , (TextView) bindings[8]
            , (TextView) bindings[10]
            , (TextView) bindings[9]
            , (TextView) bindings[7]
            , (com.google.android.material.navigation.NavigationView) bindings[29]
            , (LinearLayout) bindings[4]
            , (com.seltavik.ed.widgets.CircleButton) bindings[16]
            , (LinearLayout) bindings[6]
            , (LinearLayout) bindings[18]
            , (LinearLayout) bindings[12]
            , (RelativeLayout) bindings[11]
            , (RelativeLayout) bindings[17]
            , (TextView) bindings[3]
            , (View) bindings[24]
            , (TextView) bindings[22]
            , (TextView) bindings[20]
            );
        // Clears the tag on the drawer root; that view is bindings[0].
        this.drawerLayout.setTag(null);
        setRootTag(root);
        // Sets the flag and schedules the first pass, which executeBindings completes by resetting
        // the flag.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // Resetting the flag inside the lock keeps it consistent with a concurrent
                // invalidateAll.
                this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the initial -1.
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
        // requestRebind is called outside the synchronized block, so the lock is not held while
        // scheduling.
        requestRebind();
    }
}
